/*
 * Holds the grid root style, which is only a required size taken from the nested SizeDto enum,
 * mapped from JSON by Gson and parceled for Android. The enum writes its constant name to the
 * parcel and reads it back with valueOf, and the outer class parcels nothing else. Equality and
 * hashing depend only on that one constant.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeGridRootStyleDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTypeGridRootStyleDto> CREATOR = new Creator();

    /**
     * Gson maps the JSON strings medium and large onto these two constants through the
     * annotations.
     */
    public enum SizeDto implements Parcelable {
        @SerializedName("medium")
        MEDIUM("medium"),
        @SerializedName("large")
        LARGE("large");

        private final String value;

        SizeDto(String value) {
            this.value = value;
        }

        public static final SizeDto[] allValues() {
            return new SizeDto[]{MEDIUM, LARGE};
        }

        public static final Parcelable.Creator<SizeDto> CREATOR = new Creator();

        public static final class Creator implements Parcelable.Creator<SizeDto> {
            @Override
            public final SizeDto createFromParcel(Parcel parcel) {
                // Expects exactly MEDIUM or LARGE; any other string makes valueOf throw
                // IllegalArgumentException.
                return SizeDto.valueOf(parcel.readString());
            }

            @Override
            public final SizeDto[] newArray(int i) {
                return new SizeDto[i];
            }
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

    @SerializedName("size")
    private final SizeDto size;

    public WidgetsKitTypeGridRootStyleDto(SizeDto size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetsKitTypeGridRootStyleDto)) return false;

        WidgetsKitTypeGridRootStyleDto o = (WidgetsKitTypeGridRootStyleDto) other;

        // With a single enum field, comparing the constant by identity is the whole equality test.
        return this.size == o.size;
    }

    @Override
    public int hashCode() {
        // There is no null check, so a null size throws here; the value is the enum's identity
        // hash, which varies between runs.
        return this.size.hashCode();
    }

    @Override
    public String toString() {
        return "WidgetsKitTypeGridRootStyleDto(size=" + size + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The whole parcel for this object is one string: the constant name.
        size.writeToParcel(out, flags);
    }

    public static final class Creator implements Parcelable.Creator<WidgetsKitTypeGridRootStyleDto> {
        @Override
        public final WidgetsKitTypeGridRootStyleDto createFromParcel(Parcel parcel) {
            return new WidgetsKitTypeGridRootStyleDto(SizeDto.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final WidgetsKitTypeGridRootStyleDto[] newArray(int i) {
            return new WidgetsKitTypeGridRootStyleDto[i];
        }
    }
}
