/*
 * Lists the six name-case codes used by the friends search API. Gson maps each JSON code to its
 * constant through @SerializedName, and getValue returns the same code. Parcels carry the
 * constant's Java name, and CREATOR restores it with valueOf.
 */
package com.vk.api.generated.friends.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum FriendsSearchNameCaseDto implements Parcelable {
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
    PREPOSITIONAL("Abl");

    private final String value;

    FriendsSearchNameCaseDto(final String value) {
        this.value = value;
    }

    /**
     * Returns a new array on each call, holding the constants in declaration order.
     */
    public static final FriendsSearchNameCaseDto[] getAll() {
        return new FriendsSearchNameCaseDto[]{ NOMINATIVE, GENITIVE, DATIVE, ACCUSATIVE, INSTRUMENTAL, PREPOSITIONAL };
    }

    public static final Creator<FriendsSearchNameCaseDto> CREATOR = new Creator<FriendsSearchNameCaseDto>() {
        public final FriendsSearchNameCaseDto createFromParcel(final Parcel parcel) {
            // Reads back the constant name written by writeToParcel; a short code such as "Abl" or
            // any unknown string makes valueOf throw IllegalArgumentException.
            return FriendsSearchNameCaseDto.valueOf(parcel.readString());
        }

        public final FriendsSearchNameCaseDto[] newArray(final int size) {
            return new FriendsSearchNameCaseDto[size];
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
        // Writes the Java name, for example "PREPOSITIONAL", not the code "Abl".
        parcel.writeString(this.name());
    }
}
