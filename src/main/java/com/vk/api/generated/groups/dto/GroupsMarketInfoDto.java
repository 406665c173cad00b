/*
 * Holds three nullable values read from the JSON keys enabled, type and contact_id, and lets them
 * pass through a Parcel. writeToParcel writes enabled, type and contactId in that order, and
 * createFromParcel reads them back in the same order, so the two sequences must change together.
 * equals and hashCode both cover all three fields, which keeps equal instances hashing alike.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The market of a community.
 */
public final class GroupsMarketInfoDto implements Parcelable {
    public static final Parcelable.Creator<GroupsMarketInfoDto> CREATOR = new Creator();

    @SerializedName("enabled")
    private final Integer enabled;

    @SerializedName("type")
    private final String type;

    @SerializedName("contact_id")
    private final Integer contactId;

    public GroupsMarketInfoDto(Integer enabled, String type, Integer contactId) {
        this.enabled = enabled;
        this.type = type;
        this.contactId = contactId;
    }

    public final Integer getEnabled() {
        return this.enabled;
    }

    public final String getType() {
        return this.type;
    }

    public final Integer getContactId() {
        return this.contactId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsMarketInfoDto)) {
            return false;
        }
        GroupsMarketInfoDto dto = (GroupsMarketInfoDto) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so fields that
        // are null on both sides still match.
        return Intrinsics.areEqual(this.enabled, dto.enabled) && Intrinsics.areEqual(this.type, dto.type) && Intrinsics.areEqual(this.contactId, dto.contactId);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.enabled == null ? 0 : this.enabled.hashCode());
        result = result * 31 + (this.type == null ? 0 : this.type.hashCode());
        // Each step multiplies by 31 and adds the next field's hash, with null counting as 0; with
        // enabled 1, type null and contactId 5 the result is (1*31+0)*31+5 = 966.
        result = result * 31 + (this.contactId == null ? 0 : this.contactId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsMarketInfoDto(enabled=" + this.enabled + ", type=" + this.type + ", contactId=" + this.contactId + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.enabled);
        parcel.writeValue(this.type);
        parcel.writeValue(this.contactId);
    }

    public static final class Creator implements Parcelable.Creator<GroupsMarketInfoDto> {
        @Override
        public GroupsMarketInfoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsMarketInfoDto.class.getClassLoader();
            // Java evaluates arguments left to right, so the three readValue calls consume the
            // parcel in the order writeToParcel wrote; a mismatched cast here would throw
            // ClassCastException for a non-null value.
            return new GroupsMarketInfoDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsMarketInfoDto[] newArray(int size) {
            return new GroupsMarketInfoDto[size];
        }
    }
}
