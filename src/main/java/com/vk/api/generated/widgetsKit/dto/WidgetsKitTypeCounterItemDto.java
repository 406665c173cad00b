/*
 * Describes one counter item: a required counter text block, optional title and subtitle text
 * blocks, and an optional action. Gson reads it from JSON, and it is carried across Android
 * components as a Parcelable. The counter is treated as required throughout: hashCode and
 * writeToParcel call it directly, and it is parceled with no presence marker. writeToParcel and
 * Creator.createFromParcel must keep the same field order: counter, title, subtitle, then action.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeCounterItemDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTypeCounterItemDto> CREATOR = new Creator();

    @SerializedName("counter")
    private final WidgetsKitTextBlockDto counter;

    @SerializedName("title")
    private final WidgetsKitTextBlockDto title;

    @SerializedName("subtitle")
    private final WidgetsKitTextBlockDto subtitle;

    @SerializedName("action")
    private final WidgetsKitActionDto action;

    public WidgetsKitTypeCounterItemDto(WidgetsKitTextBlockDto counter, WidgetsKitTextBlockDto title, WidgetsKitTextBlockDto subtitle, WidgetsKitActionDto action) {
        this.counter = counter;
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetsKitTypeCounterItemDto)) return false;

        WidgetsKitTypeCounterItemDto o = (WidgetsKitTypeCounterItemDto) other;

        if (!Intrinsics.areEqual(this.counter, o.counter)) return false;
        if (!Intrinsics.areEqual(this.title, o.title)) return false;
        if (!Intrinsics.areEqual(this.subtitle, o.subtitle)) return false;
        return Intrinsics.areEqual(this.action, o.action);
    }

    @Override
    public int hashCode() {
        // Seeds the hash from counter without a null check, so a null counter throws here instead
        // of hashing to 0 like the other fields.
        int result = this.counter.hashCode();
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.subtitle != null ? this.subtitle.hashCode() : 0);
        result = result * 31 + (this.action != null ? this.action.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitTypeCounterItemDto(counter=" + counter + ", title=" + title + ", subtitle=" + subtitle + ", action=" + action + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Counter goes first with no presence int, and the reader calls the text block creator
        // unconditionally, so both sides rely on it being present.
        counter.writeToParcel(out, flags);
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
        // Unlike the text blocks, action goes through writeParcelable, which records the concrete
        // class name with the data and handles null itself, so no manual presence marker is
        // written.
        out.writeParcelable(this.action, flags);
    }

    public static final class Creator implements Parcelable.Creator<WidgetsKitTypeCounterItemDto> {
        @Override
        public final WidgetsKitTypeCounterItemDto createFromParcel(Parcel parcel) {
            // Reads in write order; the action's class is found by name using this class's loader,
            // and the result is cast to WidgetsKitActionDto.
            return new WidgetsKitTypeCounterItemDto(WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextBlockDto.CREATOR.createFromParcel(parcel), (WidgetsKitActionDto) parcel.readParcelable(WidgetsKitTypeCounterItemDto.class.getClassLoader()));
        }

        @Override
        public final WidgetsKitTypeCounterItemDto[] newArray(int i) {
            return new WidgetsKitTypeCounterItemDto[i];
        }
    }
}
