/*
 * Holds a link button's title and style as two nullable strings from the API. Both are set once,
 * by the constructor or by Gson, and read through getters. equals, hashCode and toString use both,
 * and the Parcelable part moves them through a Parcel, title first.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A link button of the API: its title and style.
 */
public final class BaseLinkButtonDto implements Parcelable {
    public static final Parcelable.Creator<BaseLinkButtonDto> CREATOR = new Creator();

    @SerializedName("title")
    private final String title;

    /**
     * The style comes through as a plain string; the class checks it against no set of allowed
     * values.
     */
    @SerializedName("style")
    private final String style;

    public BaseLinkButtonDto(String title, String style) {
        this.title = title;
        this.style = style;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getStyle() {
        return this.style;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseLinkButtonDto)) {
            return false;
        }
        BaseLinkButtonDto dto = (BaseLinkButtonDto) other;
        return Intrinsics.areEqual(this.title, dto.title) && Intrinsics.areEqual(this.style, dto.style);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // For title "A" and a null style: "A".hashCode() is 65, then 65 * 31 = 2015.
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.style == null ? 0 : this.style.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BaseLinkButtonDto(title=" + this.title + ", style=" + this.style + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.title);
        parcel.writeValue(this.style);
    }

    public static final class Creator implements Parcelable.Creator<BaseLinkButtonDto> {
        @Override
        public BaseLinkButtonDto createFromParcel(Parcel parcel) {
            ClassLoader loader = BaseLinkButtonDto.class.getClassLoader();
            // Both slots hold strings, so swapping the order would not fail a cast; it would
            // silently exchange title and style.
            return new BaseLinkButtonDto((String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public BaseLinkButtonDto[] newArray(int size) {
            return new BaseLinkButtonDto[size];
        }
    }
}
