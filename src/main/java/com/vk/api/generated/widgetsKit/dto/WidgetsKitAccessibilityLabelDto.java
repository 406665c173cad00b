/*
 * Pairs a text value with a language code and moves them through an Android Parcel as two strings.
 * The creator must read value before lang because writeToParcel writes them in that order;
 * swapping either side would silently exchange the fields. Equality uses Kotlin's null-safe
 * comparison on both fields.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitAccessibilityLabelDto implements Parcelable {
    @SerializedName("value")
    private final String value;

    @SerializedName("lang")
    private final String lang;

    public WidgetsKitAccessibilityLabelDto(String value, String lang) {
        this.value = value;
        this.lang = lang;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitAccessibilityLabelDto)) {
            return false;
        }

        WidgetsKitAccessibilityLabelDto that = (WidgetsKitAccessibilityLabelDto) other;
        if (!Intrinsics.areEqual(this.value, that.value)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lang, that.lang)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The result is 31 * value.hashCode() + lang.hashCode(), so two labels with the same value
        // and lang hash alike.
        int result = this.value.hashCode();
        result = 31 * result + this.lang.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitAccessibilityLabelDto(value=" + this.value + ", lang=" + this.lang + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.lang);
    }

    public static final class WidgetsKitAccessibilityLabelDtoCreator implements Parcelable.Creator<WidgetsKitAccessibilityLabelDto> {
        @Override
        public WidgetsKitAccessibilityLabelDto createFromParcel(Parcel source) {
            // readString returns null where writeString was given null, so a missing value or lang
            // survives the round trip.
            String value = source.readString();
            String lang = source.readString();
            WidgetsKitAccessibilityLabelDto result = new WidgetsKitAccessibilityLabelDto(value, lang);
            return result;
        }

        @Override
        public WidgetsKitAccessibilityLabelDto[] newArray(int size) {
            return new WidgetsKitAccessibilityLabelDto[size];
        }
    }

    /**
     * Android looks up this public static field to rebuild labels, and WidgetsKitAccessibilityDto
     * calls it directly for each list entry.
     */
    public static final Parcelable.Creator<WidgetsKitAccessibilityLabelDto> CREATOR = new WidgetsKitAccessibilityLabelDtoCreator();
}
