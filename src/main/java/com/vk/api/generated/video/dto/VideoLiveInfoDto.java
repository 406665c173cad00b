/*
 * Holds an owner's live-broadcast flags, enabled and whether notifications are blocked, as Gson
 * reads them, and passes them through Android Parcels. Both fields are boxed Booleans, so a
 * missing key stays null, which callers must tell apart from false.
 */
package com.vk.api.generated.video.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Live broadcast settings of an owner.
 */
public final class VideoLiveInfoDto implements Parcelable {
    public static final Parcelable.Creator<VideoLiveInfoDto> CREATOR = new Creator();

    @SerializedName("enabled")
    private final Boolean enabled;

    @SerializedName("is_notifications_blocked")
    private final Boolean isNotificationsBlocked;

    public VideoLiveInfoDto(Boolean enabled, Boolean isNotificationsBlocked) {
        this.enabled = enabled;
        this.isNotificationsBlocked = isNotificationsBlocked;
    }

    public final Boolean getEnabled() {
        return this.enabled;
    }

    public final Boolean getIsNotificationsBlocked() {
        return this.isNotificationsBlocked;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoLiveInfoDto)) {
            return false;
        }
        VideoLiveInfoDto dto = (VideoLiveInfoDto) other;
        return Intrinsics.areEqual(this.enabled, dto.enabled) && Intrinsics.areEqual(this.isNotificationsBlocked, dto.isNotificationsBlocked);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With enabled = true and the other field null: 0·31 + 1231 = 1231, then 1231·31 + 0 =
        // 38161; Boolean.FALSE would add 1237 in the first step instead.
        result = result * 31 + (this.enabled == null ? 0 : this.enabled.hashCode());
        result = result * 31 + (this.isNotificationsBlocked == null ? 0 : this.isNotificationsBlocked.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "VideoLiveInfoDto(enabled=" + this.enabled + ", isNotificationsBlocked=" + this.isNotificationsBlocked + ")";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Both flags go in as tagged values, so null, true and false each come back distinct.
        parcel.writeValue(this.enabled);
        parcel.writeValue(this.isNotificationsBlocked);
    }

    public static final class Creator implements Parcelable.Creator<VideoLiveInfoDto> {
        @Override
        public VideoLiveInfoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = VideoLiveInfoDto.class.getClassLoader();
            // The read order must match writeToParcel. Both fields are Booleans, so a mismatch
            // would swap them silently rather than throw.
            return new VideoLiveInfoDto((Boolean) parcel.readValue(loader), (Boolean) parcel.readValue(loader));
        }

        @Override
        public VideoLiveInfoDto[] newArray(int size) {
            return new VideoLiveInfoDto[size];
        }
    }
}
