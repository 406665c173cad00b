/*
 * Immutable record that combines company, profession and city strings, an int distance, nested
 * geo, availability and optional salary records, and track and vacancy ids. It is mapped from JSON
 * by Gson and carried as a Parcelable. writeToParcel inlines each nested record by calling that
 * record's own writeToParcel, so no class name is stored. Creator reads the nested records back by
 * calling each one's CREATOR directly at the matching position. The write order and the
 * constructor's argument order in createFromParcel must stay identical.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedsWorkiLinkItemDto implements Parcelable {
    public static final Parcelable.Creator<ClassifiedsWorkiLinkItemDto> CREATOR = new Creator();
    @SerializedName("company")
    private final String company;
    @SerializedName("profession")
    private final String profession;
    @SerializedName("city")
    private final String city;
    @SerializedName("distance")
    private final int distance;
    @SerializedName("geo")
    private final ClassifiedsWorkiGeoDto geo;
    @SerializedName("availability")
    private final ClassifiedsWorkiAvailabilityDto availability;
    @SerializedName("salary")
    private final ClassifiedsWorkiSalaryDto salary;
    @SerializedName("track_code")
    private final String trackCode;
    @SerializedName("vacancy_id")
    private final String vacancyId;

    /**
     * The parameter order is the order in which createFromParcel passes its reads, so it mirrors
     * the field order in writeToParcel.
     */
    public ClassifiedsWorkiLinkItemDto(String company, String profession, String city, int distance, ClassifiedsWorkiGeoDto classifiedsWorkiGeoDto, ClassifiedsWorkiAvailabilityDto classifiedsWorkiAvailabilityDto, ClassifiedsWorkiSalaryDto classifiedsWorkiSalaryDto, String trackCode, String vacancyId) {
        this.company = company;
        this.profession = profession;
        this.city = city;
        this.distance = distance;
        this.geo = classifiedsWorkiGeoDto;
        this.availability = classifiedsWorkiAvailabilityDto;
        this.salary = classifiedsWorkiSalaryDto;
        this.trackCode = trackCode;
        this.vacancyId = vacancyId;
    }

    public final ClassifiedsWorkiAvailabilityDto getAvailability() {
        return this.availability;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCompany() {
        return this.company;
    }

    public final int getDistance() {
        return this.distance;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final String getProfession() {
        return this.profession;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClassifiedsWorkiLinkItemDto)) {
            return false;
        }
        ClassifiedsWorkiLinkItemDto classifiedsWorkiLinkItemDto = (ClassifiedsWorkiLinkItemDto) o;
        // Every field is compared null-safely, including the nested records, which use their own
        // equals.
        return Intrinsics.areEqual(this.company, classifiedsWorkiLinkItemDto.company) && Intrinsics.areEqual(this.profession, classifiedsWorkiLinkItemDto.profession) && Intrinsics.areEqual(this.city, classifiedsWorkiLinkItemDto.city) && this.distance == classifiedsWorkiLinkItemDto.distance && Intrinsics.areEqual(this.geo, classifiedsWorkiLinkItemDto.geo) && Intrinsics.areEqual(this.availability, classifiedsWorkiLinkItemDto.availability) && Intrinsics.areEqual(this.salary, classifiedsWorkiLinkItemDto.salary) && Intrinsics.areEqual(this.trackCode, classifiedsWorkiLinkItemDto.trackCode) && Intrinsics.areEqual(this.vacancyId, classifiedsWorkiLinkItemDto.vacancyId);
    }

    public final ClassifiedsWorkiSalaryDto getSalary() {
        return this.salary;
    }

    @Override
    public final int hashCode() {
        // company, profession, city, geo and availability are hashed without null checks, so
        // hashCode requires them to be non-null. Nested geo and availability contribute their own
        // hashCode values.
        int hashCode = (((((this.company.hashCode() * 31 + this.profession.hashCode()) * 31 + this.city.hashCode()) * 31 + Integer.hashCode(this.distance)) * 31 + this.geo.hashCode()) * 31 + this.availability.hashCode()) * 31;
        ClassifiedsWorkiSalaryDto classifiedsWorkiSalaryDto = this.salary;
        // salary, trackCode and vacancyId may be null, and each contributes 0 in that case.
        int hashCode2 = (hashCode + (classifiedsWorkiSalaryDto == null ? 0 : classifiedsWorkiSalaryDto.hashCode())) * 31;
        String trackCode = this.trackCode;
        int hashCode3 = (hashCode2 + (trackCode == null ? 0 : trackCode.hashCode())) * 31;
        String vacancyId = this.vacancyId;
        return hashCode3 + (vacancyId != null ? vacancyId.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String company = this.company;
        String profession = this.profession;
        String city = this.city;
        int distance = this.distance;
        ClassifiedsWorkiGeoDto classifiedsWorkiGeoDto = this.geo;
        ClassifiedsWorkiAvailabilityDto classifiedsWorkiAvailabilityDto = this.availability;
        ClassifiedsWorkiSalaryDto classifiedsWorkiSalaryDto = this.salary;
        String trackCode = this.trackCode;
        String vacancyId = this.vacancyId;
        StringBuilder sb = new StringBuilder("ClassifiedsWorkiLinkItemDto(company=");
        sb.append(company);
        sb.append(", profession=");
        sb.append(profession);
        sb.append(", city=");
        sb.append(city);
        sb.append(", distance=");
        sb.append(distance);
        sb.append(", geo=");
        sb.append(classifiedsWorkiGeoDto);
        sb.append(", availability=");
        sb.append(classifiedsWorkiAvailabilityDto);
        sb.append(", salary=");
        sb.append(classifiedsWorkiSalaryDto);
        sb.append(", trackCode=");
        sb.append(trackCode);
        sb.append(", vacancyId=");
        sb.append(vacancyId);
        sb.append(")");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.company);
        parcel.writeString(this.profession);
        parcel.writeString(this.city);
        parcel.writeInt(this.distance);
        // geo and availability are written inline with no presence flag, so they must be non-null
        // here. The reader also expects their data immediately after distance: two floats for geo,
        // then six ints for availability.
        this.geo.writeToParcel(parcel, i);
        this.availability.writeToParcel(parcel, i);
        ClassifiedsWorkiSalaryDto classifiedsWorkiSalaryDto = this.salary;
        // salary is optional, so a 0 marks null, while a 1 is followed by the salary's own inline
        // data.
        if (classifiedsWorkiSalaryDto == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            classifiedsWorkiSalaryDto.writeToParcel(parcel, i);
        }
        // The two id strings come last, so any new field added before them must be added at the
        // same position in createFromParcel.
        parcel.writeString(this.trackCode);
        parcel.writeString(this.vacancyId);
    }

    public static final class Creator implements Parcelable.Creator<ClassifiedsWorkiLinkItemDto> {
        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiLinkItemDto createFromParcel(Parcel parcel) {
            // The reads run left to right: three strings, the distance int, inline geo and
            // availability, the salary presence int with salary data read only when it is nonzero,
            // then trackCode and vacancyId. Calling each nested CREATOR directly matches the
            // inline writes that carry no class name.
            return new ClassifiedsWorkiLinkItemDto(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), ClassifiedsWorkiGeoDto.CREATOR.createFromParcel(parcel), ClassifiedsWorkiAvailabilityDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : ClassifiedsWorkiSalaryDto.CREATOR.createFromParcel(parcel), parcel.readString(), parcel.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiLinkItemDto[] newArray(int i) {
            // Returns an array of nulls of length i for Parcel's typed-array reads.
            return new ClassifiedsWorkiLinkItemDto[i];
        }
    }
}
