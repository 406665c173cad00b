/*
 * Holds a user's id, names and photo_100 address as Gson reads them, and carries them between
 * Android components through Parcel. The constructor and Creator.createFromParcel fill the four
 * final fields. writeToParcel and createFromParcel must keep one order of values, because the
 * parcel holds no field names.
 */
package com.vk.api.generated.users.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A user of the API.
 */
public final class UsersUserFullDto implements Parcelable {
    /**
     * Android looks this field up by the name CREATOR to rebuild instances from a Parcel, so it
     * has to stay public, static and named exactly so.
     */
    public static final Parcelable.Creator<UsersUserFullDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Long id;

    @SerializedName("first_name")
    private final String firstName;

    @SerializedName("last_name")
    private final String lastName;

    @SerializedName("photo_100")
    private final String photo100;

    @SerializedName("third_party_buttons")
    private java.util.List<UsersThirdPartyButtonDto> thirdPartyButtons;

    public UsersUserFullDto(Long id, String firstName, String lastName, String photo100) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.photo100 = photo100;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    /** The apps' buttons on the user's profile; null unless asked for. */
    public final java.util.List<UsersThirdPartyButtonDto> getThirdPartyButtons() {
        return this.thirdPartyButtons;
    }

    public final String getPhoto100() {
        return this.photo100;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UsersUserFullDto)) {
            return false;
        }
        UsersUserFullDto dto = (UsersUserFullDto) other;
        // Intrinsics.areEqual checks for null before calling equals: two null ids count as equal,
        // and a null never throws.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.firstName, dto.firstName) && Intrinsics.areEqual(this.lastName, dto.lastName) && Intrinsics.areEqual(this.photo100, dto.photo100);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each step multiplies by 31 and adds the field's hash, or 0 for null; with only id = 5L
        // set, the result is 5 after this step and 5·31³ = 148955 at the end.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.firstName == null ? 0 : this.firstName.hashCode());
        result = result * 31 + (this.lastName == null ? 0 : this.lastName.hashCode());
        result = result * 31 + (this.photo100 == null ? 0 : this.photo100.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "UsersUserFullDto(id=" + this.id + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", photo100=" + this.photo100 + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags each value with its type before writing it, so a null survives the round
        // trip and readValue knows what to build.
        parcel.writeValue(this.id);
        parcel.writeValue(this.firstName);
        parcel.writeValue(this.lastName);
        parcel.writeValue(this.photo100);
    }

    public static final class Creator implements Parcelable.Creator<UsersUserFullDto> {
        @Override
        public UsersUserFullDto createFromParcel(Parcel parcel) {
            ClassLoader loader = UsersUserFullDto.class.getClassLoader();
            // Reads in the order writeToParcel wrote. firstName and lastName are both Strings, so
            // changing the order on one side only would swap the names silently instead of failing
            // a cast.
            return new UsersUserFullDto((Long) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public UsersUserFullDto[] newArray(int size) {
            return new UsersUserFullDto[size];
        }
    }
}
