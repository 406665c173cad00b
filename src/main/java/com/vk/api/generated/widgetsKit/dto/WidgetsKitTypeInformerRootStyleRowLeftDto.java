/*
 * Holds the type and align strings of the left part of an informer row style as Gson reads them,
 * and carries them through Android Parcels. Both values are written with writeValue and read back
 * with readValue in the same order, type first.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The left part of an informer row style.
 */
public final class WidgetsKitTypeInformerRootStyleRowLeftDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowLeftDto> CREATOR = new Creator();

    @SerializedName("type")
    private final String type;

    @SerializedName("align")
    private final String align;

    public WidgetsKitTypeInformerRootStyleRowLeftDto(String type, String align) {
        this.type = type;
        this.align = align;
    }

    public final String getType() {
        return this.type;
    }

    public final String getAlign() {
        return this.align;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitTypeInformerRootStyleRowLeftDto)) {
            return false;
        }
        WidgetsKitTypeInformerRootStyleRowLeftDto dto = (WidgetsKitTypeInformerRootStyleRowLeftDto) other;
        // Two instances are equal when both strings match, with nulls counted as matching nulls.
        return Intrinsics.areEqual(this.type, dto.type) && Intrinsics.areEqual(this.align, dto.align);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With type = "a" and align = "b": 97 after this step, then 97·31 + 98 = 3105.
        result = result * 31 + (this.type == null ? 0 : this.type.hashCode());
        result = result * 31 + (this.align == null ? 0 : this.align.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitTypeInformerRootStyleRowLeftDto(type=" + this.type + ", align=" + this.align + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue puts a type tag before each string, so this layout differs from a bare
        // writeString and only readValue can read it back.
        parcel.writeValue(this.type);
        parcel.writeValue(this.align);
    }

    public static final class Creator implements Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowLeftDto> {
        @Override
        public WidgetsKitTypeInformerRootStyleRowLeftDto createFromParcel(Parcel parcel) {
            ClassLoader loader = WidgetsKitTypeInformerRootStyleRowLeftDto.class.getClassLoader();
            // Both fields are Strings, so reading them out of order yields swapped type and align
            // with no error. This line and writeToParcel must change together.
            return new WidgetsKitTypeInformerRootStyleRowLeftDto((String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public WidgetsKitTypeInformerRootStyleRowLeftDto[] newArray(int size) {
            return new WidgetsKitTypeInformerRootStyleRowLeftDto[size];
        }
    }
}
