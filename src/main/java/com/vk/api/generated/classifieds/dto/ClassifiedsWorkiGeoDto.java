/*
 * Immutable pair of float coordinates, mapped from the JSON keys latitude and longitude and
 * carried as a Parcelable as two floats with latitude first. equals and hashCode agree on
 * bit-level float comparison.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class ClassifiedsWorkiGeoDto implements Parcelable {
    public static final Parcelable.Creator<ClassifiedsWorkiGeoDto> CREATOR = new Creator();
    @SerializedName("latitude")
    private final float latitude;
    @SerializedName("longitude")
    private final float longitude;

    public ClassifiedsWorkiGeoDto(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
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
        if (!(o instanceof ClassifiedsWorkiGeoDto)) {
            return false;
        }
        ClassifiedsWorkiGeoDto classifiedsWorkiGeoDto = (ClassifiedsWorkiGeoDto) o;
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f. This
        // keeps equals consistent with Float.hashCode, which is derived from the float's bits.
        return Float.compare(this.latitude, classifiedsWorkiGeoDto.latitude) == 0 && Float.compare(this.longitude, classifiedsWorkiGeoDto.longitude) == 0;
    }

    @Override
    public final int hashCode() {
        // Latitude's hash is multiplied by 31 and longitude's is added, which is the same folding
        // order used by the other records here.
        return Float.hashCode(this.longitude) + (Float.hashCode(this.latitude) * 31);
    }

    @Override
    public final String toString() {
        float latitude = this.latitude;
        float longitude = this.longitude;
        StringBuilder sb = new StringBuilder("ClassifiedsWorkiGeoDto(latitude=");
        sb.append(latitude);
        sb.append(", longitude=");
        sb.append(longitude);
        sb.append(")");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // Latitude is written before longitude, and createFromParcel reads them in that order.
        parcel.writeFloat(this.latitude);
        parcel.writeFloat(this.longitude);
    }

    public static final class Creator implements Parcelable.Creator<ClassifiedsWorkiGeoDto> {
        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiGeoDto createFromParcel(Parcel parcel) {
            // The first readFloat becomes latitude and the second becomes longitude, following
            // left-to-right evaluation.
            return new ClassifiedsWorkiGeoDto(parcel.readFloat(), parcel.readFloat());
        }

        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiGeoDto[] newArray(int i) {
            return new ClassifiedsWorkiGeoDto[i];
        }
    }
}
