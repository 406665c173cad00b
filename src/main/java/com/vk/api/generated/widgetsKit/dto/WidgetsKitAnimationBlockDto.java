/*
 * Holds an animation URL with an optional repeat count and moves both through an Android Parcel.
 * The nullable Integer is sent as a presence int, followed by the count itself when it is set. The
 * creator reads back exactly that shape. Equality uses Kotlin's null-safe comparison on both
 * fields.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitAnimationBlockDto implements Parcelable {
    @SerializedName("url")
    private final String url;

    @SerializedName("repeat_count")
    private final Integer repeatCount;

    public WidgetsKitAnimationBlockDto(String url, Integer repeatCount) {
        this.url = url;
        this.repeatCount = repeatCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetsKitAnimationBlockDto)) {
            return false;
        }

        WidgetsKitAnimationBlockDto that = (WidgetsKitAnimationBlockDto) other;
        if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.repeatCount, that.repeatCount)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null repeatCount adds 0, so the hash becomes 31 * url.hashCode(); a count of 3 adds 3
        // instead.
        int result = this.url.hashCode();
        result = 31 * result + (this.repeatCount == null ? 0 : this.repeatCount.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitAnimationBlockDto(url=" + this.url + ", repeatCount=" + this.repeatCount + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // The flag lets the reader tell null from a real 0. A count of 3 writes 1 then 3, while
        // null writes just 0.
        dest.writeInt(this.repeatCount == null ? 0 : 1);
        if (this.repeatCount != null) {
            dest.writeInt(this.repeatCount);
        }
    }

    public static final class WidgetsKitAnimationBlockDtoCreator implements Parcelable.Creator<WidgetsKitAnimationBlockDto> {
        @Override
        public WidgetsKitAnimationBlockDto createFromParcel(Parcel source) {
            String url = source.readString();
            // The value int is read only after a nonzero flag, so the bytes consumed match what
            // writeToParcel wrote.
            Integer repeatCount = source.readInt() == 0 ? null : Integer.valueOf(source.readInt());
            WidgetsKitAnimationBlockDto result = new WidgetsKitAnimationBlockDto(url, repeatCount);
            return result;
        }

        @Override
        public WidgetsKitAnimationBlockDto[] newArray(int size) {
            return new WidgetsKitAnimationBlockDto[size];
        }
    }

    public static final Parcelable.Creator<WidgetsKitAnimationBlockDto> CREATOR = new WidgetsKitAnimationBlockDtoCreator();
}
