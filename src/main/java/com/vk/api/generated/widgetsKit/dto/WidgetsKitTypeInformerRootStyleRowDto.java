/*
 * Groups the optional left, middle and right parts of an informer row style, mapped from JSON by
 * Gson and parceled for Android. Any part may be null. Each part is parceled as a presence int
 * followed, when that int is 1, by the part's own data, and Creator.createFromParcel reads the
 * three back in the same order. The extra constructor that takes a bit mask lets callers drop any
 * mix of arguments, and each dropped argument becomes null.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeInformerRootStyleRowDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowDto> CREATOR = new Creator();

    @SerializedName("left")
    private final WidgetsKitTypeInformerRootStyleRowLeftDto left;

    @SerializedName("middle")
    private final WidgetsKitTypeInformerRootStyleRowMiddleDto middle;

    @SerializedName("right")
    private final WidgetsKitTypeInformerRootStyleRowRightDto right;

    public WidgetsKitTypeInformerRootStyleRowDto() {
        // Mask 7 is binary 111, which sets the bits for all three parts, so the no-argument
        // constructor yields left, middle and right all null.
        this(null, null, null, 7, null);
    }

    public WidgetsKitTypeInformerRootStyleRowDto(WidgetsKitTypeInformerRootStyleRowLeftDto left, WidgetsKitTypeInformerRootStyleRowMiddleDto middle, WidgetsKitTypeInformerRootStyleRowRightDto right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    /**
     * Bit 1 clears left, bit 2 clears middle and bit 4 clears right; for example, mask 5 keeps
     * only middle. The marker parameter is never read and only gives this constructor a distinct
     * signature.
     */
    public WidgetsKitTypeInformerRootStyleRowDto(WidgetsKitTypeInformerRootStyleRowLeftDto left, WidgetsKitTypeInformerRootStyleRowMiddleDto middle, WidgetsKitTypeInformerRootStyleRowRightDto right, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : left, (mask & 2) != 0 ? null : middle, (mask & 4) != 0 ? null : right);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetsKitTypeInformerRootStyleRowDto)) return false;

        WidgetsKitTypeInformerRootStyleRowDto o = (WidgetsKitTypeInformerRootStyleRowDto) other;

        if (!Intrinsics.areEqual(this.left, o.left)) return false;
        if (!Intrinsics.areEqual(this.middle, o.middle)) return false;
        return Intrinsics.areEqual(this.right, o.right);
    }

    @Override
    public int hashCode() {
        // Every part is null-checked, so a row whose three parts are all null hashes to 0.
        int result = this.left != null ? this.left.hashCode() : 0;
        result = result * 31 + (this.middle != null ? this.middle.hashCode() : 0);
        result = result * 31 + (this.right != null ? this.right.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitTypeInformerRootStyleRowDto(left=" + left + ", middle=" + middle + ", right=" + right + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A presence int of 0 tells the reader to pass null without reading any more data for that
        // part.
        if (left == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            left.writeToParcel(out, flags);
        }
        if (middle == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            middle.writeToParcel(out, flags);
        }
        if (right == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            right.writeToParcel(out, flags);
        }
    }

    public static final class Creator implements Parcelable.Creator<WidgetsKitTypeInformerRootStyleRowDto> {
        @Override
        public final WidgetsKitTypeInformerRootStyleRowDto createFromParcel(Parcel parcel) {
            // Reads the flag and then the data for left, middle and right, in the order
            // writeToParcel wrote them.
            return new WidgetsKitTypeInformerRootStyleRowDto(parcel.readInt() == 0 ? null : WidgetsKitTypeInformerRootStyleRowLeftDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTypeInformerRootStyleRowMiddleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTypeInformerRootStyleRowRightDto.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final WidgetsKitTypeInformerRootStyleRowDto[] newArray(int i) {
            return new WidgetsKitTypeInformerRootStyleRowDto[i];
        }
    }
}
