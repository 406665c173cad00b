/*
 * Carries a show flag and an optional updated-at string, filled by Gson and able to pass through a
 * Parcel. writeToParcel writes the flag as an int and then the string, and the Creator reads them
 * back in that order.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitUpdatedTimeDto implements Parcelable {
    public static final android.os.Parcelable.Creator<WidgetsKitUpdatedTimeDto> CREATOR = new WidgetsKitUpdatedTimeDtoCreator();

    @SerializedName(value = "is_show")
    private final boolean isShow;

    @SerializedName(value = "updated_at")
    private final String updatedAt;

    public WidgetsKitUpdatedTimeDto(boolean isShow, String updatedAt) {
        this.isShow = isShow;
        this.updatedAt = updatedAt;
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
        if (!(obj instanceof WidgetsKitUpdatedTimeDto)) {
            return false;
        }
        WidgetsKitUpdatedTimeDto widgetsKitUpdatedTimeDto = (WidgetsKitUpdatedTimeDto) obj;
        return this.isShow == widgetsKitUpdatedTimeDto.isShow && Intrinsics.areEqual(this.updatedAt, widgetsKitUpdatedTimeDto.updatedAt);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Example: isShow true with updatedAt null gives 1*31+0 = 31, and isShow false with
        // updatedAt null gives 0.
        int hash = (this.isShow ? 1 : 0) * 31;
        String str = this.updatedAt;
        return hash + (str == null ? 0 : str.hashCode());
    }

    @Override // java.lang.Object
    public String toString() {
        return "WidgetsKitUpdatedTimeDto(isShow=" + this.isShow + ", updatedAt=" + this.updatedAt + ')';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The boolean goes out as 1 or 0, since it is stored as an int.
        parcel.writeInt(this.isShow ? 1 : 0);
        // writeString accepts null and readString then returns null, so a missing updatedAt
        // survives the round trip.
        parcel.writeString(this.updatedAt);
    }

    public static final class WidgetsKitUpdatedTimeDtoCreator implements android.os.Parcelable.Creator<WidgetsKitUpdatedTimeDto> {

        public final WidgetsKitUpdatedTimeDto createFromParcel(Parcel parcel) {
            // Any non-zero int reads back as true, and the int must be read before the string to
            // match the write order.
            return new WidgetsKitUpdatedTimeDto(parcel.readInt() != 0, parcel.readString());
        }

        public final WidgetsKitUpdatedTimeDto[] newArray(int size) {
            return new WidgetsKitUpdatedTimeDto[size];
        }
    }
}
