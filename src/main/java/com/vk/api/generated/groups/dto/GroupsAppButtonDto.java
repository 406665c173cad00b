/*
 * Holds a community app button, made up of the app's id and the button title, as Gson reads them
 * from "app_id" and "title". It moves the button between Android components as a Parcelable. Both
 * values are nullable and stored as given. writeToParcel writes appId and then title, and the
 * Creator reads them back in that order with matching casts.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A community app button.
 */
public final class GroupsAppButtonDto implements Parcelable {
    public static final Parcelable.Creator<GroupsAppButtonDto> CREATOR = new Creator();

    @SerializedName("app_id")
    private final Integer appId;

    @SerializedName("title")
    private final String title;

    public GroupsAppButtonDto(Integer appId, String title) {
        this.appId = appId;
        this.title = title;
    }

    public final Integer getAppId() {
        return this.appId;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsAppButtonDto)) {
            return false;
        }
        GroupsAppButtonDto dto = (GroupsAppButtonDto) other;
        // The id and the title must both match, and areEqual also handles a null on either side.
        return Intrinsics.areEqual(this.appId, dto.appId) && Intrinsics.areEqual(this.title, dto.title);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // appId 3 with title "a" gives (0 * 31 + 3) * 31 + 97 = 190.
        result = result * 31 + (this.appId == null ? 0 : this.appId.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsAppButtonDto(appId=" + this.appId + ", title=" + this.title + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue stores a null appId as null rather than 0.
        parcel.writeValue(this.appId);
        parcel.writeValue(this.title);
    }

    public static final class Creator implements Parcelable.Creator<GroupsAppButtonDto> {
        @Override
        public GroupsAppButtonDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsAppButtonDto.class.getClassLoader();
            // If these two reads were swapped, a non-null Integer would reach the String cast and
            // throw ClassCastException.
            return new GroupsAppButtonDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsAppButtonDto[] newArray(int size) {
            return new GroupsAppButtonDto[size];
        }
    }
}
