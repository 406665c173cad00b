/*
 * Wraps one optional Boolean flag parsed from the "is_affiliate" JSON key, with value equality and
 * Parcelable support. Every constructor ends in the single-argument one, so all instances are
 * built there. The parcel form is a presence int, followed by the flag as an int only when it is
 * present.
 */
package com.vk.api.generated.link.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class LinkAliexpressPropertiesDto implements Parcelable {

    public static final Parcelable.Creator<LinkAliexpressPropertiesDto> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public LinkAliexpressPropertiesDto createFromParcel(Parcel parcel) {
                    return new LinkAliexpressPropertiesDto(
                            parcel.readInt() == 0 ? null : parcel.readInt() != 0);
                }

                @Override
                public LinkAliexpressPropertiesDto[] newArray(int size) {
                    return new LinkAliexpressPropertiesDto[size];
                }
            };

    @SerializedName("is_affiliate")
    private final Boolean isAffiliate;

    public LinkAliexpressPropertiesDto() {
        // Mask 1 sets bit 0, so the mask constructor picks the default null and ignores both the
        // passed null and the marker.
        this(null, 1, null);
    }

    public LinkAliexpressPropertiesDto(Boolean isAffiliate) {
        this.isAffiliate = isAffiliate;
    }

    // Kotlin default-arguments constructor: bit 0 of mask selects the default for isAffiliate
    public LinkAliexpressPropertiesDto(Boolean isAffiliate, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : isAffiliate);
    }

    public final Boolean getIsAffiliate() {
        return isAffiliate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LinkAliexpressPropertiesDto)) return false;
        LinkAliexpressPropertiesDto that = (LinkAliexpressPropertiesDto) other;
        if (!Intrinsics.areEqual(isAffiliate, that.isAffiliate)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starting from 0, 31*0 plus the field hash leaves only the field's own hash, and a null
        // flag gives 0.
        int result = 0;
        result = 31 * result + (isAffiliate == null ? 0 : isAffiliate.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "LinkAliexpressPropertiesDto(isAffiliate=" + isAffiliate + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null flag writes the single int 0, and false writes 1 then 0. createFromParcel reads
        // the first int to decide whether a second one follows.
        if (isAffiliate == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(isAffiliate ? 1 : 0);
        }
    }
}
