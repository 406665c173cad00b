/*
 * Lists the eleven name-case codes accepted by the users API. Each constant holds its short code,
 * both for Gson serialization via @SerializedName and for getValue. Parcelling writes the
 * constant's Java name, and CREATOR turns it back into the constant with valueOf, so a parcel
 * stays readable only while constant names are unchanged.
 */
package com.vk.api.generated.users.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum UsersGetNameCaseDto implements Parcelable {
    @SerializedName("Nom")
    NOMINATIVE("Nom"),

    @SerializedName("Gen")
    GENITIVE("Gen"),

    @SerializedName("Dat")
    DATIVE("Dat"),

    @SerializedName("Acc")
    ACCUSATIVE("Acc"),

    @SerializedName("Ins")
    INSTRUMENTAL("Ins"),

    @SerializedName("Abl")
    PREPOSITIONAL("Abl"),

    @SerializedName("Voc")
    VOCATIVE("Voc"),

    @SerializedName("Dir")
    DIRECTIVE("Dir"),

    @SerializedName("Ade")
    ADESSIVE("Ade"),

    @SerializedName("Equ")
    EQUATIVE("Equ"),

    @SerializedName("Com")
    COMITATIVE("Com");

    private final String value;

    UsersGetNameCaseDto(final String value) {
        this.value = value;
    }

    /**
     * Allocates a new array per call, in declaration order from NOMINATIVE to COMITATIVE.
     */
    public static final UsersGetNameCaseDto[] getAll() {
        return new UsersGetNameCaseDto[]{ NOMINATIVE, GENITIVE, DATIVE, ACCUSATIVE, INSTRUMENTAL, PREPOSITIONAL, VOCATIVE, DIRECTIVE, ADESSIVE, EQUATIVE, COMITATIVE };
    }

    public static final Creator<UsersGetNameCaseDto> CREATOR = new Creator<UsersGetNameCaseDto>() {
        public final UsersGetNameCaseDto createFromParcel(final Parcel parcel) {
            // Must receive a constant name as written by writeToParcel; passing the short value
            // such as "Nom" makes valueOf throw IllegalArgumentException.
            return UsersGetNameCaseDto.valueOf(parcel.readString());
        }

        public final UsersGetNameCaseDto[] newArray(final int size) {
            return new UsersGetNameCaseDto[size];
        }
    };

    public final String getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Parcels name() instead of value, matching the valueOf lookup in CREATOR.
        parcel.writeString(this.name());
    }
}
