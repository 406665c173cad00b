/*
 * Holds a widget action's type and target address as Gson reads them from JSON keys, and carries
 * them across Android Parcels. writeToParcel writes type then url, and Creator.createFromParcel
 * reads two Strings back in that order. Because both values are Strings, swapping the order in
 * only one method would not fail, but would silently exchange the fields. Both may be null.
 */
package com.vk.api.generated.superApp.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The action of a universal widget: its type and target address.
 */
public final class SuperAppUniversalWidgetActionDto implements Parcelable {
    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SuperAppUniversalWidgetActionDto> CREATOR = new Creator();

    @SerializedName("type")
    private final String type;

    @SerializedName("url")
    private final String url;

    public SuperAppUniversalWidgetActionDto(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SuperAppUniversalWidgetActionDto)) {
            return false;
        }
        SuperAppUniversalWidgetActionDto dto = (SuperAppUniversalWidgetActionDto) other;
        // Null-safe comparison of both fields: two actions with the same type and no url are
        // equal.
        return Intrinsics.areEqual(this.type, dto.type) && Intrinsics.areEqual(this.url, dto.url);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Type "a" (hash 97) with a null url gives (0*31+97)*31+0 = 3007.
        result = result * 31 + (this.type == null ? 0 : this.type.hashCode());
        result = result * 31 + (this.url == null ? 0 : this.url.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SuperAppUniversalWidgetActionDto(type=" + this.type + ", url=" + this.url + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue adds a type tag to each value, so a null url comes back as null.
        parcel.writeValue(this.type);
        parcel.writeValue(this.url);
    }

    public static final class Creator implements Parcelable.Creator<SuperAppUniversalWidgetActionDto> {
        @Override
        public SuperAppUniversalWidgetActionDto createFromParcel(Parcel parcel) {
            ClassLoader loader = SuperAppUniversalWidgetActionDto.class.getClassLoader();
            // A non-String value at either position makes the cast throw ClassCastException.
            return new SuperAppUniversalWidgetActionDto((String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public SuperAppUniversalWidgetActionDto[] newArray(int size) {
            return new SuperAppUniversalWidgetActionDto[size];
        }
    }
}
