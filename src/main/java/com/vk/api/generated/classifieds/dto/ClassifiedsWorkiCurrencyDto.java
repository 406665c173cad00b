/*
 * Immutable currency record of an int id, a name and an optional symbol, mapped from JSON by Gson
 * and carried as a Parcelable. The parcel order is the id int, then name, then symbol, and Creator
 * reads them in that same order. equals compares all three fields, while hashCode treats name as
 * non-null and only symbol as nullable.
 */
package com.vk.api.generated.classifieds.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedsWorkiCurrencyDto implements Parcelable {
    public static final Parcelable.Creator<ClassifiedsWorkiCurrencyDto> CREATOR = new Creator();
    @SerializedName("id")
    private final int id;
    @SerializedName("name")
    private final String name;
    @SerializedName("symbol")
    private final String symbol;

    public ClassifiedsWorkiCurrencyDto(int id, String name, String symbol) {
        this.id = id;
        this.name = name;
        this.symbol = symbol;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSymbol() {
        return this.symbol;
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
        if (!(o instanceof ClassifiedsWorkiCurrencyDto)) {
            return false;
        }
        ClassifiedsWorkiCurrencyDto classifiedsWorkiCurrencyDto = (ClassifiedsWorkiCurrencyDto) o;
        // The int id is compared first, with a plain ==, before the two null-safe string
        // comparisons.
        return this.id == classifiedsWorkiCurrencyDto.id && Intrinsics.areEqual(this.name, classifiedsWorkiCurrencyDto.name) && Intrinsics.areEqual(this.symbol, classifiedsWorkiCurrencyDto.symbol);
    }

    public final int getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        // Worked example for id 1, name "A" and a null symbol: Integer.hashCode(1) is 1, and 1*31
        // plus "A".hashCode() of 65 gives 96. Multiplying by 31 gives 2976, and the null symbol
        // adds 0, so the result is 2976.
        int hash = (Integer.hashCode(this.id) * 31 + this.name.hashCode()) * 31;
        String symbol = this.symbol;
        return hash + (symbol == null ? 0 : symbol.hashCode());
    }

    @Override
    public final String toString() {
        int id = this.id;
        String name = this.name;
        String symbol = this.symbol;
        StringBuilder sb = new StringBuilder("ClassifiedsWorkiCurrencyDto(id=");
        sb.append(id);
        sb.append(", name=");
        sb.append(name);
        sb.append(", symbol=");
        sb.append(symbol);
        sb.append(")");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The write order of id, name and symbol must match the positional reads in
        // createFromParcel.
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.symbol);
    }

    public static final class Creator implements Parcelable.Creator<ClassifiedsWorkiCurrencyDto> {
        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiCurrencyDto createFromParcel(Parcel parcel) {
            // Left-to-right argument evaluation makes these reads consume the int and then the two
            // strings in the order they were written.
            return new ClassifiedsWorkiCurrencyDto(parcel.readInt(), parcel.readString(), parcel.readString());
        }

        @Override // android.os.Parcelable.Creator
        public final ClassifiedsWorkiCurrencyDto[] newArray(int i) {
            // Returns an array of nulls of length i for typed-array reads.
            return new ClassifiedsWorkiCurrencyDto[i];
        }
    }
}
