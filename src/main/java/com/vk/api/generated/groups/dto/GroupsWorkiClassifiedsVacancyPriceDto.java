/*
 * Immutable pair of an enabled flag and an integer vacancy price, read from JSON by Gson and
 * passed between Android components as a Parcelable. Both fields are primitives, so the parcel is
 * always exactly two ints with no presence flags. The two ints are read back in the order they are
 * written.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class GroupsWorkiClassifiedsVacancyPriceDto implements Parcelable {

    public static final Parcelable.Creator<GroupsWorkiClassifiedsVacancyPriceDto> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public GroupsWorkiClassifiedsVacancyPriceDto createFromParcel(Parcel parcel) {
                    // Arguments are evaluated left to right, so enabled is read first and the
                    // price second, matching writeToParcel.
                    return new GroupsWorkiClassifiedsVacancyPriceDto(
                            parcel.readInt() != 0,
                            parcel.readInt());
                }

                @Override
                public GroupsWorkiClassifiedsVacancyPriceDto[] newArray(int size) {
                    return new GroupsWorkiClassifiedsVacancyPriceDto[size];
                }
            };

    @SerializedName("enabled")
    private final boolean enabled;

    @SerializedName("vacancy_price")
    private final int vacancyPrice;

    public GroupsWorkiClassifiedsVacancyPriceDto(boolean enabled, int vacancyPrice) {
        this.enabled = enabled;
        this.vacancyPrice = vacancyPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GroupsWorkiClassifiedsVacancyPriceDto)) return false;
        GroupsWorkiClassifiedsVacancyPriceDto that = (GroupsWorkiClassifiedsVacancyPriceDto) other;
        if (enabled != that.enabled) return false;
        if (vacancyPrice != that.vacancyPrice) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // For example, enabled true with vacancyPrice 100 gives 31*1+100 = 131, and enabled false
        // with the same price gives 100.
        int result = enabled ? 1 : 0;
        result = 31 * result + vacancyPrice;
        return result;
    }

    @Override
    public String toString() {
        return "GroupsWorkiClassifiedsVacancyPriceDto(enabled=" + enabled
                + ", vacancyPrice=" + vacancyPrice + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(vacancyPrice);
    }
}
