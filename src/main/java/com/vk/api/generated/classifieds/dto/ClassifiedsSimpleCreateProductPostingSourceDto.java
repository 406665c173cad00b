/*
 * Lists two posting sources, community_action and wall, which Gson maps from the annotated JSON
 * strings; getValue hands back that JSON string. In a Parcel a constant travels as its name(),
 * such as "COMMUNITY_ACTION", and Creator resolves it with valueOf. The parcel form therefore
 * follows the Java constant names, not the JSON strings.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum ClassifiedsSimpleCreateProductPostingSourceDto implements Parcelable {
    @SerializedName("community_action")
    COMMUNITY_ACTION("community_action"),
    @SerializedName("wall")
    WALL("wall");
    
    public static final Parcelable.Creator<ClassifiedsSimpleCreateProductPostingSourceDto> CREATOR = new Creator();
    private final String value;

    public static final class Creator implements Parcelable.Creator<ClassifiedsSimpleCreateProductPostingSourceDto> {
        @Override
        public final ClassifiedsSimpleCreateProductPostingSourceDto createFromParcel(Parcel parcel) {
            // Throws IllegalArgumentException for a string that names no constant, such as the
            // lower-case "wall".
            return ClassifiedsSimpleCreateProductPostingSourceDto.valueOf(parcel.readString());
        }

        @Override
        public final ClassifiedsSimpleCreateProductPostingSourceDto[] newArray(int i) {
            return new ClassifiedsSimpleCreateProductPostingSourceDto[i];
        }
    }

    ClassifiedsSimpleCreateProductPostingSourceDto(String str) {
        this.value = str;
    }

    public static final ClassifiedsSimpleCreateProductPostingSourceDto[] allValues() {
        return new ClassifiedsSimpleCreateProductPostingSourceDto[]{COMMUNITY_ACTION, WALL};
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
        parcel.writeString(name());
    }
}
