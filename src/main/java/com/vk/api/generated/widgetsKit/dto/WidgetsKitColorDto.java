/*
 * Enum of ten color keys that Gson maps from JSON strings through the SerializedName annotations.
 * It is parcelled as its Java constant name and restored with valueOf, so constant order does not
 * affect the parcel.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum WidgetsKitColorDto implements Parcelable {
    @SerializedName("dynamic_blue")
    DYNAMIC_BLUE("dynamic_blue"),
    @SerializedName("dynamic_gray")
    DYNAMIC_GRAY("dynamic_gray"),
    @SerializedName("dynamic_red")
    DYNAMIC_RED("dynamic_red"),
    @SerializedName("dynamic_green")
    DYNAMIC_GREEN("dynamic_green"),
    @SerializedName("dynamic_orange")
    DYNAMIC_ORANGE("dynamic_orange"),
    @SerializedName("dynamic_violet")
    DYNAMIC_VIOLET("dynamic_violet"),
    @SerializedName("accent")
    ACCENT("accent"),
    @SerializedName("icon_tertiary")
    ICON_TERTIARY("icon_tertiary"),
    @SerializedName("text_primary")
    TEXT_PRIMARY("text_primary"),
    @SerializedName("text_secondary")
    TEXT_SECONDARY("text_secondary");

    public static final Parcelable.Creator<WidgetsKitColorDto> CREATOR = new WidgetsKitColorDtoCreator();
    /**
     * Holds the same string as the constant's SerializedName key; for example, TEXT_PRIMARY holds
     * "text_primary".
     */
    private final String value;

    WidgetsKitColorDto(String str) {
        this.value = str;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Writing name() rather than ordinal() keeps stored parcels valid when constants are
        // reordered, but not when they are renamed.
        parcel.writeString(name());
    }

    public static final class WidgetsKitColorDtoCreator implements Parcelable.Creator<WidgetsKitColorDto> {
        @Override
        public final WidgetsKitColorDto createFromParcel(Parcel parcel) {
            // A null or unknown name makes valueOf throw instead of returning a default color.
            return WidgetsKitColorDto.valueOf(parcel.readString());
        }

        @Override
        public final WidgetsKitColorDto[] newArray(int i) {
            return new WidgetsKitColorDto[i];
        }
    }
}
