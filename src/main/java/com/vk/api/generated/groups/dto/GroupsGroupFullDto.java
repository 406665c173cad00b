/*
 * Represents a community with a nullable id, name, screenName and photo100 plus an optional
 * live-cover object, which Gson fills from the matching JSON keys and which moves between Android
 * components as a Parcelable. The four-argument constructor delegates to the five-argument one
 * with no live covers. getLiveCoversEnabled reads through the nested GroupsLiveCoversDto.
 * writeToParcel writes the four plain values and then the live covers, and the nested Creator
 * reads them back in that order. equals, hashCode and toString cover id, name, screenName and
 * photo100.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A community of the API.
 */
public final class GroupsGroupFullDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsGroupFullDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Long id;

    @SerializedName("name")
    private final String name;

    @SerializedName("screen_name")
    private final String screenName;

    @SerializedName("photo_100")
    private final String photo100;

    @SerializedName("live_covers")
    private final GroupsLiveCoversDto liveCovers;

    public GroupsGroupFullDto(Long id, String name, String screenName, String photo100) {
        // Passes null for liveCovers, so getLiveCoversEnabled returns false for objects built this
        // way.
        this(id, name, screenName, photo100, null);
    }

    public GroupsGroupFullDto(Long id, String name, String screenName, String photo100, GroupsLiveCoversDto liveCovers) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.photo100 = photo100;
        this.liveCovers = liveCovers;
    }

    /** Whether the community shows live covers. */
    public final boolean getLiveCoversEnabled() {
        // A null liveCovers, or an isEnabled that is null or false, gives false. Only Boolean.TRUE
        // gives true.
        return this.liveCovers != null && Boolean.TRUE.equals(this.liveCovers.getIsEnabled());
    }

    public final Long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getScreenName() {
        return this.screenName;
    }

    public final String getPhoto100() {
        return this.photo100;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupFullDto)) {
            return false;
        }
        GroupsGroupFullDto dto = (GroupsGroupFullDto) other;
        // Compares the four fields with null-safe checks and stops at the first one that differs.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.name, dto.name) && Intrinsics.areEqual(this.screenName, dto.screenName) && Intrinsics.areEqual(this.photo100, dto.photo100);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // A Long hashes as (int)(v ^ (v >>> 32)), so id=1 with the other fields null gives
        // 1*31*31*31 = 29791.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.name == null ? 0 : this.name.hashCode());
        result = result * 31 + (this.screenName == null ? 0 : this.screenName.hashCode());
        result = result * 31 + (this.photo100 == null ? 0 : this.photo100.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupFullDto(id=" + this.id + ", name=" + this.name + ", screenName=" + this.screenName + ", photo100=" + this.photo100 + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.name);
        parcel.writeValue(this.screenName);
        parcel.writeValue(this.photo100);
        // writeParcelable writes the object's class name before its contents, or a null marker, so
        // a null liveCovers reads back as null.
        parcel.writeParcelable(this.liveCovers, flags);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupFullDto> {
        @Override
        public GroupsGroupFullDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsGroupFullDto.class.getClassLoader();
            // The loader lets readParcelable find GroupsLiveCoversDto and its CREATOR. The five
            // reads follow the write order exactly.
            return new GroupsGroupFullDto((Long) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader), parcel.readParcelable(loader));
        }

        @Override
        public GroupsGroupFullDto[] newArray(int size) {
            return new GroupsGroupFullDto[size];
        }
    }
}
