/*
 * Holds one image as the API describes it: url, width, height and an id, each nullable. Gson sets
 * the fields from the JSON keys, and nothing in the class changes them later. equals and hashCode
 * cover all four fields in one order. The Parcel round trip writes and reads them in that same
 * order: url, width, height, id.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * An image of the API: its address and size.
 */
public final class BaseImageDto implements Parcelable {
    public static final Parcelable.Creator<BaseImageDto> CREATOR = new Creator();

    @SerializedName("url")
    private final String url;

    @SerializedName("width")
    private final Integer width;

    @SerializedName("height")
    private final Integer height;

    /**
     * Unlike the Integer width and height, this is a String, so the last parcel read casts to
     * String.
     */
    @SerializedName("id")
    private final String id;

    public BaseImageDto(String url, Integer width, Integer height, String id) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    public final String getUrl() {
        return this.url;
    }

    public final Integer getWidth() {
        return this.width;
    }

    public final Integer getHeight() {
        return this.height;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BaseImageDto)) {
            return false;
        }
        BaseImageDto dto = (BaseImageDto) other;
        // All four values must match, so two images with the same url but different sizes are not
        // equal.
        return Intrinsics.areEqual(this.url, dto.url) && Intrinsics.areEqual(this.width, dto.width) && Intrinsics.areEqual(this.height, dto.height) && Intrinsics.areEqual(this.id, dto.id);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With everything null except width = 100, the fold runs 0, 100, 3100, 96100.
        result = result * 31 + (this.url == null ? 0 : this.url.hashCode());
        result = result * 31 + (this.width == null ? 0 : this.width.hashCode());
        result = result * 31 + (this.height == null ? 0 : this.height.hashCode());
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BaseImageDto(url=" + this.url + ", width=" + this.width + ", height=" + this.height + ", id=" + this.id + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each writeValue stores a type tag before the value, so nulls survive the trip and the
        // reader can tell Integer and String apart.
        parcel.writeValue(this.url);
        parcel.writeValue(this.width);
        parcel.writeValue(this.height);
        parcel.writeValue(this.id);
    }

    public static final class Creator implements Parcelable.Creator<BaseImageDto> {
        @Override
        public BaseImageDto createFromParcel(Parcel parcel) {
            ClassLoader loader = BaseImageDto.class.getClassLoader();
            return new BaseImageDto((String) parcel.readValue(loader), (Integer) parcel.readValue(loader), (Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public BaseImageDto[] newArray(int size) {
            return new BaseImageDto[size];
        }
    }
}
