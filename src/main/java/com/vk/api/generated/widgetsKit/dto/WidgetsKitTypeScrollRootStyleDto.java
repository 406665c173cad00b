/*
 * Holds optional style settings for the root of a scrollable collection: size, image style, title
 * and description text styles, alignment and badge style. Gson binds it to JSON, and Android
 * passes it between components as a Parcel. Each of the six fields is final and may be null, and
 * the no-argument constructor leaves all of them unset. writeToParcel writes each field as an int
 * presence flag followed by the field's own data, and RootStyleDtoCreator reads them back in the
 * same order, so the two must change together. The nested SizeDto enum parcels itself by constant
 * name.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeScrollRootStyleDto implements Parcelable {
    /**
     * Android requires this factory to be a public static field named CREATOR in order to unparcel
     * the class.
     */
    public static final Parcelable.Creator<WidgetsKitTypeScrollRootStyleDto> CREATOR = new RootStyleDtoCreator();

    @SerializedName("size")
    private final SizeDto size;

    @SerializedName("image")
    private final WidgetsKitImageStyleDto image;

    @SerializedName("title")
    private final WidgetsKitTextStyleDto title;

    @SerializedName("description")
    private final WidgetsKitTextStyleDto description;

    @SerializedName("align")
    private final WidgetsKitAlignDto align;

    @SerializedName("badge")
    private final WidgetsKitBaseBadgeStyleDto badge;

    public WidgetsKitTypeScrollRootStyleDto() {
        // 63 is binary 111111, which sets all six mask bits, so every field becomes null.
        this(null, null, null, null, null, null, 63, null);
    }

    public WidgetsKitTypeScrollRootStyleDto(SizeDto size, WidgetsKitImageStyleDto image, WidgetsKitTextStyleDto title, WidgetsKitTextStyleDto description, WidgetsKitAlignDto align, WidgetsKitBaseBadgeStyleDto badge) {
        this.size = size;
        this.image = image;
        this.title = title;
        this.description = description;
        this.align = align;
        this.badge = badge;
    }

    // Each set bit of mask replaces the matching argument with null
    public WidgetsKitTypeScrollRootStyleDto(SizeDto size, WidgetsKitImageStyleDto image, WidgetsKitTextStyleDto title, WidgetsKitTextStyleDto description, WidgetsKitAlignDto align, WidgetsKitBaseBadgeStyleDto badge, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 48 (16 + 32) nulls align and badge and keeps the first four arguments.
        this((mask & 1) != 0 ? null : size,
                (mask & 2) != 0 ? null : image,
                (mask & 4) != 0 ? null : title,
                (mask & 8) != 0 ? null : description,
                (mask & 16) != 0 ? null : align,
                (mask & 32) != 0 ? null : badge);
    }

    public enum SizeDto implements Parcelable {
        /**
         * On an enum constant, this annotation makes Gson map the JSON string "regular" to REGULAR
         * and write it back the same way.
         */
        @SerializedName("regular")
        REGULAR("regular"),
        @SerializedName("large")
        LARGE("large"),
        @SerializedName("extra_large")
        EXTRA_LARGE("extra_large");
        
        /**
         * RootStyleDtoCreator calls this only after reading a presence flag of 1.
         */
        public static final Parcelable.Creator<SizeDto> CREATOR = new SizeDtoCreator();
        /**
         * Holds the JSON spelling. Parcelling does not use it; it uses name() instead.
         */
        private final String value;

        public static final class SizeDtoCreator implements Parcelable.Creator<SizeDto> {
            @Override // android.os.Parcelable.Creator
            public final SizeDto createFromParcel(Parcel parcel) {
                // valueOf needs the exact constant name, such as "EXTRA_LARGE". An unknown name
                // throws IllegalArgumentException, and a null string throws NullPointerException.
                return SizeDto.valueOf(parcel.readString());
            }

            @Override // android.os.Parcelable.Creator
            public final SizeDto[] newArray(int size) {
                return new SizeDto[size];
            }
        }

        private SizeDto(String str) {
            this.value = str;
        }

        public static final SizeDto[] allValues() {
            // Builds a fresh array on every call, in declaration order, so a caller can change it
            // without affecting other callers.
            return new SizeDto[]{REGULAR, LARGE, EXTRA_LARGE};
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the constant name, such as EXTRA_LARGE, and not the JSON value extra_large.
            // This must stay in step with valueOf in createFromParcel.
            dest.writeString(name());
        }
    }

    public static final class RootStyleDtoCreator implements Parcelable.Creator<WidgetsKitTypeScrollRootStyleDto> {
        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeScrollRootStyleDto createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the six flag-and-value reads happen in
            // constructor parameter order, which matches writeToParcel. A flag of 0 yields null
            // and reads nothing further for that field.
            return new WidgetsKitTypeScrollRootStyleDto(parcel.readInt() == 0 ? null : SizeDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitImageStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitAlignDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitBaseBadgeStyleDto.CREATOR.createFromParcel(parcel));
        }

        @Override // android.os.Parcelable.Creator
        public final WidgetsKitTypeScrollRootStyleDto[] newArray(int size) {
            return new WidgetsKitTypeScrollRootStyleDto[size];
        }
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
        if (!(other instanceof WidgetsKitTypeScrollRootStyleDto)) {
            return false;
        }
        WidgetsKitTypeScrollRootStyleDto widgetsKitTypeScrollRootStyleDto = (WidgetsKitTypeScrollRootStyleDto) other;
        // size and align are compared with ==, so each matches only when it is the same instance
        // or both are null. The other four fields go through areEqual.
        return this.size == widgetsKitTypeScrollRootStyleDto.size && Intrinsics.areEqual(this.image, widgetsKitTypeScrollRootStyleDto.image) && Intrinsics.areEqual(this.title, widgetsKitTypeScrollRootStyleDto.title) && Intrinsics.areEqual(this.description, widgetsKitTypeScrollRootStyleDto.description) && this.align == widgetsKitTypeScrollRootStyleDto.align && Intrinsics.areEqual(this.badge, widgetsKitTypeScrollRootStyleDto.badge);
    }

    @Override
    public int hashCode() {
        SizeDto sizeDto = this.size;
        // The fields are chained with a multiplier of 31, and null adds 0, so an all-null style
        // hashes to 0. SizeDto uses the enum's identity hash, so the result can differ between
        // runs when size is set.
        int hashCode = (sizeDto == null ? 0 : sizeDto.hashCode()) * 31;
        WidgetsKitImageStyleDto widgetsKitImageStyleDto = this.image;
        int hashCode2 = (hashCode + (widgetsKitImageStyleDto == null ? 0 : widgetsKitImageStyleDto.hashCode())) * 31;
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = this.title;
        int hashCode3 = (hashCode2 + (widgetsKitTextStyleDto == null ? 0 : widgetsKitTextStyleDto.hashCode())) * 31;
        WidgetsKitTextStyleDto widgetsKitTextStyleDto2 = this.description;
        int hashCode4 = (hashCode3 + (widgetsKitTextStyleDto2 == null ? 0 : widgetsKitTextStyleDto2.hashCode())) * 31;
        WidgetsKitAlignDto widgetsKitAlignDto = this.align;
        int hashCode5 = (hashCode4 + (widgetsKitAlignDto == null ? 0 : widgetsKitAlignDto.hashCode())) * 31;
        WidgetsKitBaseBadgeStyleDto widgetsKitBaseBadgeStyleDto = this.badge;
        return hashCode5 + (widgetsKitBaseBadgeStyleDto != null ? widgetsKitBaseBadgeStyleDto.hashCode() : 0);
    }

    @Override
    public String toString() {
        SizeDto sizeDto = this.size;
        WidgetsKitImageStyleDto widgetsKitImageStyleDto = this.image;
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = this.title;
        WidgetsKitTextStyleDto widgetsKitTextStyleDto2 = this.description;
        WidgetsKitAlignDto widgetsKitAlignDto = this.align;
        WidgetsKitBaseBadgeStyleDto widgetsKitBaseBadgeStyleDto = this.badge;
        return "WidgetsKitTypeScrollRootStyleDto(size=" + sizeDto + ", image=" + widgetsKitImageStyleDto + ", title=" + widgetsKitTextStyleDto + ", description=" + widgetsKitTextStyleDto2 + ", align=" + widgetsKitAlignDto + ", badge=" + widgetsKitBaseBadgeStyleDto + ")";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        SizeDto sizeDto = this.size;
        if (sizeDto == null) {
            // Writes a presence flag of 0 with nothing after it. A non-null field gets a flag of 1
            // followed by its own data.
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // SizeDto writes its constant name here, right after the flag.
            sizeDto.writeToParcel(dest, flags);
        }
        WidgetsKitImageStyleDto widgetsKitImageStyleDto = this.image;
        if (widgetsKitImageStyleDto == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitImageStyleDto.writeToParcel(dest, flags);
        }
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = this.title;
        if (widgetsKitTextStyleDto == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitTextStyleDto.writeToParcel(dest, flags);
        }
        WidgetsKitTextStyleDto widgetsKitTextStyleDto2 = this.description;
        if (widgetsKitTextStyleDto2 == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitTextStyleDto2.writeToParcel(dest, flags);
        }
        WidgetsKitAlignDto widgetsKitAlignDto = this.align;
        if (widgetsKitAlignDto == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitAlignDto.writeToParcel(dest, flags);
        }
        // The badge comes last here, just as it is read last in RootStyleDtoCreator.
        WidgetsKitBaseBadgeStyleDto widgetsKitBaseBadgeStyleDto = this.badge;
        if (widgetsKitBaseBadgeStyleDto == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            widgetsKitBaseBadgeStyleDto.writeToParcel(dest, flags);
        }
    }
}
