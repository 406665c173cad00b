/*
 * Holds one icon: a list of image variants, an optional style and an optional action. Gson fills
 * it from the JSON keys named in the annotations, and Android passes it between components as a
 * Parcelable. writeToParcel writes the items as a count followed by each item, then a 0/1 flag
 * before the style, then the action. The nested creator reads these back in exactly that order, so
 * any change to one side must be mirrored on the other.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Represents an icon in Widget Kit UI.
 */
public final class WidgetsKitIconDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitIconDto> CREATOR = new WidgetsKitIconDtoCreator();

    /**
     * Must be non-null: hashCode and writeToParcel call methods on it without a null check, while
     * equals tolerates null through Intrinsics.areEqual.
     */
    @SerializedName("items")
    private final List<WidgetsKitImageItemDto> items;

    @SerializedName("style")
    private final WidgetsKitIconStyleDto style;

    @SerializedName("action")
    private final WidgetsKitActionDto action;

    public WidgetsKitIconDto(List<WidgetsKitImageItemDto> items, WidgetsKitIconStyleDto style,
            WidgetsKitActionDto action) {
        this.items = items;
        this.style = style;
        this.action = action;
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
        if (!(o instanceof WidgetsKitIconDto)) {
            return false;
        }
        WidgetsKitIconDto dto = (WidgetsKitIconDto) o;
        if (!Intrinsics.areEqual(this.items, dto.items)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.style, dto.style)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.action, dto.action)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields as (items * 31 + style) * 31 + action, with a null style or action
        // counting as 0.
        int items = this.items.hashCode() * 31;
        WidgetsKitIconStyleDto style = this.style;
        int result = (items + (style == null ? 0 : style.hashCode())) * 31;
        WidgetsKitActionDto action = this.action;
        return result + (action != null ? action.hashCode() : 0);
    }

    @Override
    public String toString() {
        List<WidgetsKitImageItemDto> items = this.items;
        WidgetsKitIconStyleDto style = this.style;
        WidgetsKitActionDto action = this.action;
        return "WidgetsKitIconDto(items=" + items + ", style=" + style + ", action=" + action + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        List<WidgetsKitImageItemDto> items = this.items;
        // The count goes first so the creator knows how many items to read; an empty list writes
        // only 0.
        parcel.writeInt(items.size());
        for (WidgetsKitImageItemDto widgetsKitImageItemDto : items) {
            widgetsKitImageItemDto.writeToParcel(parcel, flags);
        }
        WidgetsKitIconStyleDto style = this.style;
        // A 0 marks a null style, and nothing else is written for it; a 1 means the style's own
        // fields follow.
        if (style == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            style.writeToParcel(parcel, flags);
        }
        // writeParcelable also records the action's class name and accepts null, which is why the
        // reader must supply a class loader.
        parcel.writeParcelable(this.action, flags);
    }

    public static final class WidgetsKitIconDtoCreator implements Parcelable.Creator<WidgetsKitIconDto> {
        @Override
        public final WidgetsKitIconDto createFromParcel(Parcel parcel) {
            // With a count of 0 the loop body never runs, and the icon gets an empty list rather
            // than null.
            int readInt = parcel.readInt();
            ArrayList arrayList = new ArrayList(readInt);
            for (int i = 0; i != readInt; i++) {
                arrayList.add(WidgetsKitImageItemDto.CREATOR.createFromParcel(parcel));
            }
            // Reads the flag written before the style; only a 1 is followed by style data.
            WidgetsKitIconStyleDto style = parcel.readInt() == 0 ? null :
                    WidgetsKitIconStyleDto.CREATOR.createFromParcel(parcel);
            // The action is read last, matching the write order, and its class is resolved through
            // this class's loader.
            return new WidgetsKitIconDto(arrayList, style,
                    (WidgetsKitActionDto) parcel.readParcelable(WidgetsKitIconDto.class.getClassLoader()));
        }

        @Override
        public final WidgetsKitIconDto[] newArray(int size) {
            return new WidgetsKitIconDto[size];
        }
    }
}
