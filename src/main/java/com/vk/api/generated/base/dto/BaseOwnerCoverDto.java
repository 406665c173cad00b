/*
 * Wraps one nullable flag for an owner's page cover and passes it through a Parcel. Equality and
 * hashing rest on that flag alone, so covers with the same flag, or with both flags null, are
 * equal.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The cover of an owner's page.
 */
public final class BaseOwnerCoverDto implements Parcelable {
    public static final Parcelable.Creator<BaseOwnerCoverDto> CREATOR = new Creator();

    /**
     * As a boxed Boolean, the flag has three states: true, false and null.
     */
    @SerializedName("enabled")
    private final Boolean enabled;

    public BaseOwnerCoverDto(Boolean enabled) {
        this.enabled = enabled;
    }

    public final Boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseOwnerCoverDto)) {
            return false;
        }
        BaseOwnerCoverDto dto = (BaseOwnerCoverDto) other;
        return Intrinsics.areEqual(this.enabled, dto.enabled);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Gives 1231 for true, 1237 for false and 0 for null.
        result = result * 31 + (this.enabled == null ? 0 : this.enabled.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BaseOwnerCoverDto(enabled=" + this.enabled + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written with its type tag; createFromParcel reads one value back and casts it to
        // Boolean.
        parcel.writeValue(this.enabled);
    }

    public static final class Creator implements Parcelable.Creator<BaseOwnerCoverDto> {
        @Override
        public BaseOwnerCoverDto createFromParcel(Parcel parcel) {
            ClassLoader loader = BaseOwnerCoverDto.class.getClassLoader();
            return new BaseOwnerCoverDto((Boolean) parcel.readValue(loader));
        }

        @Override
        public BaseOwnerCoverDto[] newArray(int size) {
            // Only sizes an array of nulls for Parcel to fill.
            return new BaseOwnerCoverDto[size];
        }
    }
}
