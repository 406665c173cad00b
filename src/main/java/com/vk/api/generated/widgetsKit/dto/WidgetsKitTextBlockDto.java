/*
 * Holds a piece of text with an optional style and parcels it as the string, then a presence flag
 * and, when the flag is 1, the style's own fields. Equality and hashing treat a missing style as
 * distinct, so a block with no style never equals one whose style has both parts unset, even
 * though both hash the same.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTextBlockDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTextBlockDto> CREATOR = new TextBlockDtoCreator();
    @SerializedName("style")
    private final WidgetsKitTextStyleDto style;
    @SerializedName("value")
    private final String value;

    public static final class TextBlockDtoCreator implements Parcelable.Creator<WidgetsKitTextBlockDto> {
        @Override
        public final WidgetsKitTextBlockDto createFromParcel(Parcel parcel) {
            // Arguments evaluate left to right, so the string is read before the flag, matching
            // writeToParcel; a flag of 0 means the style was null.
            return new WidgetsKitTextBlockDto(parcel.readString(), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final WidgetsKitTextBlockDto[] newArray(int i) {
            return new WidgetsKitTextBlockDto[i];
        }
    }

    public WidgetsKitTextBlockDto(String str, WidgetsKitTextStyleDto widgetsKitTextStyleDto) {
        this.value = str;
        this.style = widgetsKitTextStyleDto;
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
        if (!(obj instanceof WidgetsKitTextBlockDto)) {
            return false;
        }
        WidgetsKitTextBlockDto widgetsKitTextBlockDto = (WidgetsKitTextBlockDto) obj;
        if (!Intrinsics.areEqual(this.value, widgetsKitTextBlockDto.value) || !Intrinsics.areEqual(this.style, widgetsKitTextBlockDto.style)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: value "ab" hashes to 97 * 31 + 98 = 3105, so a block with no style hashes to
        // 3105 * 31 = 96255.
        int hashCode = this.value.hashCode() * 31;
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = this.style;
        return hashCode + (widgetsKitTextStyleDto == null ? 0 : widgetsKitTextStyleDto.hashCode());
    }

    @Override
    public String toString() {
        String str = this.value;
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = this.style;
        return "WidgetsKitTextBlockDto(value=" + str + ", style=" + widgetsKitTextStyleDto + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.value);
        WidgetsKitTextStyleDto widgetsKitTextStyleDto = this.style;
        // Writes 0 alone for a missing style, or 1 followed by the style's fields; the reader
        // relies on this flag to know whether style data follows.
        if (widgetsKitTextStyleDto == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        widgetsKitTextStyleDto.writeToParcel(parcel, i);
    }
}
