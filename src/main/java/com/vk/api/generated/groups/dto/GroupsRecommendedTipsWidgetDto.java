/*
 * Holds one nullable String read from the JSON key title, with value equality and Parcel support.
 * The string is kept exactly as received, and it is the only thing compared, hashed, printed and
 * parceled.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The recommended tips widget of a community.
 */
public final class GroupsRecommendedTipsWidgetDto implements Parcelable {
    public static final Parcelable.Creator<GroupsRecommendedTipsWidgetDto> CREATOR = new Creator();

    @SerializedName("title")
    private final String title;

    public GroupsRecommendedTipsWidgetDto(String title) {
        this.title = title;
    }

    public final String getTitle() {
        // Returns null when the instance was built with null or unparceled from a null value.
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsRecommendedTipsWidgetDto)) {
            return false;
        }
        GroupsRecommendedTipsWidgetDto dto = (GroupsRecommendedTipsWidgetDto) other;
        // Null-safe, so two instances with null titles are equal.
        return Intrinsics.areEqual(this.title, dto.title);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        // Equals title.hashCode(), for example 97 for "a", and 0 for a null title.
        return result;
    }

    @Override
    public String toString() {
        return "GroupsRecommendedTipsWidgetDto(title=" + this.title + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.title);
    }

    public static final class Creator implements Parcelable.Creator<GroupsRecommendedTipsWidgetDto> {
        @Override
        public GroupsRecommendedTipsWidgetDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsRecommendedTipsWidgetDto.class.getClassLoader();
            // Rebuilds the instance from the one value writeToParcel wrote.
            return new GroupsRecommendedTipsWidgetDto((String) parcel.readValue(loader));
        }

        @Override
        public GroupsRecommendedTipsWidgetDto[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new GroupsRecommendedTipsWidgetDto[size];
        }
    }
}
