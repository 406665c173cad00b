/*
 * Immutable wrapper around one vacancy id string, mapped from the JSON key "vacancy_id" and
 * carried as a Parcelable by writing and reading that single string. equals is null-safe through
 * Intrinsics.areEqual, but hashCode calls vacancyId.hashCode() directly and so needs a non-null
 * id.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedsWorkiContactDto implements Parcelable {
    public static final Parcelable.Creator<ClassifiedsWorkiContactDto> CREATOR = new Creator();
    @SerializedName("vacancy_id")
    private final String vacancyId;

    public ClassifiedsWorkiContactDto(String vacancyId) {
        this.vacancyId = vacancyId;
    }

    public final String getVacancyId() {
        return vacancyId;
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
        if (!(o instanceof ClassifiedsWorkiContactDto)) {
            return false;
        }
        ClassifiedsWorkiContactDto classifiedsWorkiContactDto = (ClassifiedsWorkiContactDto) o;
        return Intrinsics.areEqual(this.vacancyId, classifiedsWorkiContactDto.vacancyId);
    }

    @Override
    public final int hashCode() {
        // The hash is just the id's String hash, so two contacts with equal ids hash alike, as
        // equals requires.
        return this.vacancyId.hashCode();
    }

    @Override
    public final String toString() {
        // String concatenation prints a null id as "null" rather than failing.
        return "ClassifiedsWorkiContactDto(vacancyId=" + this.vacancyId + ")";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.vacancyId);
    }

    public static final class Creator implements Parcelable.Creator<ClassifiedsWorkiContactDto> {
        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiContactDto createFromParcel(Parcel parcel) {
            // Reads back the one string that writeToParcel wrote.
            return new ClassifiedsWorkiContactDto(parcel.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiContactDto[] newArray(int i) {
            return new ClassifiedsWorkiContactDto[i];
        }
    }
}
