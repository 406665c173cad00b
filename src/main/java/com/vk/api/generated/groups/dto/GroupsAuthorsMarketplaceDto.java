/*
 * Holds whether the authors marketplace is enabled for a community and its link, as Gson reads
 * them from "is_enabled" and "url". It carries both values as a Parcelable. Both are nullable
 * boxed values stored unchanged. equals, hashCode and toString use the same two fields. The parcel
 * layout is isEnabled and then url, and writeToParcel and the Creator share it.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The authors marketplace of a community.
 */
public final class GroupsAuthorsMarketplaceDto implements Parcelable {
    public static final Parcelable.Creator<GroupsAuthorsMarketplaceDto> CREATOR = new Creator();

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    @SerializedName("url")
    private final String url;

    public GroupsAuthorsMarketplaceDto(Boolean isEnabled, String url) {
        this.isEnabled = isEnabled;
        this.url = url;
    }

    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsAuthorsMarketplaceDto)) {
            return false;
        }
        GroupsAuthorsMarketplaceDto dto = (GroupsAuthorsMarketplaceDto) other;
        // An instance with isEnabled null differs from one with isEnabled FALSE, because null and
        // FALSE are not equal.
        return Intrinsics.areEqual(this.isEnabled, dto.isEnabled) && Intrinsics.areEqual(this.url, dto.url);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With isEnabled and url both null, the result stays 0. With only isEnabled TRUE set, it
        // is 1231 * 31 = 38161.
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        result = result * 31 + (this.url == null ? 0 : this.url.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsAuthorsMarketplaceDto(isEnabled=" + this.isEnabled + ", url=" + this.url + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue accepts null, so a missing flag survives the round trip.
        parcel.writeValue(this.isEnabled);
        parcel.writeValue(this.url);
    }

    public static final class Creator implements Parcelable.Creator<GroupsAuthorsMarketplaceDto> {
        @Override
        public GroupsAuthorsMarketplaceDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsAuthorsMarketplaceDto.class.getClassLoader();
            // Reads isEnabled first and url second, mirroring writeToParcel.
            return new GroupsAuthorsMarketplaceDto((Boolean) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public GroupsAuthorsMarketplaceDto[] newArray(int size) {
            return new GroupsAuthorsMarketplaceDto[size];
        }
    }
}
