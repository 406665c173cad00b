/*
 * Holds a popup's title and text as a value object. Equality and the hash are built from both
 * fields, either of which may be null. It travels in a Parcel as two strings.
 */
package com.vk.ecomm.common.communities.servicerating.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The popup a benefit point opens: its title and text.
 */
public final class CommunityServiceRatingBenefitPopupData implements Parcelable {
    public static final Parcelable.Creator<CommunityServiceRatingBenefitPopupData> CREATOR = new Parcelable.Creator<CommunityServiceRatingBenefitPopupData>() {
        @Override
        public CommunityServiceRatingBenefitPopupData createFromParcel(Parcel parcel) {
            // Reads the fields back in the order writeToParcel wrote them, title then description;
            // changing one order without the other would swap the fields.
            return new CommunityServiceRatingBenefitPopupData(parcel.readString(), parcel.readString());
        }

        @Override
        public CommunityServiceRatingBenefitPopupData[] newArray(int size) {
            return new CommunityServiceRatingBenefitPopupData[size];
        }
    };

    public final String title;
    public final String description;

    public CommunityServiceRatingBenefitPopupData(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(obj instanceof CommunityServiceRatingBenefitPopupData)) {
            return false;
        }
        CommunityServiceRatingBenefitPopupData other = (CommunityServiceRatingBenefitPopupData) obj;
        return Objects.equals(title, other.title) && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects have the same hash.
        return Objects.hash(title, description);
    }

    @Override
    public String toString() {
        return "CommunityServiceRatingBenefitPopupData(title=" + title + ", description=" + description + ')';
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(description);
    }
}
