/*
 * Holds an optional color and an optional vertical alignment for an icon. Both fields may be null.
 * In the parcel, each field is written as a 0/1 presence flag followed by its data when present.
 * The creator reads the two flags and values in the same order. equals compares both fields with
 * ==, so two styles match only when they hold the very same color and alignment objects.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the style of the WidgetsKitIconDto.
 */
public final class WidgetsKitIconStyleDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitIconStyleDto> CREATOR = new WidgetsKitIconStyleDtoCreator();

    @SerializedName("color")
    private final WidgetsKitColorDto color;

    @SerializedName("vertical_align")
    private final WidgetsKitVerticalAlignDto verticalAlign;

    public WidgetsKitIconStyleDto() {
        // Mask 3 sets both bit 1 and bit 2, so both the color and the alignment become null.
        this(null, null, 3, null);
    }

    public WidgetsKitIconStyleDto(WidgetsKitColorDto color, WidgetsKitVerticalAlignDto verticalAlign) {
        this.color = color;
        this.verticalAlign = verticalAlign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WidgetsKitIconStyleDto)) {
            return false;
        }
        WidgetsKitIconStyleDto dto = (WidgetsKitIconStyleDto) o;
        // Compares by reference, not with equals, so two distinct but equal-valued color objects
        // make the styles unequal.
        if (this.color != dto.color) {
            return false;
        }
        return this.verticalAlign == dto.verticalAlign;
    }

    @Override
    public int hashCode() {
        WidgetsKitColorDto color = this.color;
        // Hashes as color * 31 + verticalAlign, with a null field counting as 0; the empty style
        // hashes to 0.
        int result = (color == null ? 0 : color.hashCode()) * 31;
        WidgetsKitVerticalAlignDto widgetsKitVerticalAlignDto = this.verticalAlign;
        return result + (widgetsKitVerticalAlignDto != null ? widgetsKitVerticalAlignDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        WidgetsKitColorDto color = this.color;
        WidgetsKitVerticalAlignDto widgetsKitVerticalAlignDto = this.verticalAlign;
        return "WidgetsKitIconStyleDto(color=" + color + ", verticalAlign=" + widgetsKitVerticalAlignDto + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        WidgetsKitColorDto widgetsKitColorDto = this.color;
        // A null color writes only a 0; otherwise a 1 precedes the color's data.
        if (widgetsKitColorDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitColorDto.writeToParcel(parcel, flags);
        }
        WidgetsKitVerticalAlignDto widgetsKitVerticalAlignDto = this.verticalAlign;
        if (widgetsKitVerticalAlignDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitVerticalAlignDto.writeToParcel(parcel, flags);
        }
    }

    public static final class WidgetsKitIconStyleDtoCreator implements Parcelable.Creator<WidgetsKitIconStyleDto> {
        @Override
        public final WidgetsKitIconStyleDto createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the color flag and value are read before
            // the alignment's, matching the write order.
            return new WidgetsKitIconStyleDto(
                    parcel.readInt() == 0 ? null : WidgetsKitColorDto.CREATOR.createFromParcel(parcel),
                    parcel.readInt() == 0 ? null : WidgetsKitVerticalAlignDto.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final WidgetsKitIconStyleDto[] newArray(int size) {
            return new WidgetsKitIconStyleDto[size];
        }
    }

    // Bits set in mask replace the corresponding argument with its default (null).
    public WidgetsKitIconStyleDto(WidgetsKitColorDto color, WidgetsKitVerticalAlignDto verticalAlign, int mask,
            DefaultConstructorMarker marker) {
        // For example, a mask of 2 keeps the given color but drops the alignment, and a mask of 1
        // keeps only the alignment.
        this((mask & 1) != 0 ? null : color, (mask & 2) != 0 ? null : verticalAlign);
    }
}
