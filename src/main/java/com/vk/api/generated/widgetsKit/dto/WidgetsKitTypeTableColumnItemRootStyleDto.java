/*
 * Holds the optional style of one table column item: an image style, title and subtitle text
 * styles, and an alignment, any of which may be null. Gson fills the fields from the JSON keys in
 * the annotations, and the class can also travel through an Android Parcel. writeToParcel emits,
 * for each field in turn, a 0/1 presence flag followed by that object's own parcel data when
 * present, and the Creator reads the same sequence back in the same order, so the two must change
 * together. equals and hashCode cover all four fields and tolerate nulls.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeTableColumnItemRootStyleDto implements Parcelable {
    /**
     * Android uses this to rebuild instances, and the table root style's Creator also calls it
     * directly for each column entry.
     */
    public static final android.os.Parcelable.Creator<WidgetsKitTypeTableColumnItemRootStyleDto> CREATOR = new WidgetsKitTypeTableColumnItemRootStyleDtoCreator();

    @SerializedName(value = "align")
    private final WidgetsKitAlignDto align;

    @SerializedName(value = "image")
    private final WidgetsKitImageStyleDto image;

    @SerializedName(value = "subtitle")
    private final WidgetsKitTextStyleDto subtitle;

    @SerializedName(value = "title")
    private final WidgetsKitTextStyleDto title;

    /**
     * Passes mask 15 (binary 1111, so bits 1, 2, 4 and 8 are all set), which makes every field
     * null and ignores the placeholder arguments.
     */
    public WidgetsKitTypeTableColumnItemRootStyleDto() {
        this(null, null, null, null, 15, null);
    }

    /**
     * Parameters come in the order image, title, subtitle, align, which differs from the field
     * declaration order; the Creator passes its reads in this order.
     */
    public WidgetsKitTypeTableColumnItemRootStyleDto(WidgetsKitImageStyleDto widgetsKitImageStyleDto, WidgetsKitTextStyleDto widgetsKitTextStyleDto, WidgetsKitTextStyleDto widgetsKitTextStyleDto2, WidgetsKitAlignDto widgetsKitAlignDto) {
        this.image = widgetsKitImageStyleDto;
        this.title = widgetsKitTextStyleDto;
        this.subtitle = widgetsKitTextStyleDto2;
        this.align = widgetsKitAlignDto;
    }

    // Each set bit of mask replaces the matching argument with null.
    public WidgetsKitTypeTableColumnItemRootStyleDto(WidgetsKitImageStyleDto widgetsKitImageStyleDto, WidgetsKitTextStyleDto widgetsKitTextStyleDto, WidgetsKitTextStyleDto widgetsKitTextStyleDto2, WidgetsKitAlignDto widgetsKitAlignDto, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : widgetsKitImageStyleDto, (mask & 2) != 0 ? null : widgetsKitTextStyleDto, (mask & 4) != 0 ? null : widgetsKitTextStyleDto2, (mask & 8) != 0 ? null : widgetsKitAlignDto);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetsKitTypeTableColumnItemRootStyleDto)) {
            return false;
        }
        WidgetsKitTypeTableColumnItemRootStyleDto widgetsKitTypeTableColumnItemRootStyleDto = (WidgetsKitTypeTableColumnItemRootStyleDto) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals; align is
        // compared by reference, which is enough for enum constants.
        return Intrinsics.areEqual(this.image, widgetsKitTypeTableColumnItemRootStyleDto.image) && Intrinsics.areEqual(this.title, widgetsKitTypeTableColumnItemRootStyleDto.title) && Intrinsics.areEqual(this.subtitle, widgetsKitTypeTableColumnItemRootStyleDto.subtitle) && this.align == widgetsKitTypeTableColumnItemRootStyleDto.align;
    }

    @Override // java.lang.Object
    public int hashCode() {
        WidgetsKitImageStyleDto widgetsKitImageStyleDto = this.image;
        // Uses the usual multiply-by-31 combination with 0 for each null field, so an instance
        // with all four fields null hashes to 0.
        int hashCode = (widgetsKitImageStyleDto == null ? 0 : widgetsKitImageStyleDto.hashCode()) * 31;
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = this.title;
        int hashCode2 = (hashCode + (widgetsKitTextStyleDto == null ? 0 : widgetsKitTextStyleDto.hashCode())) * 31;
        WidgetsKitTextStyleDto widgetsKitTextStyleDto2 = this.subtitle;
        int hashCode3 = (hashCode2 + (widgetsKitTextStyleDto2 == null ? 0 : widgetsKitTextStyleDto2.hashCode())) * 31;
        WidgetsKitAlignDto widgetsKitAlignDto = this.align;
        return hashCode3 + (widgetsKitAlignDto != null ? widgetsKitAlignDto.hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return "WidgetsKitTypeTableColumnItemRootStyleDto(image=" + this.image + ", title=" + this.title + ", subtitle=" + this.subtitle + ", align=" + this.align + ')';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        WidgetsKitImageStyleDto widgetsKitImageStyleDto = this.image;
        if (widgetsKitImageStyleDto == null) {
            // Flag 0 means absent and nothing else is written for this field; flag 1 is followed
            // by the nested object's data.
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitImageStyleDto.writeToParcel(parcel, flags);
        }
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = this.title;
        if (widgetsKitTextStyleDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitTextStyleDto.writeToParcel(parcel, flags);
        }
        WidgetsKitTextStyleDto widgetsKitTextStyleDto2 = this.subtitle;
        if (widgetsKitTextStyleDto2 == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitTextStyleDto2.writeToParcel(parcel, flags);
        }
        WidgetsKitAlignDto widgetsKitAlignDto = this.align;
        if (widgetsKitAlignDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitAlignDto.writeToParcel(parcel, flags);
        }
    }

    public static final class WidgetsKitTypeTableColumnItemRootStyleDtoCreator implements android.os.Parcelable.Creator<WidgetsKitTypeTableColumnItemRootStyleDto> {

        public final WidgetsKitTypeTableColumnItemRootStyleDto createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the four flag-then-data reads run in the
            // order image, title, subtitle, align, matching writeToParcel; a flag of 0 yields null
            // and skips the nested read.
            return new WidgetsKitTypeTableColumnItemRootStyleDto(parcel.readInt() == 0 ? null : WidgetsKitImageStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitAlignDto.CREATOR.createFromParcel(parcel));
        }

        public final WidgetsKitTypeTableColumnItemRootStyleDto[] newArray(int size) {
            return new WidgetsKitTypeTableColumnItemRootStyleDto[size];
        }
    }
}
