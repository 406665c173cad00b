/*
 * Lists the three font weights that Gson maps from the JSON strings light, regular and medium, and
 * lets a constant travel through a Parcel by its constant name.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum WidgetsKitWeightDto implements Parcelable {
    @SerializedName(value = "light")
    LIGHT("light"),
    @SerializedName(value = "regular")
    REGULAR("regular"),
    @SerializedName(value = "medium")
    MEDIUM("medium");
    
    public static final android.os.Parcelable.Creator<WidgetsKitWeightDto> CREATOR = new WidgetsKitWeightDtoCreator();
    private final String value;

    public static final class WidgetsKitWeightDtoCreator implements android.os.Parcelable.Creator<WidgetsKitWeightDto> {

        public final WidgetsKitWeightDto createFromParcel(Parcel parcel) {
            // The parcel carries name(), such as MEDIUM, not the JSON string; an unknown name
            // makes valueOf throw IllegalArgumentException.
            return WidgetsKitWeightDto.valueOf(parcel.readString());
        }

        public final WidgetsKitWeightDto[] newArray(int size) {
            return new WidgetsKitWeightDto[size];
        }
    }

    private WidgetsKitWeightDto(String str) {
        this.value = str;
    }

    public static WidgetsKitWeightDto[] getAll() {
        // Returns a new array on each call, in declaration order.
        return new WidgetsKitWeightDto[]{LIGHT, REGULAR, MEDIUM};
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the Java constant name, which must stay in step with the valueOf lookup in the
        // Creator.
        parcel.writeString(name());
    }
}
