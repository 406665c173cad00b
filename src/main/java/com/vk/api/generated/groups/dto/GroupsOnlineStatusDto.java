/*
 * Pairs a nullable String from the JSON key status with a nullable Integer from the key minutes,
 * and sends both through a Parcel. Neither field depends on the other in this code: either may be
 * null on its own, and equals, hashCode and the parcel treat each independently. The parcel order
 * is status, then minutes.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Whether a community answers messages now.
 */
public final class GroupsOnlineStatusDto implements Parcelable {
    public static final Parcelable.Creator<GroupsOnlineStatusDto> CREATOR = new Creator();

    @SerializedName("status")
    private final String status;

    @SerializedName("minutes")
    private final Integer minutes;

    public GroupsOnlineStatusDto(String status, Integer minutes) {
        this.status = status;
        this.minutes = minutes;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Boxed Integer, so callers that unbox it need a null check first.
     */
    public final Integer getMinutes() {
        return this.minutes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsOnlineStatusDto)) {
            return false;
        }
        GroupsOnlineStatusDto dto = (GroupsOnlineStatusDto) other;
        return Intrinsics.areEqual(this.status, dto.status) && Intrinsics.areEqual(this.minutes, dto.minutes);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With status "a" and minutes 10 the hash is (0*31+97)*31+10 = 3017; null fields add 0.
        result = result * 31 + (this.status == null ? 0 : this.status.hashCode());
        result = result * 31 + (this.minutes == null ? 0 : this.minutes.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Example output: GroupsOnlineStatusDto(status=a, minutes=10).
        return "GroupsOnlineStatusDto(status=" + this.status + ", minutes=" + this.minutes + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.status);
        parcel.writeValue(this.minutes);
    }

    public static final class Creator implements Parcelable.Creator<GroupsOnlineStatusDto> {
        @Override
        public GroupsOnlineStatusDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsOnlineStatusDto.class.getClassLoader();
            // Reads status then minutes, mirroring writeToParcel; the casts fail on non-null
            // values if that order is changed on one side only.
            return new GroupsOnlineStatusDto((String) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsOnlineStatusDto[] newArray(int size) {
            return new GroupsOnlineStatusDto[size];
        }
    }
}
