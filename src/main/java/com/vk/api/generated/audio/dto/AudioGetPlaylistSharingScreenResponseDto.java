/*
 * Holds four text fields of a playlist sharing screen: Gson fills them from the JSON keys named in
 * the annotations, and Android passes them between components as a Parcelable. writeToParcel
 * writes the fields as four strings in the order text, playlistImage, userImage, playlistUrl. The
 * nested Creator reads them back in that same order straight into the constructor, whose
 * parameters follow that order rather than the order the fields are declared in. equals, hashCode
 * and toString all use the same four fields, so two instances are interchangeable when every field
 * matches.
 */
package com.vk.api.generated.audio.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class AudioGetPlaylistSharingScreenResponseDto implements Parcelable {
    public static final Parcelable.Creator<AudioGetPlaylistSharingScreenResponseDto> CREATOR = new Creator();
    @SerializedName("playlist_image")
    private final String playlistImage;
    @SerializedName("playlist_url")
    private final String playlistUrl;
    @SerializedName("text")
    private final String text;
    @SerializedName("user_image")
    private final String userImage;

    public static final class Creator implements Parcelable.Creator<AudioGetPlaylistSharingScreenResponseDto> {
        @Override
        public final AudioGetPlaylistSharingScreenResponseDto createFromParcel(Parcel parcel) {
            // The four reads must match the write order in writeToParcel, because a Parcel holds
            // no field names; swapping two writes without swapping these reads would put, for
            // example, the user image into playlistImage.
            return new AudioGetPlaylistSharingScreenResponseDto(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final AudioGetPlaylistSharingScreenResponseDto[] newArray(int i) {
            return new AudioGetPlaylistSharingScreenResponseDto[i];
        }
    }

    public AudioGetPlaylistSharingScreenResponseDto(String str, String str2, String str3, String str4) {
        this.text = str;
        this.playlistImage = str2;
        this.userImage = str3;
        this.playlistUrl = str4;
    }

    public final String getPlaylistImage() {
        return this.playlistImage;
    }

    public final String getPlaylistUrl() {
        return this.playlistUrl;
    }

    public final String getText() {
        return this.text;
    }

    public final String getUserImage() {
        return this.userImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioGetPlaylistSharingScreenResponseDto)) {
            return false;
        }
        AudioGetPlaylistSharingScreenResponseDto audioGetPlaylistSharingScreenResponseDto = (AudioGetPlaylistSharingScreenResponseDto) other;
        // Intrinsics.areEqual treats two nulls as equal, so a field that is null in both instances
        // does not break equality.
        return Intrinsics.areEqual(this.text, audioGetPlaylistSharingScreenResponseDto.text) && Intrinsics.areEqual(this.playlistImage, audioGetPlaylistSharingScreenResponseDto.playlistImage) && Intrinsics.areEqual(this.userImage, audioGetPlaylistSharingScreenResponseDto.userImage) && Intrinsics.areEqual(this.playlistUrl, audioGetPlaylistSharingScreenResponseDto.playlistUrl);
    }

    public final int hashCode() {
        // Combines the fields in the same order as equals, with a factor of 31 at each step; a
        // null userImage or playlistUrl adds 0 in its place.
        int iHashCode = (this.playlistImage.hashCode() + (this.text.hashCode() * 31)) * 31;
        String str = this.userImage;
        int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.playlistUrl;
        return iHashCode2 + (str2 != null ? str2.hashCode() : 0);
    }

    public final String toString() {
        String str = this.text;
        String str2 = this.playlistImage;
        return "AudioGetPlaylistSharingScreenResponseDto(text=" + str + ", playlistImage=" + str2 + ", userImage=" + this.userImage + ", playlistUrl=" + this.playlistUrl + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.text);
        parcel.writeString(this.playlistImage);
        parcel.writeString(this.userImage);
        parcel.writeString(this.playlistUrl);
    }
}
