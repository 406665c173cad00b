/*
 * Holds a stack of image blocks with an optional action and an optional count, mapped from JSON by
 * Gson and passed through a Parcel. writeToParcel writes the item count and each item with
 * writeParcelable, then the action the same way, then a 0/1 flag followed by the count when it is
 * present; the Creator reads exactly this sequence back. hashCode and writeToParcel dereference
 * items, so it must be non-null there, while action and count may be null.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitUserStackBasePayloadDto implements Parcelable {
    public static final android.os.Parcelable.Creator<WidgetsKitUserStackBasePayloadDto> CREATOR = new WidgetsKitUserStackBasePayloadDtoCreator();

    @SerializedName(value = "action")
    private final WidgetsKitActionDto action;

    @SerializedName(value = "count")
    private final Integer count;

    @SerializedName(value = "items")
    private final List<WidgetsKitImageBlockDto> items;

    public WidgetsKitUserStackBasePayloadDto(List<? extends WidgetsKitImageBlockDto> list, WidgetsKitActionDto widgetsKitActionDto, Integer num) {
        // The wildcard list is cast unchecked to List<WidgetsKitImageBlockDto>, and the reference
        // passed in is stored as is.
        this.items = (List<WidgetsKitImageBlockDto>) list;
        this.action = widgetsKitActionDto;
        this.count = num;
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
        if (!(obj instanceof WidgetsKitUserStackBasePayloadDto)) {
            return false;
        }
        WidgetsKitUserStackBasePayloadDto widgetsKitUserStackBasePayloadDto = (WidgetsKitUserStackBasePayloadDto) obj;
        return Intrinsics.areEqual(this.items, widgetsKitUserStackBasePayloadDto.items) && Intrinsics.areEqual(this.action, widgetsKitUserStackBasePayloadDto.action) && Intrinsics.areEqual(this.count, widgetsKitUserStackBasePayloadDto.count);
    }

    @Override // java.lang.Object
    public int hashCode() {
        int hashCode = this.items.hashCode() * 31;
        WidgetsKitActionDto widgetsKitActionDto = this.action;
        int hashCode2 = (hashCode + (widgetsKitActionDto == null ? 0 : widgetsKitActionDto.hashCode())) * 31;
        Integer num = this.count;
        return hashCode2 + (num != null ? num.hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        List<WidgetsKitImageBlockDto> list = this.items;
        WidgetsKitActionDto widgetsKitActionDto = this.action;
        Integer num = this.count;
        StringBuilder sb = new StringBuilder("WidgetsKitUserStackBasePayloadDto(items=");
        sb.append(list);
        sb.append(", action=");
        sb.append(widgetsKitActionDto);
        sb.append(", count=");
        sb.append(num);
        sb.append(')');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        List<WidgetsKitImageBlockDto> list = this.items;
        parcel.writeInt(list.size());
        Iterator<WidgetsKitImageBlockDto> it = list.iterator();
        while (it.hasNext()) {
            // writeParcelable records the item's concrete class ahead of its data, which is why
            // the Creator passes a class loader to readParcelable.
            parcel.writeParcelable(it.next(), flags);
        }
        // writeParcelable accepts null, and readParcelable then returns null, so a missing action
        // round-trips.
        parcel.writeParcelable(this.action, flags);
        Integer num = this.count;
        if (num == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Example: a count of 7 writes 1 then 7, while a null count writes only 0.
            parcel.writeInt(num);
        }
    }

    public static final class WidgetsKitUserStackBasePayloadDtoCreator implements android.os.Parcelable.Creator<WidgetsKitUserStackBasePayloadDto> {

        public final WidgetsKitUserStackBasePayloadDto createFromParcel(Parcel parcel) {
            int readInt = parcel.readInt();
            ArrayList arrayList = new ArrayList(readInt);
            for (int i = 0; i != readInt; i++) {
                // This DTO's class loader resolves the class name recorded for each item.
                arrayList.add(parcel.readParcelable(WidgetsKitUserStackBasePayloadDto.class.getClassLoader()));
            }
            // Left-to-right argument evaluation reads the action before the count flag, matching
            // the write order; a flag of 0 gives a null count without reading further.
            return new WidgetsKitUserStackBasePayloadDto(arrayList, (WidgetsKitActionDto) parcel.readParcelable(WidgetsKitUserStackBasePayloadDto.class.getClassLoader()), parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()));
        }

        public final WidgetsKitUserStackBasePayloadDto[] newArray(int size) {
            return new WidgetsKitUserStackBasePayloadDto[size];
        }
    }
}
