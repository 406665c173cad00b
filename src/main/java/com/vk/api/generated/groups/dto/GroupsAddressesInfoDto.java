/*
 * Holds whether a community's addresses are turned on and which address is the main one, as Gson
 * reads them from "is_enabled" and "main_address_id". It passes them between Android components as
 * a Parcelable. Both fields are nullable and stored as given. writeToParcel writes isEnabled and
 * then mainAddressId, and the Creator reads them back in that order, so the two must change
 * together.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Whether a community shows its addresses.
 */
public final class GroupsAddressesInfoDto implements Parcelable {
    public static final Parcelable.Creator<GroupsAddressesInfoDto> CREATOR = new Creator();

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    @SerializedName("main_address_id")
    private final Integer mainAddressId;

    public GroupsAddressesInfoDto(Boolean isEnabled, Integer mainAddressId) {
        this.isEnabled = isEnabled;
        this.mainAddressId = mainAddressId;
    }

    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    public final Integer getMainAddressId() {
        return this.mainAddressId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsAddressesInfoDto)) {
            return false;
        }
        GroupsAddressesInfoDto dto = (GroupsAddressesInfoDto) other;
        // The comparison is null-safe, so a missing mainAddressId equals only another missing one.
        return Intrinsics.areEqual(this.isEnabled, dto.isEnabled) && Intrinsics.areEqual(this.mainAddressId, dto.mainAddressId);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // For isEnabled FALSE and mainAddressId 7, the fold gives (0 * 31 + 1237) * 31 + 7 =
        // 38354.
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        result = result * 31 + (this.mainAddressId == null ? 0 : this.mainAddressId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsAddressesInfoDto(isEnabled=" + this.isEnabled + ", mainAddressId=" + this.mainAddressId + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.isEnabled);
        parcel.writeValue(this.mainAddressId);
    }

    public static final class Creator implements Parcelable.Creator<GroupsAddressesInfoDto> {
        @Override
        public GroupsAddressesInfoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsAddressesInfoDto.class.getClassLoader();
            // The casts assume the parcel was filled by writeToParcel above. A non-null value of
            // another type at either position fails its cast.
            return new GroupsAddressesInfoDto((Boolean) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsAddressesInfoDto[] newArray(int size) {
            return new GroupsAddressesInfoDto[size];
        }
    }
}
