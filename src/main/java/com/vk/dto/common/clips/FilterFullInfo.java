/*
 * Pairs a FilterInfo with a start and an end time in milliseconds and passes it through an Android
 * Parcel directly instead of through the app Serializer. writeToParcel writes the filter info
 * first, then the start, then the end. FilterFullInfoCreator reads them back in that same order.
 * equals and hashCode combine all three fields.
 */
package com.vk.dto.common.clips;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class FilterFullInfo implements Parcelable {
    public static final Parcelable.Creator<FilterFullInfo> CREATOR = new FilterFullInfoCreator();

    public final FilterInfo filterInfo;
    public final long startTimeMs;
    public final long endTimeMs;

    public FilterFullInfo(FilterInfo filterInfo, long startTimeMs, long endTimeMs) {
        this.filterInfo = filterInfo;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }

    public final long getEndTimeMs() {
        return this.endTimeMs;
    }

    public final FilterInfo getFilterInfo() {
        return this.filterInfo;
    }

    public final long getStartTimeMs() {
        return this.startTimeMs;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilterFullInfo)) {
            return false;
        }
        FilterFullInfo filterFullInfo = (FilterFullInfo) obj;
        // Intrinsics.areEqual compares filterInfo null-safely through its equals, while the two
        // times are compared as primitives.
        return Intrinsics.areEqual(this.filterInfo, filterFullInfo.filterInfo) && this.startTimeMs == filterFullInfo.startTimeMs && this.endTimeMs == filterFullInfo.endTimeMs;
    }

    public int hashCode() {
        // Applies the usual multiply-by-31 fold. For example, with start 0 and end 1000 the result
        // is (f*31 + 0)*31 + 1000, where f is the filter info's hash.
        return (((this.filterInfo.hashCode() * 31) + Long.hashCode(this.startTimeMs)) * 31) + Long.hashCode(this.endTimeMs);
    }

    public String toString() {
        return "FilterFullInfo(filterInfo=" + this.filterInfo + ", startTimeMs=" + this.startTimeMs + ", endTimeMs=" + this.endTimeMs + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The FilterInfo data goes first in the shared parcel, so FilterInfo.CREATOR has to read
        // it first on the way back.
        this.filterInfo.writeToParcel(parcel, i);
        parcel.writeLong(this.startTimeMs);
        parcel.writeLong(this.endTimeMs);
    }

    public static final class FilterFullInfoCreator implements Parcelable.Creator<FilterFullInfo> {
        @Override
        public final FilterFullInfo createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the FilterInfo is read before the longs.
            // The first readLong becomes startTimeMs and the second becomes endTimeMs, matching
            // the write order.
            return new FilterFullInfo(FilterInfo.CREATOR.createFromParcel(parcel), parcel.readLong(), parcel.readLong());
        }

        @Override
        public final FilterFullInfo[] newArray(int i) {
            return new FilterFullInfo[i];
        }
    }
}
