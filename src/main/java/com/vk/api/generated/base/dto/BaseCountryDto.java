/*
 * Holds a country's id and title from the API, both nullable, filled by Gson through the keys in
 * the annotations. Nothing in the class changes them once the object is built. equals and hashCode
 * use both fields, and the Parcel round trip must keep id before title.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A country.
 */
public final class BaseCountryDto implements Parcelable {
    public static final Parcelable.Creator<BaseCountryDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    @SerializedName("title")
    private final String title;

    public BaseCountryDto(Integer id, String title) {
        this.id = id;
        this.title = title;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseCountryDto)) {
            return false;
        }
        BaseCountryDto dto = (BaseCountryDto) other;
        // Both fields must match, with two nulls counting as a match, so an id alone does not make
        // two countries equal.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.title, dto.title);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // For id = 1 and a null title: 1, then 1 * 31 + 0 = 31.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BaseCountryDto(id=" + this.id + ", title=" + this.title + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.title);
    }

    public static final class Creator implements Parcelable.Creator<BaseCountryDto> {
        @Override
        public BaseCountryDto createFromParcel(Parcel parcel) {
            ClassLoader loader = BaseCountryDto.class.getClassLoader();
            // The casts follow the write order; swapping the two reads would fail the Integer cast
            // on the title string.
            return new BaseCountryDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public BaseCountryDto[] newArray(int size) {
            return new BaseCountryDto[size];
        }
    }
}
