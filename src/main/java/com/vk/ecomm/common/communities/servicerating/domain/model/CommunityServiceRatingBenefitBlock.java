/*
 * Holds a titled list of benefit points and carries it across Android Parcels. writeToParcel
 * writes the title, then the list size, then each point in order. BenefitBlockCreator reads them
 * back in that same order and hands each element to the point's own creator. Equality and hashing
 * cover both fields.
 */
package com.vk.ecomm.common.communities.servicerating.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CommunityServiceRatingBenefitBlock implements Parcelable {
    public static final Parcelable.Creator<CommunityServiceRatingBenefitBlock> CREATOR = new BenefitBlockCreator();

    public final String title;

    public final List<CommunityServiceRatingBenefitPoint> benefits;

    public CommunityServiceRatingBenefitBlock(String title, List<CommunityServiceRatingBenefitPoint> list) {
        this.title = title;
        this.benefits = list;
    }

    public final List<CommunityServiceRatingBenefitPoint> getBenefits() {
        return this.benefits;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommunityServiceRatingBenefitBlock)) {
            return false;
        }
        CommunityServiceRatingBenefitBlock communityServiceRatingBenefitBlock = (CommunityServiceRatingBenefitBlock) obj;
        return Intrinsics.areEqual(this.title, communityServiceRatingBenefitBlock.title) && Intrinsics.areEqual(this.benefits, communityServiceRatingBenefitBlock.benefits);
    }

    @Override
    public int hashCode() {
        // Both fields are dereferenced here, so title and benefits must be non-null for hashing,
        // even though equals compares them in a null-tolerant way.
        return (this.title.hashCode() * 31) + this.benefits.hashCode();
    }

    @Override
    public String toString() {
        return "CommunityServiceRatingBenefitBlock(title=" + this.title + ", benefits=" + this.benefits + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        List<CommunityServiceRatingBenefitPoint> list = this.benefits;
        // The size written here is what the creator reads first to size its list and bound its
        // loop. Without it the reader could not tell where the list ends. Example: two points
        // produce the title string, the int 2, then two point records.
        parcel.writeInt(list.size());
        for (CommunityServiceRatingBenefitPoint next : list) {
            next.writeToParcel(parcel, i);
        }
    }

    public static final class BenefitBlockCreator implements Parcelable.Creator<CommunityServiceRatingBenefitBlock> {
        @Override
        public final CommunityServiceRatingBenefitBlock createFromParcel(Parcel parcel) {
            String readString = parcel.readString();
            int i = parcel.readInt();
            ArrayList arrayList = new ArrayList(i);
            // The loop compares with != against the count, so it runs exactly that many times; a
            // count of zero yields an empty list.
            for (int i2 = 0; i2 != i; i2++) {
                arrayList.add(CommunityServiceRatingBenefitPoint.CREATOR.createFromParcel(parcel));
            }
            return new CommunityServiceRatingBenefitBlock(readString, arrayList);
        }

        @Override
        public final CommunityServiceRatingBenefitBlock[] newArray(int i) {
            // Returns an array of i empty slots, as the Parcelable creator contract expects.
            return new CommunityServiceRatingBenefitBlock[i];
        }
    }
}
