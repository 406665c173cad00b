/*
 * Like MarketCommunityRatingDto, pairs a rating held as a nullable String from the JSON key rating
 * with a nullable Integer reviewsCount from reviews_count. It is a separate final type, so equals
 * rejects instances of any other class even when their field values are identical. Its parcel
 * layout is rating, then reviewsCount.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The services rating of a community.
 */
public final class MarketCommunityServiceRatingDto implements Parcelable {
    public static final Parcelable.Creator<MarketCommunityServiceRatingDto> CREATOR = new Creator();

    @SerializedName("rating")
    private final String rating;

    /**
     * Boxed Integer that may be null, so unbox it only after a null check.
     */
    @SerializedName("reviews_count")
    private final Integer reviewsCount;

    public MarketCommunityServiceRatingDto(String rating, Integer reviewsCount) {
        this.rating = rating;
        this.reviewsCount = reviewsCount;
    }

    public final String getRating() {
        return this.rating;
    }

    public final Integer getReviewsCount() {
        return this.reviewsCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarketCommunityServiceRatingDto)) {
            return false;
        }
        MarketCommunityServiceRatingDto dto = (MarketCommunityServiceRatingDto) other;
        // Returns true only when both fields match, with null matching null.
        return Intrinsics.areEqual(this.rating, dto.rating) && Intrinsics.areEqual(this.reviewsCount, dto.reviewsCount);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.rating == null ? 0 : this.rating.hashCode());
        result = result * 31 + (this.reviewsCount == null ? 0 : this.reviewsCount.hashCode());
        // A null rating with 3 reviews gives (0*31+0)*31+3 = 3.
        return result;
    }

    @Override
    public String toString() {
        return "MarketCommunityServiceRatingDto(rating=" + this.rating + ", reviewsCount=" + this.reviewsCount + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.rating);
        parcel.writeValue(this.reviewsCount);
    }

    public static final class Creator implements Parcelable.Creator<MarketCommunityServiceRatingDto> {
        @Override
        public MarketCommunityServiceRatingDto createFromParcel(Parcel parcel) {
            ClassLoader loader = MarketCommunityServiceRatingDto.class.getClassLoader();
            // Reads rating as a String, then reviewsCount as an Integer; changing the write order
            // without changing this would throw ClassCastException for non-null values.
            return new MarketCommunityServiceRatingDto((String) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public MarketCommunityServiceRatingDto[] newArray(int size) {
            // Creates a new array of the given length with every element null.
            return new MarketCommunityServiceRatingDto[size];
        }
    }
}
