/*
 * Holds a vmoji promotion's id and title as Gson reads them, and moves them through Android
 * Parcels in a fixed order: writeToParcel writes id and then title, and Creator reads them back
 * the same way.
 */
package com.vk.api.generated.vmoji.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A vmoji promotion.
 */
public final class VmojiPromotionDto implements Parcelable {
    public static final Parcelable.Creator<VmojiPromotionDto> CREATOR = new Creator();

    @SerializedName("id")
    private final String id;

    @SerializedName("title")
    private final String title;

    public VmojiPromotionDto(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VmojiPromotionDto)) {
            return false;
        }
        VmojiPromotionDto dto = (VmojiPromotionDto) other;
        // Equality and hashing both use id and title, so two promotions with the same id but
        // different titles are different keys in a set or map.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.title, dto.title);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With id = "a" and title null: "a".hashCode() is 97, so the result is 97·31 + 0 = 3007.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "VmojiPromotionDto(id=" + this.id + ", title=" + this.title + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.title);
    }

    public static final class Creator implements Parcelable.Creator<VmojiPromotionDto> {
        @Override
        public VmojiPromotionDto createFromParcel(Parcel parcel) {
            ClassLoader loader = VmojiPromotionDto.class.getClassLoader();
            // Both fields are Strings, so reading them out of order would swap id and title
            // without any error.
            return new VmojiPromotionDto((String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public VmojiPromotionDto[] newArray(int size) {
            return new VmojiPromotionDto[size];
        }
    }
}
