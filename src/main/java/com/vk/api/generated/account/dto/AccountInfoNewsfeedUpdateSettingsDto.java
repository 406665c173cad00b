/*
 * Holds two optional newsfeed update values, a nested decay-settings object and an integer reset
 * time, which Gson maps from the JSON keys in the annotations and which writeToParcel and
 * ParcelCreator move through an Android Parcel. Each field is written as an int presence marker (0
 * for null, 1 otherwise), followed by its data only when present. createFromParcel reads the same
 * markers in the same order to rebuild the fields. The no-argument constructor passes mask 3 to
 * the flag constructor, so both fields end up null.
 */
package com.vk.api.generated.account.dto;

import android.os.Parcelable;

public final class AccountInfoNewsfeedUpdateSettingsDto implements Parcelable {
    @com.google.gson.annotations.SerializedName("update_settings")
    private final com.vk.api.generated.account.dto.AccountInfoExpDecayUpdateSettingsDto updateSettings;

    @com.google.gson.annotations.SerializedName("inactive_time_to_reset")
    private final java.lang.Integer inactiveTimeToReset;

    public AccountInfoNewsfeedUpdateSettingsDto() {
        // Mask 3 is binary 11: bit 1 clears updateSettings and bit 2 clears inactiveTimeToReset,
        // so the placeholder arguments passed here never reach the fields.
        this(null, null, 3, null);
    }

    public AccountInfoNewsfeedUpdateSettingsDto(com.vk.api.generated.account.dto.AccountInfoExpDecayUpdateSettingsDto updateSettings,
            java.lang.Integer inactiveTimeToReset) {
        this.updateSettings = updateSettings;
        this.inactiveTimeToReset = inactiveTimeToReset;
    }

    // Each bit set in flags replaces the matching argument with null.
    public AccountInfoNewsfeedUpdateSettingsDto(com.vk.api.generated.account.dto.AccountInfoExpDecayUpdateSettingsDto updateSettings,
            java.lang.Integer inactiveTimeToReset, int flags,
            kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // For example, flags 2 keeps updateSettings as given and sets inactiveTimeToReset to null;
        // the marker argument is not read.
        this((flags & 1) != 0 ? null : updateSettings, (flags & 2) != 0 ? null : inactiveTimeToReset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The presence marker lets the reader tell a null field from a real value; without it
        // createFromParcel could not know whether nested data follows.
        if(updateSettings == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            updateSettings.writeToParcel(dest, flags);
        }
        if(inactiveTimeToReset == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // Unboxes the Integer, which is reached only when the field is non-null.
            dest.writeInt(inactiveTimeToReset);
        }
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if(this == o) return true;
        if(!(o instanceof AccountInfoNewsfeedUpdateSettingsDto)) return false;
        AccountInfoNewsfeedUpdateSettingsDto other = (AccountInfoNewsfeedUpdateSettingsDto) o;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(updateSettings, other.updateSettings)) return false;
        if(!kotlin.jvm.internal.Intrinsics.areEqual(inactiveTimeToReset, other.inactiveTimeToReset)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Null fields contribute 0, so two instances with both fields null hash to 0, in line with
        // equals treating two nulls as equal.
        result = 31 * result + (updateSettings == null ? 0 : updateSettings.hashCode());
        result = 31 * result + (inactiveTimeToReset == null ? 0 : inactiveTimeToReset.hashCode());
        return result;
    }

    @Override
    public java.lang.String toString() {
        java.lang.String result = "";
        result += "updateSettings=" + updateSettings + ", ";
        result += "inactiveTimeToReset=" + inactiveTimeToReset;
        return "AccountInfoNewsfeedUpdateSettingsDto(" + result + ")";
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator<com.vk.api.generated.account.dto.AccountInfoNewsfeedUpdateSettingsDto> {
        @Override
        public final com.vk.api.generated.account.dto.AccountInfoNewsfeedUpdateSettingsDto createFromParcel(
                android.os.Parcel source) {
            // Java evaluates arguments left to right, which matches the write order: the marker
            // and nested object first, then the marker and integer. Swapping the two arguments
            // would read the integer's data as the nested object.
            return new AccountInfoNewsfeedUpdateSettingsDto(
                (source.readInt() == 0 ? null : com.vk.api.generated.account.dto.AccountInfoExpDecayUpdateSettingsDto.CREATOR.createFromParcel(source)), 
                (source.readInt() == 0 ? null : source.readInt())
            );
        }

        @Override
        public final com.vk.api.generated.account.dto.AccountInfoNewsfeedUpdateSettingsDto[] newArray(int size) {
            return new AccountInfoNewsfeedUpdateSettingsDto[size];
        }
    }

    public static final android.os.Parcelable.Creator<com.vk.api.generated.account.dto.AccountInfoNewsfeedUpdateSettingsDto> CREATOR = new ParcelCreator();
}
