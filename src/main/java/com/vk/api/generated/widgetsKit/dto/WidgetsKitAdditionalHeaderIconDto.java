/*
 * Wraps a single image block and moves it through an Android Parcel as a nested Parcelable.
 * Equality and the hash are delegated to that image, so two wrappers match whenever their images
 * do.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitAdditionalHeaderIconDto implements Parcelable {
    @SerializedName("image")
    private final WidgetsKitImageBlockDto image;

    public WidgetsKitAdditionalHeaderIconDto(WidgetsKitImageBlockDto image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitAdditionalHeaderIconDto)) {
            return false;
        }

        WidgetsKitAdditionalHeaderIconDto that = (WidgetsKitAdditionalHeaderIconDto) other;
        if (!Intrinsics.areEqual(this.image, that.image)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = this.image.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitAdditionalHeaderIconDto(image=" + this.image + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the image's class name before its contents, and stores a null
        // marker when image is null.
        dest.writeParcelable(this.image, flags);
    }

    public static final class WidgetsKitAdditionalHeaderIconDtoCreator implements Parcelable.Creator<WidgetsKitAdditionalHeaderIconDto> {
        @Override
        public WidgetsKitAdditionalHeaderIconDto createFromParcel(Parcel source) {
            // readParcelable uses this class loader to find the image class and its CREATOR from
            // the stored name. It returns null for the null marker.
            WidgetsKitImageBlockDto image = (WidgetsKitImageBlockDto) source.readParcelable(WidgetsKitAdditionalHeaderIconDto.class.getClassLoader());
            WidgetsKitAdditionalHeaderIconDto result = new WidgetsKitAdditionalHeaderIconDto(image);
            return result;
        }

        @Override
        public WidgetsKitAdditionalHeaderIconDto[] newArray(int size) {
            return new WidgetsKitAdditionalHeaderIconDto[size];
        }
    }

    /**
     * Android locates this public static field by reflection when this wrapper is itself read with
     * readParcelable.
     */
    public static final Parcelable.Creator<WidgetsKitAdditionalHeaderIconDto> CREATOR = new WidgetsKitAdditionalHeaderIconDtoCreator();
}
