/*
 * Lists the eleven name-case codes the apps API takes. Each constant carries its short code twice:
 * as the Gson @SerializedName used in JSON, and as the value that getValue returns. Parcelling
 * does not use that code: it writes the constant's Java name and reads it back with valueOf, so
 * both sides depend on the constant names staying the same.
 */
package com.vk.api.generated.apps.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum AppsGetNameCaseDto implements Parcelable {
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

    AppsGetNameCaseDto(final String value) {
        this.value = value;
    }

    /**
     * Builds a new array on every call, in declaration order, so a caller that changes its copy
     * does not affect other callers.
     */
    public static final AppsGetNameCaseDto[] getAll() {
        return new AppsGetNameCaseDto[]{ NOMINATIVE, GENITIVE, DATIVE, ACCUSATIVE, INSTRUMENTAL, PREPOSITIONAL, VOCATIVE, DIRECTIVE, ADESSIVE, EQUATIVE, COMITATIVE };
    }

    public static final Creator<AppsGetNameCaseDto> CREATOR = new Creator<AppsGetNameCaseDto>() {
        public final AppsGetNameCaseDto createFromParcel(final Parcel parcel) {
            // Expects the name written by writeToParcel, such as "GENITIVE"; valueOf throws
            // IllegalArgumentException for a string that is not a constant name, so the short code
            // "Gen" would fail here.
            return AppsGetNameCaseDto.valueOf(parcel.readString());
        }

        public final AppsGetNameCaseDto[] newArray(final int size) {
            return new AppsGetNameCaseDto[size];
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
        // Writes name() rather than value, which keeps this in step with valueOf in CREATOR.
        parcel.writeString(this.name());
    }
}
