/*
 * Holds a nullable string and a nullable integer that Gson reads from the name and date keys and
 * that pass between Android components as a Parcelable. writeToParcel writes name then date, and
 * the nested Creator reads them back in that order. equals, hashCode and toString all use the same
 * two fields.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A former name of a community.
 */
public final class GroupsGroupNameHistoryDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsGroupNameHistoryDto> CREATOR = new Creator();

    @SerializedName("name")
    private final String name;

    @SerializedName("date")
    private final Integer date;

    public GroupsGroupNameHistoryDto(String name, Integer date) {
        this.name = name;
        this.date = date;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getDate() {
        return this.date;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupNameHistoryDto)) {
            return false;
        }
        GroupsGroupNameHistoryDto dto = (GroupsGroupNameHistoryDto) other;
        // Null-safe comparison of name and then date. The && stops as soon as name differs.
        return Intrinsics.areEqual(this.name, dto.name) && Intrinsics.areEqual(this.date, dto.date);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // String.hashCode covers the name and an Integer hashes to its value, so name=null, date=7
        // gives 0*31+7 = 7.
        result = result * 31 + (this.name == null ? 0 : this.name.hashCode());
        result = result * 31 + (this.date == null ? 0 : this.date.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupNameHistoryDto(name=" + this.name + ", date=" + this.date + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags each value with its type, so null fields survive, and Creator reads in
        // this same order.
        parcel.writeValue(this.name);
        parcel.writeValue(this.date);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupNameHistoryDto> {
        @Override
        public GroupsGroupNameHistoryDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsGroupNameHistoryDto.class.getClassLoader();
            // The String and Integer casts throw ClassCastException if the reads are out of step
            // with writeToParcel.
            return new GroupsGroupNameHistoryDto((String) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsGroupNameHistoryDto[] newArray(int size) {
            return new GroupsGroupNameHistoryDto[size];
        }
    }
}
