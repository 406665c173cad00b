/*
 * Lists three choices, none, model and name. Each annotation gives the JSON string that Gson maps
 * to the constant, and getValue returns that same string. Parcelling writes name() and Creator
 * reads it back with valueOf, so MODEL is stored as "MODEL" rather than "model".
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum ClassifiedsSimpleCreateProductMlResponseDto implements Parcelable {
    @SerializedName("none")
    NONE("none"),
    @SerializedName("model")
    MODEL("model"),
    @SerializedName("name")
    NAME("name");
    
    public static final Parcelable.Creator<ClassifiedsSimpleCreateProductMlResponseDto> CREATOR = new Creator();
    private final String value;

    public static final class Creator implements Parcelable.Creator<ClassifiedsSimpleCreateProductMlResponseDto> {
        @Override
        public final ClassifiedsSimpleCreateProductMlResponseDto createFromParcel(Parcel parcel) {
            return ClassifiedsSimpleCreateProductMlResponseDto.valueOf(parcel.readString());
        }

        @Override
        public final ClassifiedsSimpleCreateProductMlResponseDto[] newArray(int i) {
            return new ClassifiedsSimpleCreateProductMlResponseDto[i];
        }
    }

    ClassifiedsSimpleCreateProductMlResponseDto(String str) {
        this.value = str;
    }

    public static final ClassifiedsSimpleCreateProductMlResponseDto[] allValues() {
        // Returns a new array on each call, in declaration order.
        return new ClassifiedsSimpleCreateProductMlResponseDto[]{NONE, MODEL, NAME};
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the constant name rather than value, because the name is what valueOf in Creator
        // looks up.
        parcel.writeString(name());
    }
}
