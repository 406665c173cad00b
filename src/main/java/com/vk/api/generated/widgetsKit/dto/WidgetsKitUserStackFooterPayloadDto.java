/*
 * Has the same shape as the base user-stack payload, plus a description string that comes first.
 * In a Parcel the description goes out via writeString, then the item count and each item via
 * writeParcelable, then the action, then a 0/1 flag followed by the count when it is present; the
 * Creator mirrors that sequence. hashCode dereferences description and items, so both must be
 * non-null there, while equals compares every field null-safely.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitUserStackFooterPayloadDto implements Parcelable {
    public static final android.os.Parcelable.Creator<WidgetsKitUserStackFooterPayloadDto> CREATOR = new WidgetsKitUserStackFooterPayloadDtoCreator();

    @SerializedName(value = "action")
    private final WidgetsKitActionDto action;

    @SerializedName(value = "count")
    private final Integer count;

    @SerializedName(value = "description")
    private final String description;

    @SerializedName(value = "items")
    private final List<WidgetsKitImageBlockDto> items;

    public WidgetsKitUserStackFooterPayloadDto(String str, List<? extends WidgetsKitImageBlockDto> list, WidgetsKitActionDto widgetsKitActionDto, Integer num) {
        this.description = str;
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
        if (!(obj instanceof WidgetsKitUserStackFooterPayloadDto)) {
            return false;
        }
        WidgetsKitUserStackFooterPayloadDto widgetsKitUserStackFooterPayloadDto = (WidgetsKitUserStackFooterPayloadDto) obj;
        return Intrinsics.areEqual(this.description, widgetsKitUserStackFooterPayloadDto.description) && Intrinsics.areEqual(this.items, widgetsKitUserStackFooterPayloadDto.items) && Intrinsics.areEqual(this.action, widgetsKitUserStackFooterPayloadDto.action) && Intrinsics.areEqual(this.count, widgetsKitUserStackFooterPayloadDto.count);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Example: a description of "a" (hash 97) with an empty items list (hash 1) gives
        // (97*31+1)*31 = 93248 before action and count are added in.
        int hashCode = ((this.description.hashCode() * 31) + this.items.hashCode()) * 31;
        WidgetsKitActionDto widgetsKitActionDto = this.action;
        int hashCode2 = (hashCode + (widgetsKitActionDto == null ? 0 : widgetsKitActionDto.hashCode())) * 31;
        Integer num = this.count;
        return hashCode2 + (num != null ? num.hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        String str = this.description;
        List<WidgetsKitImageBlockDto> list = this.items;
        WidgetsKitActionDto widgetsKitActionDto = this.action;
        Integer num = this.count;
        StringBuilder sb = new StringBuilder("WidgetsKitUserStackFooterPayloadDto(description=");
        sb.append(str);
        sb.append(", items=");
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
        // Written first, so the Creator must read the string before it reads the item count.
        parcel.writeString(this.description);
        List<WidgetsKitImageBlockDto> list = this.items;
        parcel.writeInt(list.size());
        Iterator<WidgetsKitImageBlockDto> it = list.iterator();
        while (it.hasNext()) {
            // Each item carries its class name, which the Creator resolves with this DTO's class
            // loader.
            parcel.writeParcelable(it.next(), flags);
        }
        // writeParcelable accepts a null action, and readParcelable then returns null.
        parcel.writeParcelable(this.action, flags);
        Integer num = this.count;
        if (num == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Example: a count of 3 writes 1 then 3, while a null count writes only 0.
            parcel.writeInt(num);
        }
    }

    public static final class WidgetsKitUserStackFooterPayloadDtoCreator implements android.os.Parcelable.Creator<WidgetsKitUserStackFooterPayloadDto> {

        public final WidgetsKitUserStackFooterPayloadDto createFromParcel(Parcel parcel) {
            // Read first to match writeToParcel; the next int is the number of items.
            String readString = parcel.readString();
            int readInt = parcel.readInt();
            ArrayList arrayList = new ArrayList(readInt);
            for (int i = 0; i != readInt; i++) {
                arrayList.add(parcel.readParcelable(WidgetsKitUserStackFooterPayloadDto.class.getClassLoader()));
            }
            // Left-to-right argument evaluation reads the action before the count flag, keeping
            // the written order; a flag of 0 leaves count null.
            return new WidgetsKitUserStackFooterPayloadDto(readString, arrayList, (WidgetsKitActionDto) parcel.readParcelable(WidgetsKitUserStackFooterPayloadDto.class.getClassLoader()), parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()));
        }

        public final WidgetsKitUserStackFooterPayloadDto[] newArray(int size) {
            return new WidgetsKitUserStackFooterPayloadDto[size];
        }
    }
}
