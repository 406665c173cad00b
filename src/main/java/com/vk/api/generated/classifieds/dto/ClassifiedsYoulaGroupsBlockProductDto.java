/*
 * Holds a product from a groups block as three nullable strings: id, title and price. Gson fills
 * them by the JSON keys, and nothing in the class changes them later. equals and hashCode cover
 * all three fields. writeToParcel and Creator.createFromParcel carry the fields through a Parcel
 * in the order id, title, price.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A product shown in a classifieds groups block.
 */
public final class ClassifiedsYoulaGroupsBlockProductDto implements Parcelable {
    public static final Parcelable.Creator<ClassifiedsYoulaGroupsBlockProductDto> CREATOR = new Creator();

    @SerializedName("id")
    private final String id;

    @SerializedName("title")
    private final String title;

    /**
     * The price is kept as the string received, not as a number; nothing here parses it or
     * compares it as an amount.
     */
    @SerializedName("price")
    private final String price;

    public ClassifiedsYoulaGroupsBlockProductDto(String id, String title, String price) {
        this.id = id;
        this.title = title;
        this.price = price;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getPrice() {
        return this.price;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClassifiedsYoulaGroupsBlockProductDto)) {
            return false;
        }
        ClassifiedsYoulaGroupsBlockProductDto dto = (ClassifiedsYoulaGroupsBlockProductDto) other;
        // All three strings must match, with nulls counting as equal, so the same id with a
        // different price gives a different object.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.title, dto.title) && Intrinsics.areEqual(this.price, dto.price);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // For id "A" with the rest null, the fold runs 65, then 2015, then 62465.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + (this.price == null ? 0 : this.price.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ClassifiedsYoulaGroupsBlockProductDto(id=" + this.id + ", title=" + this.title + ", price=" + this.price + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.title);
        parcel.writeValue(this.price);
    }

    public static final class Creator implements Parcelable.Creator<ClassifiedsYoulaGroupsBlockProductDto> {
        @Override
        public ClassifiedsYoulaGroupsBlockProductDto createFromParcel(Parcel parcel) {
            ClassLoader loader = ClassifiedsYoulaGroupsBlockProductDto.class.getClassLoader();
            // All three reads cast to String, so a change in read order would raise no error but
            // would put values in the wrong fields; the order must track writeToParcel.
            return new ClassifiedsYoulaGroupsBlockProductDto((String) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public ClassifiedsYoulaGroupsBlockProductDto[] newArray(int size) {
            return new ClassifiedsYoulaGroupsBlockProductDto[size];
        }
    }
}
