/*
 * Lists the permissions a widget can ask for, currently only GEO, and moves them across Android
 * Parcels by constant name, while JSON uses the lowercase "geo" through the annotation.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum WidgetsKitPermissionsDto implements Parcelable {
    @SerializedName("geo")
    GEO("geo");

    public static final Parcelable.Creator<WidgetsKitPermissionsDto> CREATOR = new PermissionsDtoCreator();
    private final String value;

    public static final class PermissionsDtoCreator implements Parcelable.Creator<WidgetsKitPermissionsDto> {
        @Override
        public final WidgetsKitPermissionsDto createFromParcel(Parcel parcel) {
            // valueOf needs the Java name "GEO"; an unknown name throws IllegalArgumentException
            // and a null string throws NullPointerException.
            return WidgetsKitPermissionsDto.valueOf(parcel.readString());
        }

        @Override
        public final WidgetsKitPermissionsDto[] newArray(int i) {
            return new WidgetsKitPermissionsDto[i];
        }
    }

    WidgetsKitPermissionsDto(String str) {
        this.value = str;
    }

    /**
     * Builds a new array on each call.
     */
    public static final WidgetsKitPermissionsDto[] allValues() {
        return new WidgetsKitPermissionsDto[]{GEO};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name());
    }
}
