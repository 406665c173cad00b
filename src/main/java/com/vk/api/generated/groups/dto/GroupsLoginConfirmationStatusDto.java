/*
 * Carries one nullable Boolean read from the JSON key is_enabled, and moves it between Android
 * components through a Parcel. writeToParcel and the Creator keep the null, true or false state
 * intact, while equals and hashCode compare by value, so two instances with the same flag match.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Login confirmation of a community.
 */
public final class GroupsLoginConfirmationStatusDto implements Parcelable {
    /**
     * Android finds the Parcelable factory through this static field named CREATOR, so renaming it
     * breaks unparceling.
     */
    public static final Parcelable.Creator<GroupsLoginConfirmationStatusDto> CREATOR = new Creator();

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    public GroupsLoginConfirmationStatusDto(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsLoginConfirmationStatusDto)) {
            return false;
        }
        GroupsLoginConfirmationStatusDto dto = (GroupsLoginConfirmationStatusDto) other;
        return Intrinsics.areEqual(this.isEnabled, dto.isEnabled);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starting from 0, the result is just the flag's hash: Boolean.TRUE gives 1231,
        // Boolean.FALSE gives 1237 and null gives 0.
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsLoginConfirmationStatusDto(isEnabled=" + this.isEnabled + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue records a type tag before the value, so a null flag survives the round trip
        // instead of turning into false.
        parcel.writeValue(this.isEnabled);
    }

    public static final class Creator implements Parcelable.Creator<GroupsLoginConfirmationStatusDto> {
        @Override
        public GroupsLoginConfirmationStatusDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsLoginConfirmationStatusDto.class.getClassLoader();
            return new GroupsLoginConfirmationStatusDto((Boolean) parcel.readValue(loader));
        }

        @Override
        public GroupsLoginConfirmationStatusDto[] newArray(int size) {
            return new GroupsLoginConfirmationStatusDto[size];
        }
    }
}
