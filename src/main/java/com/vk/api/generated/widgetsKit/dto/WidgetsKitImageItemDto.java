/*
 * Holds one image variant: its height, its width and its URL. The parcel carries height, width and
 * url in that order, and the creator reads two ints and then a string in the same order. Equality
 * compares all three fields.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Represents an image item with its size and URL.
 */
public final class WidgetsKitImageItemDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitImageItemDto> CREATOR = new WidgetsKitImageItemDtoCreator();

    @SerializedName("height")
    private final int height;

    @SerializedName("width")
    private final int width;

    /**
     * Must be non-null for hashCode, which calls url.hashCode() directly; equals compares it
     * null-safely.
     */
    @SerializedName("url")
    private final String url;

    public WidgetsKitImageItemDto(int height, int width, String url) {
        this.height = height;
        this.width = width;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WidgetsKitImageItemDto)) {
            return false;
        }
        WidgetsKitImageItemDto dto = (WidgetsKitImageItemDto) o;
        if (this.height != dto.height) {
            return false;
        }
        if (this.width != dto.width) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, dto.url)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: height 2 and width 3 give (2 * 31 + 3) * 31 = 2015, and the URL's hash is added
        // to that.
        return this.url.hashCode() + (((this.height * 31) + this.width) * 31);
    }

    @Override
    public String toString() {
        int height = this.height;
        int width = this.width;
        String url = this.url;
        return "WidgetsKitImageItemDto(height=" + height + ", width=" + width + ", url=" + url + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.height);
        parcel.writeInt(this.width);
        parcel.writeString(this.url);
    }

    public static final class WidgetsKitImageItemDtoCreator implements Parcelable.Creator<WidgetsKitImageItemDto> {
        @Override
        public final WidgetsKitImageItemDto createFromParcel(Parcel parcel) {
            // Left-to-right evaluation makes the first int the height and the second the width,
            // matching both the write order and the constructor's parameter order.
            return new WidgetsKitImageItemDto(parcel.readInt(), parcel.readInt(), parcel.readString());
        }

        @Override
        public final WidgetsKitImageItemDto[] newArray(int size) {
            return new WidgetsKitImageItemDto[size];
        }
    }
}
