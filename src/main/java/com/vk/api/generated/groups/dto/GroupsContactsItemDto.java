/*
 * Holds one contact entry of a community: a user id, description, phone and email, as Gson reads
 * them from "user_id", "desc", "phone" and "email". It carries the entry between Android
 * components as a Parcelable. All four fields are nullable and stored as given. equals, hashCode
 * and toString use all four. writeToParcel and the Creator share one fixed order: userId, desc,
 * phone, email.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A contact person of a community.
 */
public final class GroupsContactsItemDto implements Parcelable {
    public static final Parcelable.Creator<GroupsContactsItemDto> CREATOR = new Creator();

    /**
     * The id is a Long, so ids beyond the Integer range fit, and createFromParcel must cast it
     * back to Long.
     */
    @SerializedName("user_id")
    private final Long userId;

    @SerializedName("desc")
    private final String desc;

    @SerializedName("phone")
    private final String phone;

    @SerializedName("email")
    private final String email;

    public GroupsContactsItemDto(Long userId, String desc, String phone, String email) {
        this.userId = userId;
        this.desc = desc;
        this.phone = phone;
        this.email = email;
    }

    public final Long getUserId() {
        return this.userId;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getEmail() {
        return this.email;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsContactsItemDto)) {
            return false;
        }
        GroupsContactsItemDto dto = (GroupsContactsItemDto) other;
        // All four fields must match, and the && chain stops at the first field that differs.
        return Intrinsics.areEqual(this.userId, dto.userId) && Intrinsics.areEqual(this.desc, dto.desc) && Intrinsics.areEqual(this.phone, dto.phone) && Intrinsics.areEqual(this.email, dto.email);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Long.hashCode combines the high and low 32 bits. So userId 5 with the other fields null
        // gives 5 * 31 * 31 * 31 = 148955.
        result = result * 31 + (this.userId == null ? 0 : this.userId.hashCode());
        result = result * 31 + (this.desc == null ? 0 : this.desc.hashCode());
        result = result * 31 + (this.phone == null ? 0 : this.phone.hashCode());
        result = result * 31 + (this.email == null ? 0 : this.email.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsContactsItemDto(userId=" + this.userId + ", desc=" + this.desc + ", phone=" + this.phone + ", email=" + this.email + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.userId);
        parcel.writeValue(this.desc);
        parcel.writeValue(this.phone);
        parcel.writeValue(this.email);
    }

    public static final class Creator implements Parcelable.Creator<GroupsContactsItemDto> {
        @Override
        public GroupsContactsItemDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsContactsItemDto.class.getClassLoader();
            // The three String reads follow the order desc, phone, email. Reordering them would
            // not fail a cast; it would silently put values in the wrong fields.
            return new GroupsContactsItemDto((Long) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsContactsItemDto[] newArray(int size) {
            return new GroupsContactsItemDto[size];
        }
    }
}
