/*
 * Holds optional text styles for a title and a subtitle, filled from JSON by Gson through their
 * SerializedName keys and passed between Android components as a Parcelable. writeToParcel and the
 * Creator share one layout: a 0/1 presence flag before each style, title first, so the two must
 * change together.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeInternalRootStyleDto implements Parcelable {
    @SerializedName("title")
    private final WidgetsKitTextStyleDto title;
    @SerializedName("subtitle")
    private final WidgetsKitTextStyleDto subtitle;
    public static final Parcelable.Creator<WidgetsKitTypeInternalRootStyleDto> CREATOR = new WidgetsKitTypeInternalRootStyleDtoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetsKitTypeInternalRootStyleDto)) return false;
        WidgetsKitTypeInternalRootStyleDto tmp = (WidgetsKitTypeInternalRootStyleDto) other;
        // Intrinsics.areEqual is a null-safe equals, so two instances with both styles null
        // compare equal.
        if (!Intrinsics.areEqual(title, tmp.title)) return false;
        if (!Intrinsics.areEqual(subtitle, tmp.subtitle)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Two nulls hash to 0. A title hash t alone gives t*31, and with a subtitle hash s the
        // result is t*31+s.
        hash = hash * 31 + (title != null ? title.hashCode() : 0);
        hash = hash * 31 + (subtitle != null ? subtitle.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        final WidgetsKitTextStyleDto title = this.title;
        final WidgetsKitTextStyleDto subtitle = this.subtitle;
        return "WidgetsKitTypeInternalRootStyleDto(title=" + title + ", subtitle=" + subtitle + ")";
    }

    public WidgetsKitTypeInternalRootStyleDto(WidgetsKitTextStyleDto title,
            WidgetsKitTextStyleDto subtitle) {
        super();
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // For example, a title with a null subtitle writes 1, the title data, 0; an empty instance
        // writes 0, 0.
        if (this.title == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            this.title.writeToParcel(parcel, flags);
        }
        if (this.subtitle == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            this.subtitle.writeToParcel(parcel, flags);
        }
    }

    /**
     * Both styles are null, which is the same result as reading a parcel holding 0, 0.
     */
    public WidgetsKitTypeInternalRootStyleDto() {
        this(null, null);
    }
    public static final class WidgetsKitTypeInternalRootStyleDtoCreator implements Parcelable.Creator<WidgetsKitTypeInternalRootStyleDto> {
        @Override
        public final WidgetsKitTypeInternalRootStyleDto createFromParcel(Parcel parcel) {
            // Arguments evaluate left to right, so the title flag and its data are read before the
            // subtitle flag, matching writeToParcel.
            return new WidgetsKitTypeInternalRootStyleDto((parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel)), (parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel)));
        }

        @Override
        public final WidgetsKitTypeInternalRootStyleDto[] newArray(int size) {
            return new WidgetsKitTypeInternalRootStyleDto[size];
        }
    }
}
