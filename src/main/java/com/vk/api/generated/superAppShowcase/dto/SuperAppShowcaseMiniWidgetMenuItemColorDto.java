/*
 * Holds a menu item's color as a light-theme string and a dark-theme string, read by Gson from the
 * light and dark keys and passed between components as a Parcelable. The nested creator reads the
 * two strings in the order writeToParcel writes them, light first.
 */
package com.vk.api.generated.superAppShowcase.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class SuperAppShowcaseMiniWidgetMenuItemColorDto implements Parcelable {
    public static final Parcelable.Creator<SuperAppShowcaseMiniWidgetMenuItemColorDto> CREATOR = new MenuItemColorParcelCreator();

    @SerializedName("light")
    private final String light;

    @SerializedName("dark")
    private final String dark;

    public SuperAppShowcaseMiniWidgetMenuItemColorDto(String str, String str2) {
        this.light = str;
        this.dark = str2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuperAppShowcaseMiniWidgetMenuItemColorDto)) {
            return false;
        }
        SuperAppShowcaseMiniWidgetMenuItemColorDto superAppShowcaseMiniWidgetMenuItemColorDto = (SuperAppShowcaseMiniWidgetMenuItemColorDto) obj;
        // Both fields compare with the null-tolerant areEqual, so two null darks count as equal.
        if (!Intrinsics.areEqual(this.light, superAppShowcaseMiniWidgetMenuItemColorDto.light) || !Intrinsics.areEqual(this.dark, superAppShowcaseMiniWidgetMenuItemColorDto.dark)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // light is dereferenced without a null check, so hashing requires a non-null light, while
        // a null dark counts as 0.
        int iHashCode = this.light.hashCode() * 31;
        String str = this.dark;
        return iHashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        String str = this.light;
        String str2 = this.dark;
        return "SuperAppShowcaseMiniWidgetMenuItemColorDto(light=" + str + ", dark=" + str2 + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel strings may be null, so either color round-trips as null.
        parcel.writeString(this.light);
        parcel.writeString(this.dark);
    }

    public static final class MenuItemColorParcelCreator implements Parcelable.Creator<SuperAppShowcaseMiniWidgetMenuItemColorDto> {
        @Override // android.os.Parcelable.Creator
        public final SuperAppShowcaseMiniWidgetMenuItemColorDto createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the first string read becomes light and
            // the second becomes dark, matching the write order.
            return new SuperAppShowcaseMiniWidgetMenuItemColorDto(source.readString(), source.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final SuperAppShowcaseMiniWidgetMenuItemColorDto[] newArray(int i) {
            return new SuperAppShowcaseMiniWidgetMenuItemColorDto[i];
        }
    }
}
