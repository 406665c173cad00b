/*
 * Describes one benefit entry (slug, title, description, archived flag, light and dark image URLs,
 * and a nested popup) and serializes it to a Parcel field by field. The creator must read in
 * exactly the order writeToParcel writes: the three text fields, the flag as an int, the two URLs,
 * and then the popup, handed to the popup's own creator, which reads what popup.writeToParcel
 * wrote. Equality compares all seven fields, and hashCode folds them with the usual multiply-by-31
 * scheme.
 */
package com.vk.ecomm.common.communities.servicerating.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class CommunityServiceRatingBenefitPoint implements Parcelable {
    public static final Parcelable.Creator<CommunityServiceRatingBenefitPoint> CREATOR = new BenefitPointCreator();

    public final String slug;

    public final String title;

    public final String description;

    public final boolean isArchived;

    public final String imageUrlLight;

    public final String imageUrlDark;

    public final CommunityServiceRatingBenefitPopupData popup;

    public CommunityServiceRatingBenefitPoint(String str, String str2, String str3, boolean z, String str4, String str5, CommunityServiceRatingBenefitPopupData communityServiceRatingBenefitPopupData) {
        this.slug = str;
        this.title = str2;
        this.description = str3;
        this.isArchived = z;
        this.imageUrlLight = str4;
        this.imageUrlDark = str5;
        this.popup = communityServiceRatingBenefitPopupData;
    }

    public final String getImageUrlDark() {
        return this.imageUrlDark;
    }

    public final String getImageUrlLight() {
        return this.imageUrlLight;
    }

    public final CommunityServiceRatingBenefitPopupData getPopup() {
        return this.popup;
    }

    public final String getSlug() {
        return this.slug;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommunityServiceRatingBenefitPoint)) {
            return false;
        }
        CommunityServiceRatingBenefitPoint communityServiceRatingBenefitPoint = (CommunityServiceRatingBenefitPoint) obj;
        return Intrinsics.areEqual(this.slug, communityServiceRatingBenefitPoint.slug) && Intrinsics.areEqual(this.title, communityServiceRatingBenefitPoint.title) && Intrinsics.areEqual(this.description, communityServiceRatingBenefitPoint.description) && this.isArchived == communityServiceRatingBenefitPoint.isArchived && Intrinsics.areEqual(this.imageUrlLight, communityServiceRatingBenefitPoint.imageUrlLight) && Intrinsics.areEqual(this.imageUrlDark, communityServiceRatingBenefitPoint.imageUrlDark) && Intrinsics.areEqual(this.popup, communityServiceRatingBenefitPoint.popup);
    }

    public final boolean isArchived() {
        return this.isArchived;
    }

    @Override
    public int hashCode() {
        // Every reference field is dereferenced, so all six must be non-null for hashing, even
        // though equals tolerates nulls. The boolean then adds 1 or 0 to the running sum before
        // the next multiply by 31.
        int hashCode = ((((this.slug.hashCode() * 31) + this.title.hashCode()) * 31) + this.description.hashCode()) * 31;
        boolean z = this.isArchived;
        if (z) {
            z = true;
        }
        return ((((((hashCode + (z ? 1 : 0)) * 31) + this.imageUrlLight.hashCode()) * 31) + this.imageUrlDark.hashCode()) * 31) + this.popup.hashCode();
    }

    public final String getDescription() {
        return this.description;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CommunityServiceRatingBenefitPoint(slug=");
        sb.append(this.slug);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", isArchived=");
        sb.append(this.isArchived);
        sb.append(", imageUrlLight=");
        sb.append(this.imageUrlLight);
        sb.append(", imageUrlDark=");
        sb.append(this.imageUrlDark);
        sb.append(", popup=");
        sb.append(this.popup);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.slug);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        // The flag is stored as int 1 or 0, and the creator reads any non-zero value back as true.
        parcel.writeInt(this.isArchived ? 1 : 0);
        parcel.writeString(this.imageUrlLight);
        parcel.writeString(this.imageUrlDark);
        // The popup is written inline with no null marker, so it must be non-null here. The reader
        // always builds a popup from the bytes that follow.
        this.popup.writeToParcel(parcel, i);
    }

    public static final class BenefitPointCreator implements Parcelable.Creator<CommunityServiceRatingBenefitPoint> {
        @Override
        public final CommunityServiceRatingBenefitPoint createFromParcel(Parcel parcel) {
            // Java evaluates constructor arguments left to right, so the reads happen as listed:
            // slug, title, description, flag, light URL, dark URL, popup. Reordering these
            // arguments without changing writeToParcel to match would misalign every field after
            // the change.
            return new CommunityServiceRatingBenefitPoint(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readString(), parcel.readString(), CommunityServiceRatingBenefitPopupData.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final CommunityServiceRatingBenefitPoint[] newArray(int i) {
            return new CommunityServiceRatingBenefitPoint[i];
        }
    }
}
