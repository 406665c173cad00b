package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Snippet status. Each value matches its JSON name, including the "snipped" spelling, which must
 * be kept to stay compatible with the JSON.
 */
public enum ClassifiedsDetectClassifiedsSnippetStatusDto implements Parcelable {
    @SerializedName("snipped_attached")
    SNIPPED_ATTACHED("snipped_attached"),
    @SerializedName("snipped_auto_deleted")
    SNIPPED_AUTO_DELETED("snipped_auto_deleted"),
    @SerializedName("snipped_user_deleted")
    SNIPPED_USER_DELETED("snipped_user_deleted"),
    @SerializedName("unknown")
    UNKNOWN("unknown");
    
    public static final Parcelable.Creator<ClassifiedsDetectClassifiedsSnippetStatusDto> CREATOR = new Creator();
    private final String value;

    public static final class Creator implements Parcelable.Creator<ClassifiedsDetectClassifiedsSnippetStatusDto> {
        @Override
        public final ClassifiedsDetectClassifiedsSnippetStatusDto createFromParcel(Parcel parcel) {
            // Parcels carry name(). An unrecognized or null string makes valueOf throw rather than
            // fall back to UNKNOWN.
            return ClassifiedsDetectClassifiedsSnippetStatusDto.valueOf(parcel.readString());
        }

        @Override
        public final ClassifiedsDetectClassifiedsSnippetStatusDto[] newArray(int i) {
            return new ClassifiedsDetectClassifiedsSnippetStatusDto[i];
        }
    }

    ClassifiedsDetectClassifiedsSnippetStatusDto(String str) {
        this.value = str;
    }

    public static final ClassifiedsDetectClassifiedsSnippetStatusDto[] allValues() {
        // Lists all four constants in declaration order; update it when adding a constant.
        return new ClassifiedsDetectClassifiedsSnippetStatusDto[]{SNIPPED_ATTACHED, SNIPPED_AUTO_DELETED,
                SNIPPED_USER_DELETED, UNKNOWN};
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
        // Writes the Java name, not getValue(); createFromParcel depends on this.
        parcel.writeString(name());
    }
}
