/*
 * Holds the result of turning a post into a product post: a product id, a crossposting link and
 * the post id. Gson fills it from the annotated keys. Parcelling writes productId, crosspostingUrl
 * and then postId as string, string, int, and the nested Creator reads them back in the same order
 * into the constructor. equals, hashCode and toString cover the same three fields.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedsConvertPostToProductPostResponseDto implements Parcelable {
    public static final Parcelable.Creator<ClassifiedsConvertPostToProductPostResponseDto> CREATOR = new Creator();
    @SerializedName("crossposting_url")
    private final String crosspostingUrl;
    /**
     * A primitive int, so it can never be null and is parcelled as a bare int with no presence
     * flag.
     */
    @SerializedName("post_id")
    private final int postId;
    @SerializedName("product_id")
    private final String productId;

    public static final class Creator implements Parcelable.Creator<ClassifiedsConvertPostToProductPostResponseDto> {
        @Override
        public final ClassifiedsConvertPostToProductPostResponseDto createFromParcel(Parcel parcel) {
            // Reads two strings and then one int, mirroring writeToParcel; the constructor takes
            // them in that same order.
            return new ClassifiedsConvertPostToProductPostResponseDto(parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override
        public final ClassifiedsConvertPostToProductPostResponseDto[] newArray(int i) {
            return new ClassifiedsConvertPostToProductPostResponseDto[i];
        }
    }

    public ClassifiedsConvertPostToProductPostResponseDto(String str, String str2, int i) {
        this.productId = str;
        this.crosspostingUrl = str2;
        this.postId = i;
    }

    public final String getCrosspostingUrl() {
        return this.crosspostingUrl;
    }

    public final int getPostId() {
        return this.postId;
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
        if (!(other instanceof ClassifiedsConvertPostToProductPostResponseDto)) {
            return false;
        }
        ClassifiedsConvertPostToProductPostResponseDto classifiedsConvertPostToProductPostResponseDto = (ClassifiedsConvertPostToProductPostResponseDto) other;
        // postId is compared with == as a primitive, while the strings go through
        // Intrinsics.areEqual, which accepts nulls.
        return Intrinsics.areEqual(this.productId, classifiedsConvertPostToProductPostResponseDto.productId) && Intrinsics.areEqual(this.crosspostingUrl, classifiedsConvertPostToProductPostResponseDto.crosspostingUrl) && this.postId == classifiedsConvertPostToProductPostResponseDto.postId;
    }

    public final int hashCode() {
        // Works out as ((h(productId) * 31) + h(crosspostingUrl)) * 31 + postId, since
        // Integer.hashCode returns the int itself; a postId of 5 adds exactly 5.
        return (this.productId.hashCode() * 31 + this.crosspostingUrl.hashCode()) * 31 + Integer.hashCode(this.postId);
    }

    public final String toString() {
        return "ClassifiedsConvertPostToProductPostResponseDto(productId=" + this.productId + ", crosspostingUrl=" + this.crosspostingUrl + ", postId=" + this.postId + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.productId);
        parcel.writeString(this.crosspostingUrl);
        parcel.writeInt(this.postId);
    }
}
