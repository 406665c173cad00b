/*
 * Carries a nullable Boolean and a nullable string, which Gson fills from the is_donut and text
 * keys and which move between Android components as a Parcelable. The constructor sets both fields
 * once and nothing changes them afterwards. writeToParcel and the nested Creator must handle them
 * in the same order, isDonut then text. equals and hashCode use the same two fields, so equal
 * objects hash alike.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A community's paid subscription.
 */
public final class GroupsGroupDonutDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel,
     * so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<GroupsGroupDonutDto> CREATOR = new Creator();

    @SerializedName("is_donut")
    private final Boolean isDonut;

    @SerializedName("text")
    private final String text;

    public GroupsGroupDonutDto(Boolean isDonut, String text) {
        this.isDonut = isDonut;
        this.text = text;
    }

    public final Boolean getIsDonut() {
        return this.isDonut;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupDonutDto)) {
            return false;
        }
        GroupsGroupDonutDto dto = (GroupsGroupDonutDto) other;
        // Intrinsics.areEqual is null-safe: two nulls match, and a null never matches a non-null
        // value.
        return Intrinsics.areEqual(this.isDonut, dto.isDonut) && Intrinsics.areEqual(this.text, dto.text);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // A null field adds 0. For isDonut=true and text=null this gives 1231*31+0 = 38161,
        // because Boolean.TRUE hashes to 1231.
        result = result * 31 + (this.isDonut == null ? 0 : this.isDonut.hashCode());
        result = result * 31 + (this.text == null ? 0 : this.text.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupDonutDto(isDonut=" + this.isDonut + ", text=" + this.text + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue stores a type tag before each value, so a null field survives the round trip
        // as null.
        parcel.writeValue(this.isDonut);
        parcel.writeValue(this.text);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupDonutDto> {
        @Override
        public GroupsGroupDonutDto createFromParcel(Parcel parcel) {
            // The reads must follow the write order in writeToParcel, because a Boolean read where
            // a String was written makes the cast throw ClassCastException.
            ClassLoader loader = GroupsGroupDonutDto.class.getClassLoader();
            return new GroupsGroupDonutDto((Boolean) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsGroupDonutDto[] newArray(int size) {
            return new GroupsGroupDonutDto[size];
        }
    }
}
