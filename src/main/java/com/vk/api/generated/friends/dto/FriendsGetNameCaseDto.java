/*
 * Lists six grammatical cases a name can be requested in, each tied to the short code that Gson
 * uses for it in JSON and that getValue returns. Across a Parcel, a constant travels by its Java
 * constant name, not its JSON code: writeToParcel writes name() and ParcelCreator looks it up with
 * valueOf. Renaming a constant therefore breaks reading parcels written under the old name.
 */
package com.vk.api.generated.friends.dto;

import android.os.Parcelable;

public enum FriendsGetNameCaseDto implements Parcelable {
    @com.google.gson.annotations.SerializedName("nom")
    NOMINATIVE("nom"),

    @com.google.gson.annotations.SerializedName("gen")
    GENITIVE("gen"),

    @com.google.gson.annotations.SerializedName("dat")
    DATIVE("dat"),

    @com.google.gson.annotations.SerializedName("acc")
    ACCUSATIVE("acc"),

    @com.google.gson.annotations.SerializedName("ins")
    INSTRUMENTAL("ins"),

    @com.google.gson.annotations.SerializedName("abl")
    PREPOSITIONAL("abl");

    private final java.lang.String value;

    FriendsGetNameCaseDto(java.lang.String value) {
        this.value = value;
    }

    public final java.lang.String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator<com.vk.api.generated.friends.dto.FriendsGetNameCaseDto> {
        @Override
        public final com.vk.api.generated.friends.dto.FriendsGetNameCaseDto createFromParcel(android.os.Parcel
                source) {
            // valueOf throws IllegalArgumentException for a string that matches no constant, and
            // NullPointerException for null.
            return FriendsGetNameCaseDto.valueOf(source.readString());
        }

        @Override
        public final com.vk.api.generated.friends.dto.FriendsGetNameCaseDto[] newArray(int size) {
            return new FriendsGetNameCaseDto[size];
        }
    }

    public static final android.os.Parcelable.Creator<FriendsGetNameCaseDto> CREATOR = new ParcelCreator();

    /**
     * Builds a new array on each call, in declaration order, so a caller may change it without
     * affecting other callers.
     */
    public static final FriendsGetNameCaseDto[] allCases() {
        return new FriendsGetNameCaseDto[]{ NOMINATIVE, GENITIVE, DATIVE, ACCUSATIVE, INSTRUMENTAL, PREPOSITIONAL };
    }
}
