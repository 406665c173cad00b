/*
 * Enum of the three JSON keys "more", "chevron" and "none", mapped by Gson through SerializedName.
 * NONE is a real constant, distinct from a missing (null) value. The enum is parcelled as its
 * constant name and restored by valueOf in the nested creator.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum WidgetsKitHeaderRightTypeDto implements Parcelable {
    @SerializedName("more")
    MORE("more"),
    @SerializedName("chevron")
    CHEVRON("chevron"),
    @SerializedName("none")
    NONE("none");

    public static final Parcelable.Creator<WidgetsKitHeaderRightTypeDto> CREATOR = new WidgetsKitHeaderRightTypeDtoCreator();
    /**
     * Holds the JSON key string; for example, CHEVRON holds "chevron".
     */
    private final String value;

    WidgetsKitHeaderRightTypeDto(String str) {
        this.value = str;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // This writes the Java name, for example "NONE", which is what valueOf expects on the
        // reading side.
        parcel.writeString(name());
    }

    public static final class WidgetsKitHeaderRightTypeDtoCreator implements Parcelable.Creator<WidgetsKitHeaderRightTypeDto> {
        @Override
        public final WidgetsKitHeaderRightTypeDto createFromParcel(Parcel parcel) {
            // A name that matches no constant makes valueOf throw IllegalArgumentException.
            return WidgetsKitHeaderRightTypeDto.valueOf(parcel.readString());
        }

        @Override
        public final WidgetsKitHeaderRightTypeDto[] newArray(int i) {
            return new WidgetsKitHeaderRightTypeDto[i];
        }
    }
}
