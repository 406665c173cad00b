/*
 * Describes how an image block is drawn: a required shape type and an optional vertical alignment.
 * Gson reads the type from lowercase JSON strings, such as "circle", through the enum's
 * annotations. In the parcel, the type is written as its constant name, followed by a 0/1 flag and
 * the alignment when present. The creator reads these in the same order. equals compares both
 * fields by reference, with ==.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the styles of a WidgetsKitImageBlockDto.
 */
public final class WidgetsKitImageStyleDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitImageStyleDto> CREATOR = new WidgetsKitImageStyleDtoCreator();

    /**
     * Must be non-null: hashCode and writeToParcel call methods on it without checking.
     */
    @SerializedName("type")
    private final TypeDto type;

    @SerializedName("vertical_align")
    private final WidgetsKitVerticalAlignDto verticalAlign;

    public WidgetsKitImageStyleDto(TypeDto type, WidgetsKitVerticalAlignDto verticalAlign) {
        this.type = type;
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
        if (!(o instanceof WidgetsKitImageStyleDto)) {
            return false;
        }
        WidgetsKitImageStyleDto dto = (WidgetsKitImageStyleDto) o;
        if (this.type != dto.type) {
            return false;
        }
        // Uses == on the alignment, so equal-valued but distinct alignment objects make the styles
        // unequal.
        return this.verticalAlign == dto.verticalAlign;
    }

    @Override
    public int hashCode() {
        // Hashes as type * 31 + verticalAlign, with a null alignment counting as 0.
        int hashCode = this.type.hashCode() * 31;
        WidgetsKitVerticalAlignDto widgetsKitVerticalAlignDto = this.verticalAlign;
        return hashCode + (widgetsKitVerticalAlignDto == null ? 0 : widgetsKitVerticalAlignDto.hashCode());
    }

    @Override
    public String toString() {
        TypeDto typeDto = this.type;
        WidgetsKitVerticalAlignDto widgetsKitVerticalAlignDto = this.verticalAlign;
        return "WidgetsKitImageStyleDto(type=" + typeDto + ", verticalAlign=" + widgetsKitVerticalAlignDto + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The type goes first, then a 0 for a null alignment, or a 1 followed by the alignment's
        // data.
        this.type.writeToParcel(parcel, flags);
        WidgetsKitVerticalAlignDto widgetsKitVerticalAlignDto = this.verticalAlign;
        if (widgetsKitVerticalAlignDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            widgetsKitVerticalAlignDto.writeToParcel(parcel, flags);
        }
    }

    public static final class WidgetsKitImageStyleDtoCreator implements Parcelable.Creator<WidgetsKitImageStyleDto> {
        @Override
        public final WidgetsKitImageStyleDto createFromParcel(Parcel parcel) {
            // The type's name string is consumed first, then the alignment flag, so the reads line
            // up with writeToParcel.
            return new WidgetsKitImageStyleDto(TypeDto.CREATOR.createFromParcel(parcel),
                    parcel.readInt() == 0 ? null : WidgetsKitVerticalAlignDto.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final WidgetsKitImageStyleDto[] newArray(int size) {
            return new WidgetsKitImageStyleDto[size];
        }
    }

    /**
     * Five shape kinds, each tied to its lowercase JSON spelling by SerializedName.
     */
    public enum TypeDto implements Parcelable {
        @SerializedName("app")
        APP("app"),
        @SerializedName("square")
        SQUARE("square"),
        @SerializedName("circle")
        CIRCLE("circle"),
        @SerializedName("poster")
        POSTER("poster"),
        @SerializedName("tv")
        TV("tv");

        public static final Parcelable.Creator<TypeDto> CREATOR = new WidgetsKitImageStyleTypeDtoCreator();
        private final String value;

        TypeDto(String str) {
            this.value = str;
        }

        public static final TypeDto[] allValues() {
            // Returns a new array each call, in declaration order: APP, SQUARE, CIRCLE, POSTER,
            // TV.
            return new TypeDto[]{APP, SQUARE, CIRCLE, POSTER, TV};
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Writes the constant name, such as "POSTER", not the JSON value "poster"; the creator
            // depends on this spelling.
            parcel.writeString(name());
        }

        public static final class WidgetsKitImageStyleTypeDtoCreator implements Parcelable.Creator<TypeDto> {
            @Override
            public final TypeDto createFromParcel(Parcel parcel) {
                // valueOf requires an exact constant name; an unknown string throws
                // IllegalArgumentException, and a null one throws NullPointerException.
                return TypeDto.valueOf(parcel.readString());
            }

            @Override
            public final TypeDto[] newArray(int size) {
                return new TypeDto[size];
            }
        }
    }
}
