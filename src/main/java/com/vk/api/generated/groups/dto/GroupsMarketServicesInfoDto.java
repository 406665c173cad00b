/*
 * Stores a nullable Integer from the JSON key enabled and a nullable String from the key type, and
 * carries them across a Parcel. The parcel layout is enabled followed by type, matching the
 * argument order used by the Creator, and equality and hashing cover both fields.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The services of a community's market.
 */
public final class GroupsMarketServicesInfoDto implements Parcelable {
    public static final Parcelable.Creator<GroupsMarketServicesInfoDto> CREATOR = new Creator();

    @SerializedName("enabled")
    private final Integer enabled;

    @SerializedName("type")
    private final String type;

    public GroupsMarketServicesInfoDto(Integer enabled, String type) {
        this.enabled = enabled;
        this.type = type;
    }

    public final Integer getEnabled() {
        return this.enabled;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsMarketServicesInfoDto)) {
            return false;
        }
        GroupsMarketServicesInfoDto dto = (GroupsMarketServicesInfoDto) other;
        // Both fields must match, each compared null-safely, so an instance whose type is null
        // equals another only if that one's type is also null.
        return Intrinsics.areEqual(this.enabled, dto.enabled) && Intrinsics.areEqual(this.type, dto.type);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.enabled == null ? 0 : this.enabled.hashCode());
        // With enabled 1 and type "a" the hash is (0*31+1)*31+97 = 128, since an Integer hashes to
        // its value and "a" hashes to its char code.
        result = result * 31 + (this.type == null ? 0 : this.type.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsMarketServicesInfoDto(enabled=" + this.enabled + ", type=" + this.type + ")";
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.enabled);
        parcel.writeValue(this.type);
    }

    public static final class Creator implements Parcelable.Creator<GroupsMarketServicesInfoDto> {
        @Override
        public GroupsMarketServicesInfoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsMarketServicesInfoDto.class.getClassLoader();
            // Reads enabled first and type second; swapping these would cast a String to Integer
            // and throw when the values are non-null.
            return new GroupsMarketServicesInfoDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsMarketServicesInfoDto[] newArray(int size) {
            return new GroupsMarketServicesInfoDto[size];
        }
    }
}
