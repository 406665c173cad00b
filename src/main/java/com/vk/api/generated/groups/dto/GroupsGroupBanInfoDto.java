/*
 * Holds a ban's comment and end date within a community, as Gson reads them from "comment" and
 * "end_date". It carries both values as a Parcelable. Both fields are nullable and kept as given.
 * equals, hashCode and toString use both fields. writeToParcel and the Creator share the order
 * comment and then endDate.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Why and until when the user is banned in a community.
 */
public final class GroupsGroupBanInfoDto implements Parcelable {
    public static final Parcelable.Creator<GroupsGroupBanInfoDto> CREATOR = new Creator();

    @SerializedName("comment")
    private final String comment;

    /**
     * An Integer kept as delivered in the response; the code does no date conversion on it.
     */
    @SerializedName("end_date")
    private final Integer endDate;

    public GroupsGroupBanInfoDto(String comment, Integer endDate) {
        this.comment = comment;
        this.endDate = endDate;
    }

    public final String getComment() {
        return this.comment;
    }

    public final Integer getEndDate() {
        return this.endDate;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupBanInfoDto)) {
            return false;
        }
        GroupsGroupBanInfoDto dto = (GroupsGroupBanInfoDto) other;
        // A null endDate equals only another null endDate.
        return Intrinsics.areEqual(this.comment, dto.comment) && Intrinsics.areEqual(this.endDate, dto.endDate);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.comment == null ? 0 : this.comment.hashCode());
        // Comment "a" with endDate 10 gives 97 * 31 + 10 = 3017.
        result = result * 31 + (this.endDate == null ? 0 : this.endDate.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupBanInfoDto(comment=" + this.comment + ", endDate=" + this.endDate + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue keeps a null comment or endDate as null in the parcel.
        parcel.writeValue(this.comment);
        parcel.writeValue(this.endDate);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupBanInfoDto> {
        @Override
        public GroupsGroupBanInfoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsGroupBanInfoDto.class.getClassLoader();
            // Reads comment as a String and then endDate as an Integer. Reversing the two reads
            // would throw for non-null values.
            return new GroupsGroupBanInfoDto((String) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsGroupBanInfoDto[] newArray(int size) {
            return new GroupsGroupBanInfoDto[size];
        }
    }
}
