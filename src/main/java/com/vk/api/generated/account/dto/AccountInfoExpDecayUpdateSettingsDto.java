/*
 * Holds the two values the API sends for the decay settings, an on/off flag and a half-life, and
 * carries them between Android components as a Parcelable. Gson fills the fields from the JSON
 * keys in the annotations, and nothing in the class changes them afterwards. writeToParcel and
 * Creator.createFromParcel make one round trip, so both must handle the fields in the same order:
 * enabled first, then halfLife.
 */
package com.vk.api.generated.account.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Settings of the feed update decay.
 */
public final class AccountInfoExpDecayUpdateSettingsDto implements Parcelable {
    public static final Parcelable.Creator<AccountInfoExpDecayUpdateSettingsDto> CREATOR = new Creator();

    /**
     * Boxed types let the field stay null when no value is given, instead of turning into false or
     * 0.
     */
    @SerializedName("enabled")
    private final Boolean enabled;

    @SerializedName("half_life")
    private final Integer halfLife;

    public AccountInfoExpDecayUpdateSettingsDto(Boolean enabled, Integer halfLife) {
        this.enabled = enabled;
        this.halfLife = halfLife;
    }

    public final Boolean getEnabled() {
        return this.enabled;
    }

    public final Integer getHalfLife() {
        return this.halfLife;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountInfoExpDecayUpdateSettingsDto)) {
            return false;
        }
        AccountInfoExpDecayUpdateSettingsDto dto = (AccountInfoExpDecayUpdateSettingsDto) other;
        return Intrinsics.areEqual(this.enabled, dto.enabled) && Intrinsics.areEqual(this.halfLife, dto.halfLife);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starting from 0, each field's hash is added after multiplying by 31, with null counting
        // as 0; for enabled = true and halfLife = 10 that gives 1231, then 1231 * 31 + 10 = 38171.
        result = result * 31 + (this.enabled == null ? 0 : this.enabled.hashCode());
        result = result * 31 + (this.halfLife == null ? 0 : this.halfLife.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AccountInfoExpDecayUpdateSettingsDto(enabled=" + this.enabled + ", halfLife=" + this.halfLife + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue stores a type tag with each value, so a null goes through and comes back as
        // null.
        parcel.writeValue(this.enabled);
        parcel.writeValue(this.halfLife);
    }

    public static final class Creator implements Parcelable.Creator<AccountInfoExpDecayUpdateSettingsDto> {
        @Override
        public AccountInfoExpDecayUpdateSettingsDto createFromParcel(Parcel parcel) {
            ClassLoader loader = AccountInfoExpDecayUpdateSettingsDto.class.getClassLoader();
            return new AccountInfoExpDecayUpdateSettingsDto((Boolean) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public AccountInfoExpDecayUpdateSettingsDto[] newArray(int size) {
            return new AccountInfoExpDecayUpdateSettingsDto[size];
        }
    }
}
