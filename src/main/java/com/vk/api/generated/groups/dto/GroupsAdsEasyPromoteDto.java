/*
 * Holds whether easy promotion is offered for a community and the text that goes with it, as Gson
 * reads them from "is_available" and "text". It carries both values as a Parcelable. The fields
 * are nullable and kept as passed in. Equality and hashing cover both fields. The parcel format is
 * isAvailable followed by text, and writeToParcel and the Creator share it.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Easy promotion of a community.
 */
public final class GroupsAdsEasyPromoteDto implements Parcelable {
    public static final Parcelable.Creator<GroupsAdsEasyPromoteDto> CREATOR = new Creator();

    @SerializedName("is_available")
    private final Boolean isAvailable;

    @SerializedName("text")
    private final String text;

    public GroupsAdsEasyPromoteDto(Boolean isAvailable, String text) {
        this.isAvailable = isAvailable;
        this.text = text;
    }

    public final Boolean getIsAvailable() {
        return this.isAvailable;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsAdsEasyPromoteDto)) {
            return false;
        }
        GroupsAdsEasyPromoteDto dto = (GroupsAdsEasyPromoteDto) other;
        // Both fields must match, and a null text equals only another null text.
        return Intrinsics.areEqual(this.isAvailable, dto.isAvailable) && Intrinsics.areEqual(this.text, dto.text);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // isAvailable TRUE with text "a" folds to 1231 * 31 + 97 = 38258.
        result = result * 31 + (this.isAvailable == null ? 0 : this.isAvailable.hashCode());
        result = result * 31 + (this.text == null ? 0 : this.text.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsAdsEasyPromoteDto(isAvailable=" + this.isAvailable + ", text=" + this.text + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here fixes the read order in createFromParcel.
        parcel.writeValue(this.isAvailable);
        parcel.writeValue(this.text);
    }

    public static final class Creator implements Parcelable.Creator<GroupsAdsEasyPromoteDto> {
        @Override
        public GroupsAdsEasyPromoteDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsAdsEasyPromoteDto.class.getClassLoader();
            // Each readValue returns Object, so the casts restore the field types. A null value
            // passes any cast.
            return new GroupsAdsEasyPromoteDto((Boolean) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsAdsEasyPromoteDto[] newArray(int size) {
            return new GroupsAdsEasyPromoteDto[size];
        }
    }
}
