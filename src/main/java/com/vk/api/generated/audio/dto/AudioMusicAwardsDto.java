/*
 * Wraps a single nullable flag from the API and carries it through a Parcel. Equality and the hash
 * both depend only on that flag, so instances with the same value, including null, can stand in
 * for one another as map keys.
 */
package com.vk.api.generated.audio.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Music awards of an owner.
 */
public final class AudioMusicAwardsDto implements Parcelable {
    public static final Parcelable.Creator<AudioMusicAwardsDto> CREATOR = new Creator();

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    public AudioMusicAwardsDto(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioMusicAwardsDto)) {
            return false;
        }
        AudioMusicAwardsDto dto = (AudioMusicAwardsDto) other;
        return Intrinsics.areEqual(this.isEnabled, dto.isEnabled);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With one field the result is 0 * 31 + hash: 1231 for true, 1237 for false and 0 for
        // null.
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AudioMusicAwardsDto(isEnabled=" + this.isEnabled + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written with a type tag, so createFromParcel gets back a Boolean or null and casts it.
        parcel.writeValue(this.isEnabled);
    }

    public static final class Creator implements Parcelable.Creator<AudioMusicAwardsDto> {
        @Override
        public AudioMusicAwardsDto createFromParcel(Parcel parcel) {
            ClassLoader loader = AudioMusicAwardsDto.class.getClassLoader();
            // This single read must stay paired with the single write above. An extra value on
            // either side leaves the parcel out of step for whatever is read next.
            return new AudioMusicAwardsDto((Boolean) parcel.readValue(loader));
        }

        @Override
        public AudioMusicAwardsDto[] newArray(int size) {
            return new AudioMusicAwardsDto[size];
        }
    }
}
