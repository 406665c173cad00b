/*
 * Describes a table's root style as a list of integer sizes and a list of per-column item styles.
 * In a Parcel each list is stored as a length followed by that many entries, sizes first, and the
 * Creator reads them back in the same order into new ArrayLists. hashCode and writeToParcel
 * dereference both lists, so both must be non-null there, while equals compares them null-safely.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeTableRootStyleDto implements Parcelable {
    public static final android.os.Parcelable.Creator<WidgetsKitTypeTableRootStyleDto> CREATOR = new WidgetsKitTypeTableRootStyleDtoCreator();

    @SerializedName(value = "columns")
    private final List<WidgetsKitTypeTableColumnItemRootStyleDto> columns;

    @SerializedName(value = "sizes")
    private final List<Integer> sizes;

    public WidgetsKitTypeTableRootStyleDto(List<Integer> list, List<WidgetsKitTypeTableColumnItemRootStyleDto> list2) {
        this.sizes = list;
        this.columns = list2;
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
        if (!(obj instanceof WidgetsKitTypeTableRootStyleDto)) {
            return false;
        }
        WidgetsKitTypeTableRootStyleDto widgetsKitTypeTableRootStyleDto = (WidgetsKitTypeTableRootStyleDto) obj;
        return Intrinsics.areEqual(this.sizes, widgetsKitTypeTableRootStyleDto.sizes) && Intrinsics.areEqual(this.columns, widgetsKitTypeTableRootStyleDto.columns);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Example: with sizes and columns both empty, each list hashes to 1 by the List contract,
        // giving 1*31+1 = 32.
        return (this.sizes.hashCode() * 31) + this.columns.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "WidgetsKitTypeTableRootStyleDto(sizes=" + this.sizes + ", columns=" + this.columns + ')';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        List<Integer> list = this.sizes;
        // The length prefix tells the reader how many ints follow; for sizes [2, 3] the parcel
        // holds 2, 2, 3.
        parcel.writeInt(list.size());
        Iterator<Integer> it = list.iterator();
        while (it.hasNext()) {
            parcel.writeInt(it.next().intValue());
        }
        List<WidgetsKitTypeTableColumnItemRootStyleDto> list2 = this.columns;
        parcel.writeInt(list2.size());
        Iterator<WidgetsKitTypeTableColumnItemRootStyleDto> it2 = list2.iterator();
        while (it2.hasNext()) {
            // Each column writes its four flag-prefixed fields inline with no per-item class
            // marker, so the reader must call the column Creator directly rather than
            // readParcelable.
            it2.next().writeToParcel(parcel, flags);
        }
    }

    public static final class WidgetsKitTypeTableRootStyleDtoCreator implements android.os.Parcelable.Creator<WidgetsKitTypeTableRootStyleDto> {

        public final WidgetsKitTypeTableRootStyleDto createFromParcel(Parcel parcel) {
            int readInt = parcel.readInt();
            // The count only presizes the list; a negative count makes the ArrayList constructor
            // throw IllegalArgumentException.
            ArrayList arrayList = new ArrayList(readInt);
            // i belongs to the later loop over columns; this first loop keeps its own counter j.
            int i = 0;
            for (int j = 0; j != readInt; j++) {
                arrayList.add(Integer.valueOf(parcel.readInt()));
            }
            int readInt2 = parcel.readInt();
            ArrayList arrayList2 = new ArrayList(readInt2);
            while (i != readInt2) {
                // Reads one column item in the fixed layout produced by
                // WidgetsKitTypeTableColumnItemRootStyleDto.writeToParcel.
                arrayList2.add(WidgetsKitTypeTableColumnItemRootStyleDto.CREATOR.createFromParcel(parcel));
                i++;
            }
            return new WidgetsKitTypeTableRootStyleDto(arrayList, arrayList2);
        }

        public final WidgetsKitTypeTableRootStyleDto[] newArray(int size) {
            return new WidgetsKitTypeTableRootStyleDto[size];
        }
    }
}
