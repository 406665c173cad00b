/*
 * Optional button style holding a single nullable style-type enum. The no-argument constructor
 * leaves the type null. The parcel form is a presence flag followed, when the type is set, by the
 * enum's constant name.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitButtonStyleDto implements Parcelable {
    @SerializedName("type")
    private final WidgetsKitButtonStyleTypeDto type;

    public static final Parcelable.Creator<WidgetsKitButtonStyleDto> CREATOR = new WidgetsKitButtonStyleDtoCreator();
    /**
     * Passing mask 1 tells the masked constructor to treat type as omitted, so the result has a
     * null type.
     */
    public WidgetsKitButtonStyleDto() {
        this(null, 1, null);
    }

    public WidgetsKitButtonStyleDto(WidgetsKitButtonStyleTypeDto widgetsKitButtonStyleTypeDto) {
        this.type = widgetsKitButtonStyleTypeDto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Bit 0 of i marks type as omitted and substitutes null for the argument. For example,
     * (PRIMARY, 1, null) yields a null type, while (PRIMARY, 0, null) keeps PRIMARY.
     */
    public WidgetsKitButtonStyleDto(WidgetsKitButtonStyleTypeDto widgetsKitButtonStyleTypeDto, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? null : widgetsKitButtonStyleTypeDto);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetsKitButtonStyleDto)) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough and two null types
        // compare equal.
        return this.type == ((WidgetsKitButtonStyleDto) obj).type;
    }

    @Override
    public int hashCode() {
        WidgetsKitButtonStyleTypeDto widgetsKitButtonStyleTypeDto = this.type;
        if (widgetsKitButtonStyleTypeDto == null) {
            return 0;
        }
        return widgetsKitButtonStyleTypeDto.hashCode();
    }

    @Override
    public String toString() {
        return "WidgetsKitButtonStyleDto(type=" + this.type + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        WidgetsKitButtonStyleTypeDto widgetsKitButtonStyleTypeDto = this.type;
        // A 0 flag alone stands for a null type; a 1 flag is followed by the constant name.
        if (widgetsKitButtonStyleTypeDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitButtonStyleTypeDto.writeToParcel(parcel, i);
        }
    }

    public static final class WidgetsKitButtonStyleDtoCreator implements Parcelable.Creator<WidgetsKitButtonStyleDto> {
        @Override
        public final WidgetsKitButtonStyleDto createFromParcel(Parcel parcel) {
            // The flag is read first. If it is 0, nothing else belongs to this object and the type
            // stays null.
            return new WidgetsKitButtonStyleDto(parcel.readInt() == 0 ? null : WidgetsKitButtonStyleTypeDto.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final WidgetsKitButtonStyleDto[] newArray(int i) {
            return new WidgetsKitButtonStyleDto[i];
        }
    }
}
