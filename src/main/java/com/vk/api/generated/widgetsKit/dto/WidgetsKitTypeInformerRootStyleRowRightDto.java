/*
 * Holds the style for the right part of a row: an optional icon style, an optional counter style
 * and an optional button style, each of which may be null. Every field is null-checked in hashCode
 * and carries a 0/1 presence flag in the parcel. This lets an instance with nothing set round-trip
 * through a parcel. The no-argument constructor reaches the three-argument one through the mask
 * constructor, so all defaulting goes through one place.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeInformerRootStyleRowRightDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowRightDto> CREATOR = new RightDtoCreator();

    @SerializedName("icon")
    private final WidgetsKitIconStyleDto icon;

    @SerializedName("counter")
    private final WidgetsKitTypeInformerRootStyleRowRightCounterDto counter;

    @SerializedName("button")
    private final WidgetsKitButtonStyleDto button;

    public WidgetsKitTypeInformerRootStyleRowRightDto() {
        // Mask 7 is binary 111, so bits 1, 2 and 4 are set and all three fields become null.
        this(null, null, null, 7, null);
    }

    public WidgetsKitTypeInformerRootStyleRowRightDto(WidgetsKitIconStyleDto icon, WidgetsKitTypeInformerRootStyleRowRightCounterDto counter, WidgetsKitButtonStyleDto button) {
        this.icon = icon;
        this.counter = counter;
        this.button = button;
    }

    // Each set bit in mask replaces the matching argument with null
    public WidgetsKitTypeInformerRootStyleRowRightDto(WidgetsKitIconStyleDto icon, WidgetsKitTypeInformerRootStyleRowRightCounterDto counter, WidgetsKitButtonStyleDto button, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 2 nulls only counter and keeps the icon and button arguments; mask 0
        // passes all three through unchanged.
        this((mask & 1) != 0 ? null : icon, (mask & 2) != 0 ? null : counter, (mask & 4) != 0 ? null : button);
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
        if (!(other instanceof WidgetsKitTypeInformerRootStyleRowRightDto)) {
            return false;
        }
        WidgetsKitTypeInformerRootStyleRowRightDto o = (WidgetsKitTypeInformerRootStyleRowRightDto) other;
        // areEqual is null-safe, so two instances with the same fields null compare equal.
        if (!Intrinsics.areEqual(this.icon, o.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.counter, o.counter)) {
            return false;
        }
        return Intrinsics.areEqual(this.button, o.button);
    }

    @Override
    public int hashCode() {
        WidgetsKitIconStyleDto icon = this.icon;
        // Nulls contribute 0, so an all-null instance hashes to 0. With only button set the result
        // equals button.hashCode().
        int result = (icon == null ? 0 : icon.hashCode()) * 31;
        WidgetsKitTypeInformerRootStyleRowRightCounterDto counter = this.counter;
        int withCounter = (result + (counter == null ? 0 : counter.hashCode())) * 31;
        WidgetsKitButtonStyleDto button = this.button;
        return withCounter + (button != null ? button.hashCode() : 0);
    }

    @Override
    public String toString() {
        WidgetsKitIconStyleDto icon = this.icon;
        WidgetsKitTypeInformerRootStyleRowRightCounterDto counter = this.counter;
        WidgetsKitButtonStyleDto button = this.button;
        return "WidgetsKitTypeInformerRootStyleRowRightDto(icon=" + icon + ", counter=" + counter + ", button=" + button + ")";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        WidgetsKitIconStyleDto icon = this.icon;
        // The icon is optional, so it is written behind a presence flag; counter and button follow
        // the same pattern below.
        if (icon == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            icon.writeToParcel(dest, flags);
        }
        WidgetsKitTypeInformerRootStyleRowRightCounterDto counter = this.counter;
        if (counter == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            counter.writeToParcel(dest, flags);
        }
        WidgetsKitButtonStyleDto button = this.button;
        if (button == null) {
            dest.writeInt(0);
            // Returning after flag 0 writes nothing further for a null button.
            return;
        }
        dest.writeInt(1);
        button.writeToParcel(dest, flags);
    }

    public static final class RightDtoCreator implements Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowRightDto> {
        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeInformerRootStyleRowRightDto createFromParcel(Parcel parcel) {
            WidgetsKitIconStyleDto icon;
            WidgetsKitTypeInformerRootStyleRowRightCounterDto counter;
            // Button starts as null and is replaced only when its flag is non-zero, which gives
            // the same result as the explicit null branches above.
            WidgetsKitButtonStyleDto button = null;
            // Flags are read in the order icon, counter, button, matching writeToParcel; each
            // non-zero flag is followed by that field's data.
            if (parcel.readInt() == 0) {
                icon = null;
            } else {
                icon = WidgetsKitIconStyleDto.CREATOR.createFromParcel(parcel);
            }
            if (parcel.readInt() == 0) {
                counter = null;
            } else {
                counter = WidgetsKitTypeInformerRootStyleRowRightCounterDto.CREATOR.createFromParcel(parcel);
            }
            if (parcel.readInt() != 0) {
                button = WidgetsKitButtonStyleDto.CREATOR.createFromParcel(parcel);
            }
            return new WidgetsKitTypeInformerRootStyleRowRightDto(icon, counter, button);
        }

        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeInformerRootStyleRowRightDto[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new WidgetsKitTypeInformerRootStyleRowRightDto[size];
        }
    }
}
