/*
 * Describes text styling as two optional parts, a color and a weight, either of which may be null.
 * A Parcel carries each part as an int flag followed, when the flag is 1, by that part's own
 * encoding, color first and weight second, and TextStyleDtoCreator reads them back in that same
 * order. The no-argument and mask constructors both funnel into the two-argument constructor, with
 * mask bits forcing parts to null.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTextStyleDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTextStyleDto> CREATOR = new TextStyleDtoCreator();
    @SerializedName("color")
    private final WidgetsKitColorDto color;
    @SerializedName("weight")
    private final WidgetsKitWeightDto weight;

    public static final class TextStyleDtoCreator implements Parcelable.Creator<WidgetsKitTextStyleDto> {
        @Override
        public final WidgetsKitTextStyleDto createFromParcel(Parcel parcel) {
            WidgetsKitColorDto widgetsKitColorDto;
            WidgetsKitWeightDto widgetsKitWeightDto;
            // Flag 0 means color was null when written; otherwise the color data follows
            // immediately.
            if (parcel.readInt() == 0) {
                widgetsKitColorDto = null;
            } else {
                widgetsKitColorDto = WidgetsKitColorDto.CREATOR.createFromParcel(parcel);
            }
            // Weight's flag comes after any color data, so reading the parts out of order would
            // misalign every later read.
            if (parcel.readInt() == 0) {
                widgetsKitWeightDto = null;
            } else {
                widgetsKitWeightDto = WidgetsKitWeightDto.CREATOR.createFromParcel(parcel);
            }
            return new WidgetsKitTextStyleDto(widgetsKitColorDto, widgetsKitWeightDto);
        }

        @Override
        public final WidgetsKitTextStyleDto[] newArray(int i) {
            return new WidgetsKitTextStyleDto[i];
        }
    }

    public WidgetsKitTextStyleDto() {
        // Mask 3 is binary 11, which sets both bits, so this yields a style with color and weight
        // both null.
        this(null, null, 3, null);
    }

    public WidgetsKitTextStyleDto(WidgetsKitColorDto widgetsKitColorDto, WidgetsKitWeightDto widgetsKitWeightDto) {
        this.color = widgetsKitColorDto;
        this.weight = widgetsKitWeightDto;
    }

    // Bits of mask select which arguments fall back to null.
    public WidgetsKitTextStyleDto(WidgetsKitColorDto widgetsKitColorDto, WidgetsKitWeightDto widgetsKitWeightDto, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 keeps the passed color and nulls the weight; the marker argument is
        // never read.
        this((mask & 1) != 0 ? null : widgetsKitColorDto, (mask & 2) != 0 ? null : widgetsKitWeightDto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetsKitTextStyleDto)) {
            return false;
        }
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = (WidgetsKitTextStyleDto) obj;
        // Parts are compared by reference with !=, so two styles are equal only when they hold the
        // same color and weight instances, or nulls in the same places.
        if (this.color != widgetsKitTextStyleDto.color || this.weight != widgetsKitTextStyleDto.weight) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        WidgetsKitColorDto widgetsKitColorDto = this.color;
        int i = 0;
        // Null parts count as 0, so a style with both parts null hashes to 0 and one with only a
        // weight hashes to the weight's hash.
        int hashCode = (widgetsKitColorDto == null ? 0 : widgetsKitColorDto.hashCode()) * 31;
        WidgetsKitWeightDto widgetsKitWeightDto = this.weight;
        if (widgetsKitWeightDto != null) {
            i = widgetsKitWeightDto.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        WidgetsKitColorDto widgetsKitColorDto = this.color;
        WidgetsKitWeightDto widgetsKitWeightDto = this.weight;
        return "WidgetsKitTextStyleDto(color=" + widgetsKitColorDto + ", weight=" + widgetsKitWeightDto + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        WidgetsKitColorDto widgetsKitColorDto = this.color;
        // Each part writes its own flag so the reader can tell a null part from a present one.
        if (widgetsKitColorDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitColorDto.writeToParcel(parcel, i);
        }
        WidgetsKitWeightDto widgetsKitWeightDto = this.weight;
        if (widgetsKitWeightDto == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        widgetsKitWeightDto.writeToParcel(parcel, i);
    }
}
