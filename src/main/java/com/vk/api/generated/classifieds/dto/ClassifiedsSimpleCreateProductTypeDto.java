/*
 * Lists two product types, post and form, each bound to its JSON string by its annotation and
 * returned by getValue. Parcelling writes name() and Creator reads it back with valueOf, so a
 * round trip of FORM writes "FORM" and yields the same constant.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum ClassifiedsSimpleCreateProductTypeDto implements Parcelable {
    @SerializedName("post")
    POST("post"),
    @SerializedName("form")
    FORM("form");
    
    public static final Parcelable.Creator<ClassifiedsSimpleCreateProductTypeDto> CREATOR = new Creator();
    private final String value;

    public static final class Creator implements Parcelable.Creator<ClassifiedsSimpleCreateProductTypeDto> {
        @Override
        public final ClassifiedsSimpleCreateProductTypeDto createFromParcel(Parcel parcel) {
            return ClassifiedsSimpleCreateProductTypeDto.valueOf(parcel.readString());
        }

        @Override
        public final ClassifiedsSimpleCreateProductTypeDto[] newArray(int i) {
            return new ClassifiedsSimpleCreateProductTypeDto[i];
        }
    }

    ClassifiedsSimpleCreateProductTypeDto(String str) {
        this.value = str;
    }

    /**
     * Returns a fresh array on each call, in declaration order, so changing it does not affect the
     * enum.
     */
    public static final ClassifiedsSimpleCreateProductTypeDto[] allValues() {
        return new ClassifiedsSimpleCreateProductTypeDto[]{POST, FORM};
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name());
    }
}
