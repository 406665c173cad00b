/*
 * Describes the style of a counter shown on the right side of a row: a required size, an optional
 * color and an optional weight. Size is a nested enum with the JSON values "regular" and "large",
 * and it parcels itself by constant name. The outer writeToParcel writes size without a flag. It
 * then writes color and weight, each behind a 0/1 presence flag, and RightCounterDtoCreator reads
 * them back in that same order.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeInformerRootStyleRowRightCounterDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowRightCounterDto> CREATOR = new RightCounterDtoCreator();

    @SerializedName("size")
    private final SizeDto size;

    @SerializedName("color")
    private final WidgetsKitColorDto color;

    @SerializedName("weight")
    private final WidgetsKitWeightDto weight;

    public enum SizeDto implements Parcelable {
        @SerializedName("regular")
        REGULAR("regular"),
        @SerializedName("large")
        LARGE("large");
        
        public static final Parcelable.Creator<SizeDto> CREATOR = new SizeDtoCreator();
        private final String value;

        SizeDto(String str) {
            this.value = str;
        }

        /**
         * Builds a new array on each call, in declaration order: REGULAR, LARGE.
         */
        public static final SizeDto[] constants() {
            return new SizeDto[]{REGULAR, LARGE};
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel out, int flags) {
            // Writes the Java constant name such as "REGULAR", not the lowercase value, so the
            // reader must use valueOf.
            out.writeString(name());
        }

        public static final class SizeDtoCreator implements Parcelable.Creator<SizeDto> {
            @Override // android.os.Parcelable.Creator
            public final SizeDto createFromParcel(Parcel parcel) {
                // valueOf throws IllegalArgumentException for a name that matches no constant, and
                // NullPointerException if the string read is null.
                return SizeDto.valueOf(parcel.readString());
            }

            @Override // android.os.Parcelable.Creator
            public final SizeDto[] newArray(int size) {
                return new SizeDto[size];
            }
        }
    }

    public WidgetsKitTypeInformerRootStyleRowRightCounterDto(SizeDto size, WidgetsKitColorDto color, WidgetsKitWeightDto weightDto) {
        this.size = size;
        this.color = color;
        this.weight = weightDto;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitTypeInformerRootStyleRowRightCounterDto)) {
            return false;
        }
        WidgetsKitTypeInformerRootStyleRowRightCounterDto o = (WidgetsKitTypeInformerRootStyleRowRightCounterDto) other;
        // All three fields are compared by identity rather than by equals.
        if (this.size != o.size) {
            return false;
        }
        if (this.color != o.color) {
            return false;
        }
        return this.weight == o.weight;
    }

    @Override
    public int hashCode() {
        // Size must be non-null or this throws NullPointerException. With color and weight both
        // null the result is size.hashCode() * 961.
        int result = this.size.hashCode();
        int withColor = (result * 31) + (this.color == null ? 0 : this.color.hashCode());
        WidgetsKitWeightDto weight = this.weight;
        return (withColor * 31) + (weight != null ? weight.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "WidgetsKitTypeInformerRootStyleRowRightCounterDto(size=" + this.size + ", color=" + this.color + ", weight=" + this.weight + ")";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Size has no presence flag, matching the unconditional read at the start of
        // createFromParcel.
        this.size.writeToParcel(dest, flags);
        WidgetsKitColorDto color = this.color;
        if (color == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            color.writeToParcel(dest, flags);
        }
        WidgetsKitWeightDto weight = this.weight;
        // Returning after flag 0 ensures no weight data follows an absent marker.
        if (weight == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(1);
        weight.writeToParcel(dest, flags);
    }

    public static final class RightCounterDtoCreator implements Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowRightCounterDto> {
        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeInformerRootStyleRowRightCounterDto createFromParcel(Parcel parcel) {
            WidgetsKitColorDto color;
            // Order is size, then color flag and data, then weight flag and data, mirroring
            // writeToParcel.
            SizeDto size = SizeDto.CREATOR.createFromParcel(parcel);
            if (parcel.readInt() == 0) {
                color = null;
            } else {
                color = WidgetsKitColorDto.CREATOR.createFromParcel(parcel);
            }
            // The weight flag is read while evaluating the constructor arguments, which happens
            // after the color read above.
            return new WidgetsKitTypeInformerRootStyleRowRightCounterDto(size, color, parcel.readInt() == 0 ? null : WidgetsKitWeightDto.CREATOR.createFromParcel(parcel));
        }

        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeInformerRootStyleRowRightCounterDto[] newArray(int size) {
            return new WidgetsKitTypeInformerRootStyleRowRightCounterDto[size];
        }
    }
}
