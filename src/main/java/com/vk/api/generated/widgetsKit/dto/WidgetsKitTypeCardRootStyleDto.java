/*
 * Holds card root style settings: an image padding switch plus three optional text styles. Gson
 * maps them from JSON through the serialized names, and Android passes them between components as
 * a Parcelable. writeToParcel and Creator.createFromParcel must stay in step: the boolean goes out
 * as an int, then each text style as a presence int followed by that style's own parcel data. All
 * fields are final, so equals and hashCode, which both use all four fields, stay stable once the
 * object is built.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeCardRootStyleDto implements Parcelable {
    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<WidgetsKitTypeCardRootStyleDto> CREATOR = new Creator();

    @SerializedName("image_padding")
    private final boolean imagePadding;

    @SerializedName("title")
    private final WidgetsKitTextStyleDto title;

    @SerializedName("subtitle")
    private final WidgetsKitTextStyleDto subtitle;

    @SerializedName("second_subtitle")
    private final WidgetsKitTextStyleDto secondSubtitle;

    public WidgetsKitTypeCardRootStyleDto(boolean imagePadding, WidgetsKitTextStyleDto title, WidgetsKitTextStyleDto subtitle, WidgetsKitTextStyleDto secondSubtitle) {
        this.imagePadding = imagePadding;
        this.title = title;
        this.subtitle = subtitle;
        this.secondSubtitle = secondSubtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetsKitTypeCardRootStyleDto)) return false;

        WidgetsKitTypeCardRootStyleDto o = (WidgetsKitTypeCardRootStyleDto) other;

        if (imagePadding != o.imagePadding) return false;
        if (!Intrinsics.areEqual(this.title, o.title)) return false;
        if (!Intrinsics.areEqual(this.subtitle, o.subtitle)) return false;
        return Intrinsics.areEqual(this.secondSubtitle, o.secondSubtitle);
    }

    @Override
    public int hashCode() {
        // The boolean seeds the hash as 1 or 0; with imagePadding true and all three styles null
        // the result is ((1·31+0)·31+0)·31+0 = 29791.
        int result = imagePadding ? 1 : 0;
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.subtitle != null ? this.subtitle.hashCode() : 0);
        result = result * 31 + (this.secondSubtitle != null ? this.secondSubtitle.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitTypeCardRootStyleDto(imagePadding=" + imagePadding + ", title=" + title + ", subtitle=" + subtitle + ", secondSubtitle=" + secondSubtitle + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The boolean is stored as the int 1 or 0, and the reader treats any nonzero value as
        // true.
        out.writeInt(imagePadding ? 1 : 0);
        // A 0 marks an absent title and nothing more is written for it; a 1 is followed by the
        // title's own data, and the reader checks this int to decide whether to parse that data.
        if (title == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            title.writeToParcel(out, flags);
        }
        if (subtitle == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            subtitle.writeToParcel(out, flags);
        }
        if (secondSubtitle == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            secondSubtitle.writeToParcel(out, flags);
        }
    }

    public static final class Creator implements Parcelable.Creator<WidgetsKitTypeCardRootStyleDto> {
        @Override
        public final WidgetsKitTypeCardRootStyleDto createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads happen in exactly the write
            // order: the flag, then the marker and data for title, subtitle and second subtitle.
            // Reordering either the constructor arguments or the writes would misalign every later
            // field.
            return new WidgetsKitTypeCardRootStyleDto(parcel.readInt() != 0, parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final WidgetsKitTypeCardRootStyleDto[] newArray(int i) {
            // Only allocates an array of the requested length with every slot null.
            return new WidgetsKitTypeCardRootStyleDto[i];
        }
    }
}
