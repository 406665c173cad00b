/*
 * Pairs a photo id with a crop string as the API sends them. Both are nullable and set only by the
 * constructor or by Gson. Equality, hashing and toString cover the two fields, and the Parcelable
 * part writes and reads them as photoId, then crop.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A cropped photo.
 */
public final class BaseCropPhotoDto implements Parcelable {
    public static final Parcelable.Creator<BaseCropPhotoDto> CREATOR = new Creator();

    @SerializedName("photo_id")
    private final Integer photoId;

    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("crop")
    private final String crop;

    public BaseCropPhotoDto(Integer photoId, String crop) {
        this.photoId = photoId;
        this.crop = crop;
    }

    public final Integer getPhotoId() {
        return this.photoId;
    }

    public final String getCrop() {
        return this.crop;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseCropPhotoDto)) {
            return false;
        }
        BaseCropPhotoDto dto = (BaseCropPhotoDto) other;
        return Intrinsics.areEqual(this.photoId, dto.photoId) && Intrinsics.areEqual(this.crop, dto.crop);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // photoId = 2 with a null crop gives 2, then 2 * 31 + 0 = 62; swapping these two lines
        // would change the results.
        result = result * 31 + (this.photoId == null ? 0 : this.photoId.hashCode());
        result = result * 31 + (this.crop == null ? 0 : this.crop.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BaseCropPhotoDto(photoId=" + this.photoId + ", crop=" + this.crop + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.photoId);
        parcel.writeValue(this.crop);
    }

    public static final class Creator implements Parcelable.Creator<BaseCropPhotoDto> {
        @Override
        public BaseCropPhotoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = BaseCropPhotoDto.class.getClassLoader();
            // Reads the Integer first and the String second, matching writeToParcel; readValue
            // returns null where a null was written.
            return new BaseCropPhotoDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public BaseCropPhotoDto[] newArray(int size) {
            return new BaseCropPhotoDto[size];
        }
    }
}
