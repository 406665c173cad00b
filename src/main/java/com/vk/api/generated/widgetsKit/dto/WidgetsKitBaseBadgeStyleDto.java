/*
 * Wraps a single badge alignment, chosen from a nested two-value enum, and moves it through an
 * Android Parcel as that constant's name. The outer writeToParcel hands off to the enum, and the
 * outer creator reads the value back through the enum's CREATOR. The whole parcel form is
 * therefore one string. Equality and the hash depend only on the alignment.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitBaseBadgeStyleDto implements Parcelable {
    @SerializedName("align")
    private final AlignDto align;

    public WidgetsKitBaseBadgeStyleDto(AlignDto align) {
        this.align = align;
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
        if (!(other instanceof WidgetsKitBaseBadgeStyleDto)) {
            return false;
        }

        WidgetsKitBaseBadgeStyleDto that = (WidgetsKitBaseBadgeStyleDto) other;
        // Identity comparison works because each enum constant exists only once.
        return this.align == that.align;
    }

    @Override
    public int hashCode() {
        // Enum hashCode is identity-based, so it is stable within one process but may differ
        // between runs.
        int result = this.align.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitBaseBadgeStyleDto(align=" + this.align + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No presence flag is written, so align must be set before this object is parcelled.
        this.align.writeToParcel(dest, flags);
    }

    public enum AlignDto implements Parcelable {
        @SerializedName("left")
        LEFT("left"),

        @SerializedName("right")
        RIGHT("right");

        private final String value;

        AlignDto(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel carries name(), such as "LEFT", rather than the lower-case JSON value.
            dest.writeString(this.name());
        }

        public static final class WidgetsKitBaseBadgeStyleAlignDtoCreator implements Parcelable.Creator<AlignDto> {
            @Override
            public AlignDto createFromParcel(Parcel source) {
                // valueOf accepts only "LEFT" or "RIGHT" and throws IllegalArgumentException for
                // anything else.
                AlignDto result = AlignDto.valueOf(source.readString());
                return result;
            }

            @Override
            public AlignDto[] newArray(int size) {
                return new AlignDto[size];
            }
        }

        public static final Parcelable.Creator<AlignDto> CREATOR = new WidgetsKitBaseBadgeStyleAlignDtoCreator();

        /**
         * Returns a new array of both constants in declaration order.
         */
        public static AlignDto[] allValues() {
            return new AlignDto[] {
                    LEFT,
                    RIGHT
            };
        }
    }

    public static final class WidgetsKitBaseBadgeStyleDtoCreator implements Parcelable.Creator<WidgetsKitBaseBadgeStyleDto> {
        @Override
        public WidgetsKitBaseBadgeStyleDto createFromParcel(Parcel source) {
            AlignDto align = AlignDto.CREATOR.createFromParcel(source);
            WidgetsKitBaseBadgeStyleDto result = new WidgetsKitBaseBadgeStyleDto(align);
            return result;
        }

        @Override
        public WidgetsKitBaseBadgeStyleDto[] newArray(int size) {
            return new WidgetsKitBaseBadgeStyleDto[size];
        }
    }

    public static final Parcelable.Creator<WidgetsKitBaseBadgeStyleDto> CREATOR = new WidgetsKitBaseBadgeStyleDtoCreator();
}
