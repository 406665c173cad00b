/*
 * Holds one optional text style for a title, filled from the JSON "title" key by Gson and passed
 * as a Parcelable. The parcel holds a 0/1 flag followed by the style data only when the flag is 1,
 * and the Creator reads it back in that order.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypePlaceholderRootStyleDto implements Parcelable {
    @SerializedName("title")
    private final WidgetsKitTextStyleDto title;
    public static final Parcelable.Creator<WidgetsKitTypePlaceholderRootStyleDto> CREATOR = new WidgetsKitTypePlaceholderRootStyleDtoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetsKitTypePlaceholderRootStyleDto)) return false;
        WidgetsKitTypePlaceholderRootStyleDto tmp = (WidgetsKitTypePlaceholderRootStyleDto) other;
        // The null-safe comparison makes two title-less instances equal.
        if (!Intrinsics.areEqual(title, tmp.title)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the title's hash, or 0 when there is no title, since the starting 0*31 adds
        // nothing.
        hash = hash * 31 + (title != null ? title.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        final WidgetsKitTextStyleDto title = this.title;
        return "WidgetsKitTypePlaceholderRootStyleDto(title=" + title + ")";
    }

    public WidgetsKitTypePlaceholderRootStyleDto(WidgetsKitTextStyleDto title) {
        super();
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null title writes only the flag 0, and the Creator then skips reading any style data.
        if (this.title == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            this.title.writeToParcel(parcel, flags);
        }
    }

    /**
     * Builds an instance with no title, which equals and hashes the same as one read from a parcel
     * holding 0.
     */
    public WidgetsKitTypePlaceholderRootStyleDto() {
        this(null);
    }
    public static final class WidgetsKitTypePlaceholderRootStyleDtoCreator implements Parcelable.Creator<WidgetsKitTypePlaceholderRootStyleDto> {
        @Override
        public final WidgetsKitTypePlaceholderRootStyleDto createFromParcel(Parcel parcel) {
            // The flag is read first, and WidgetsKitTextStyleDto.CREATOR runs only when the flag
            // is non-zero.
            return new WidgetsKitTypePlaceholderRootStyleDto((parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel)));
        }

        @Override
        public final WidgetsKitTypePlaceholderRootStyleDto[] newArray(int size) {
            return new WidgetsKitTypePlaceholderRootStyleDto[size];
        }
    }
}
