/*
 * Lists the three horizontal alignments, each tied to its lower-case JSON name, and sends a
 * constant through an Android Parcel by its Java name.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum WidgetsKitAlignDto implements Parcelable {
    @SerializedName("left")
    LEFT("left"),

    @SerializedName("center")
    CENTER("center"),

    @SerializedName("right")
    RIGHT("right");

    private final String value;

    WidgetsKitAlignDto(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries name(), such as "CENTER", rather than the lower-case value field, so
        // the creator can use valueOf.
        dest.writeString(this.name());
    }

    public static final class WidgetsKitAlignDtoCreator implements Parcelable.Creator<WidgetsKitAlignDto> {
        @Override
        public WidgetsKitAlignDto createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException for any string that is not a constant name.
            WidgetsKitAlignDto result = WidgetsKitAlignDto.valueOf(source.readString());
            return result;
        }

        @Override
        public WidgetsKitAlignDto[] newArray(int size) {
            return new WidgetsKitAlignDto[size];
        }
    }

    public static final Parcelable.Creator<WidgetsKitAlignDto> CREATOR = new WidgetsKitAlignDtoCreator();

    /**
     * Returns a fresh array in declaration order on each call, so a caller may change it without
     * affecting anyone else.
     */
    public static WidgetsKitAlignDto[] allValues() {
        return new WidgetsKitAlignDto[] {
                LEFT,
                CENTER,
                RIGHT
        };
    }
}
