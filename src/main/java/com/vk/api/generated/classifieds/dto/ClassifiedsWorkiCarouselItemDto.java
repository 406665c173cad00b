/*
 * Immutable item record of five strings, an optional Integer category and a nested link button,
 * mapped from JSON by Gson and carried as a Parcelable. The parcel layout is the five strings,
 * then a presence int followed by the category value only when present, then the button written
 * with writeParcelable. Creator reads these back in the same order. equals compares every field
 * null-safely through Intrinsics.areEqual, but hashCode null-checks only distance, categoryId and
 * actionButton.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.base.dto.BaseLinkButtonDto;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedsWorkiCarouselItemDto implements Parcelable {
    public static final Parcelable.Creator<ClassifiedsWorkiCarouselItemDto> CREATOR = new Creator();
    /**
     * The JSON key "id" is stored in itemId, and toString prints it under the label "id=".
     */
    @SerializedName("id")
    private final String itemId;
    @SerializedName("company")
    private final String company;
    @SerializedName("profession")
    private final String profession;
    @SerializedName("salary")
    private final String salary;
    @SerializedName("distance")
    private final String distance;
    @SerializedName("category_id")
    private final Integer categoryId;
    @SerializedName("action_button")
    private final BaseLinkButtonDto actionButton;

    public ClassifiedsWorkiCarouselItemDto(String itemId, String company, String profession, String salary, String distance, Integer categoryId, BaseLinkButtonDto actionButton) {
        this.itemId = itemId;
        this.company = company;
        this.profession = profession;
        this.salary = salary;
        this.distance = distance;
        this.categoryId = categoryId;
        this.actionButton = actionButton;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClassifiedsWorkiCarouselItemDto)) {
            return false;
        }
        ClassifiedsWorkiCarouselItemDto classifiedsWorkiCarouselItemDto = (ClassifiedsWorkiCarouselItemDto) o;
        return Intrinsics.areEqual(this.itemId, classifiedsWorkiCarouselItemDto.itemId) && Intrinsics.areEqual(this.company, classifiedsWorkiCarouselItemDto.company) && Intrinsics.areEqual(this.profession, classifiedsWorkiCarouselItemDto.profession) && Intrinsics.areEqual(this.salary, classifiedsWorkiCarouselItemDto.salary) && Intrinsics.areEqual(this.distance, classifiedsWorkiCarouselItemDto.distance) && Intrinsics.areEqual(this.categoryId, classifiedsWorkiCarouselItemDto.categoryId) && Intrinsics.areEqual(this.actionButton, classifiedsWorkiCarouselItemDto.actionButton);
    }

    @Override
    public final int hashCode() {
        // The first four strings are hashed without null checks, so hashCode requires itemId,
        // company, profession and salary to be non-null. Each step multiplies the running total by
        // 31 before the next field is added.
        int hash = (((this.itemId.hashCode() * 31 + this.company.hashCode()) * 31 + this.profession.hashCode()) * 31 + this.salary.hashCode()) * 31;
        String distance = this.distance;
        // Nullable fields contribute 0 when null, so a null distance and a distance whose hash is
        // 0 produce the same contribution.
        int hashCode = (hash + (distance == null ? 0 : distance.hashCode())) * 31;
        Integer categoryId = this.categoryId;
        int hashCode2 = (hashCode + (categoryId == null ? 0 : categoryId.hashCode())) * 31;
        BaseLinkButtonDto baseLinkButtonDto = this.actionButton;
        return hashCode2 + (baseLinkButtonDto != null ? baseLinkButtonDto.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String itemId = this.itemId;
        String company = this.company;
        String profession = this.profession;
        String salary = this.salary;
        String distance = this.distance;
        Integer categoryId = this.categoryId;
        BaseLinkButtonDto baseLinkButtonDto = this.actionButton;
        StringBuilder sb = new StringBuilder("ClassifiedsWorkiCarouselItemDto(id=");
        sb.append(itemId);
        sb.append(", company=");
        sb.append(company);
        sb.append(", profession=");
        sb.append(profession);
        sb.append(", salary=");
        sb.append(salary);
        sb.append(", distance=");
        sb.append(distance);
        sb.append(", categoryId=");
        sb.append(categoryId);
        sb.append(", actionButton=");
        sb.append(baseLinkButtonDto);
        sb.append(")");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.itemId);
        parcel.writeString(this.company);
        parcel.writeString(this.profession);
        parcel.writeString(this.salary);
        parcel.writeString(this.distance);
        Integer categoryId = this.categoryId;
        // A presence int distinguishes null from a value. A categoryId of 7 writes the ints 1 and
        // 7, while null writes a single 0; createFromParcel expects exactly this shape.
        if (categoryId == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The Integer is auto-unboxed here, which is reached only after the null check above.
            parcel.writeInt(categoryId);
        }
        // writeParcelable stores the object's class name along with its data, which lets
        // readParcelable in createFromParcel locate the button's creator.
        parcel.writeParcelable(this.actionButton, i);
    }

    public static final class Creator implements Parcelable.Creator<ClassifiedsWorkiCarouselItemDto> {
        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiCarouselItemDto createFromParcel(Parcel parcel) {
            // The arguments are read left to right in write order. The ternary consumes the
            // presence int and reads the category int only when that flag is nonzero. This class's
            // class loader is used to resolve the button's class.
            return new ClassifiedsWorkiCarouselItemDto(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()), (BaseLinkButtonDto) parcel.readParcelable(ClassifiedsWorkiCarouselItemDto.class.getClassLoader()));
        }

        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiCarouselItemDto[] newArray(int i) {
            // Returns an array of nulls of length i for Parcel's typed-array reads.
            return new ClassifiedsWorkiCarouselItemDto[i];
        }
    }
}
