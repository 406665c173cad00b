/*
 * Holds one audio track as six nullable values from the API: id, owner id, artist, title, duration
 * and url. Gson fills the fields by the JSON keys in the annotations, and nothing in the class
 * changes them later. Two tracks are equal only when all six values match, and hashCode mixes the
 * same six values so equal tracks hash alike. writeToParcel and Creator.createFromParcel must list
 * the fields in one order.
 */
package com.vk.api.generated.audio.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * An audio track of the API.
 */
public final class AudioAudioDto implements Parcelable {
    public static final Parcelable.Creator<AudioAudioDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    /**
     * This is a Long rather than an Integer, so the matching parcel read must cast its slot to
     * Long or the cast fails.
     */
    @SerializedName("owner_id")
    private final Long ownerId;

    @SerializedName("artist")
    private final String artist;

    @SerializedName("title")
    private final String title;

    @SerializedName("duration")
    private final Integer duration;

    @SerializedName("url")
    private final String url;

    public AudioAudioDto(Integer id, Long ownerId, String artist, String title, Integer duration, String url) {
        this.id = id;
        this.ownerId = ownerId;
        this.artist = artist;
        this.title = title;
        this.duration = duration;
        this.url = url;
    }

    public final Integer getId() {
        return this.id;
    }

    public final Long getOwnerId() {
        return this.ownerId;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Integer getDuration() {
        return this.duration;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioAudioDto)) {
            return false;
        }
        AudioAudioDto dto = (AudioAudioDto) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so a track
        // with every field null equals another such track.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.ownerId, dto.ownerId) && Intrinsics.areEqual(this.artist, dto.artist) && Intrinsics.areEqual(this.title, dto.title) && Intrinsics.areEqual(this.duration, dto.duration) && Intrinsics.areEqual(this.url, dto.url);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With id = 5 and every other field null, the fold runs 5, 155, 4805, 148955, 4617605,
        // 143145755; large values wrap round in int arithmetic without error.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.ownerId == null ? 0 : this.ownerId.hashCode());
        result = result * 31 + (this.artist == null ? 0 : this.artist.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.duration == null ? 0 : this.duration.hashCode());
        result = result * 31 + (this.url == null ? 0 : this.url.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AudioAudioDto(id=" + this.id + ", ownerId=" + this.ownerId + ", artist=" + this.artist + ", title=" + this.title + ", duration=" + this.duration + ", url=" + this.url + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.ownerId);
        parcel.writeValue(this.artist);
        parcel.writeValue(this.title);
        parcel.writeValue(this.duration);
        parcel.writeValue(this.url);
    }

    public static final class Creator implements Parcelable.Creator<AudioAudioDto> {
        @Override
        public AudioAudioDto createFromParcel(Parcel parcel) {
            ClassLoader loader = AudioAudioDto.class.getClassLoader();
            // Reads the six values in the order writeToParcel wrote them. This class's loader
            // resolves the stored types, and each cast must match the type at its position.
            return new AudioAudioDto((Integer) parcel.readValue(loader), (Long) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader), (Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public AudioAudioDto[] newArray(int size) {
            return new AudioAudioDto[size];
        }
    }
}
