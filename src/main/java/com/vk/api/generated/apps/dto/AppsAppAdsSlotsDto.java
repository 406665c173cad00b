/*
 * Carries two lists of integer slot ids, interstitial and rewarded, which Gson fills from the JSON
 * keys in the annotations and which are copied across an Android Parcel. writeToParcel writes each
 * list as its size followed by its elements, interstitial first, and ParcelCreator reads the two
 * blocks back in that order into new ArrayLists. Neither list has a presence marker, so both must
 * be non-null for writeToParcel and hashCode to work.
 */
package com.vk.api.generated.apps.dto;

import android.os.Parcelable;

public final class AppsAppAdsSlotsDto implements Parcelable {
    @com.google.gson.annotations.SerializedName("interstitial_slot_ids")
    private final java.util.List<java.lang.Integer> interstitialSlotIds;

    @com.google.gson.annotations.SerializedName("rewarded_slot_ids")
    private final java.util.List<java.lang.Integer> rewardedSlotIds;

    public AppsAppAdsSlotsDto(java.util.List<java.lang.Integer> interstitialSlotIds,
            java.util.List<java.lang.Integer> rewardedSlotIds) {
        this.interstitialSlotIds = interstitialSlotIds;
        this.rewardedSlotIds = rewardedSlotIds;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public final java.util.List<java.lang.Integer> getInterstitialSlotIds() {
        return interstitialSlotIds;
    }

    public final java.util.List<java.lang.Integer> getRewardedSlotIds() {
        return rewardedSlotIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(interstitialSlotIds.size());
        // Each element is unboxed before writing, so a null element inside the list cannot be
        // written.
        for(java.lang.Integer it : interstitialSlotIds) dest.writeInt(it);
        dest.writeInt(rewardedSlotIds.size());
        for(java.lang.Integer it : rewardedSlotIds) dest.writeInt(it);
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if(this == o) return true;
        if(!(o instanceof AppsAppAdsSlotsDto)) return false;
        AppsAppAdsSlotsDto other = (AppsAppAdsSlotsDto) o;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(interstitialSlotIds, other.interstitialSlotIds)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(rewardedSlotIds, other.rewardedSlotIds)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Calls hashCode on each list directly, so a null list throws here. List.hashCode depends
        // on element order, so [1, 2] and [2, 1] hash differently.
        result = 31 * result + interstitialSlotIds.hashCode();
        result = 31 * result + rewardedSlotIds.hashCode();
        return result;
    }

    @Override
    public java.lang.String toString() {
        java.lang.String result = "";
        result += "interstitialSlotIds=" + interstitialSlotIds + ", ";
        result += "rewardedSlotIds=" + rewardedSlotIds;
        return "AppsAppAdsSlotsDto(" + result + ")";
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator<com.vk.api.generated.apps.dto.AppsAppAdsSlotsDto> {
        @Override
        public final com.vk.api.generated.apps.dto.AppsAppAdsSlotsDto createFromParcel(android.os.Parcel source) {
            // The size prefix sets both the ArrayList capacity and the loop count; a size of 0
            // gives an empty list, not null.
            int interstitialSize = source.readInt();
            java.util.ArrayList<java.lang.Integer> interstitialSlotIds = new java.util.ArrayList<>(interstitialSize);
            // The loop stops on equality, so it relies on the size being the non-negative count
            // that writeToParcel wrote.
            for (int i = 0; i != interstitialSize; i++) {
                interstitialSlotIds.add(source.readInt());
            }
            // The rewarded block starts right after the last interstitial element, so both lists
            // must be read in full and in this order.
            int rewardedSize = source.readInt();
            java.util.ArrayList<java.lang.Integer> rewardedSlotIds = new java.util.ArrayList<>(rewardedSize);
            for (int i = 0; i != rewardedSize; i++) {
                rewardedSlotIds.add(source.readInt());
            }
            return new AppsAppAdsSlotsDto(
                interstitialSlotIds, 
                rewardedSlotIds
            );
        }

        @Override
        public final com.vk.api.generated.apps.dto.AppsAppAdsSlotsDto[] newArray(int size) {
            return new AppsAppAdsSlotsDto[size];
        }
    }

    public static final android.os.Parcelable.Creator<com.vk.api.generated.apps.dto.AppsAppAdsSlotsDto> CREATOR = new ParcelCreator();
}
