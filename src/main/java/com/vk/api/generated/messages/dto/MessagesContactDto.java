/*
 * Carries a contact's id, name and phone as Gson reads them from JSON keys, and moves them across
 * Android Parcels. writeToParcel sends the three values out in the order id, name, phone, and
 * createFromParcel takes them back in that order. If the two orders differ, values land in the
 * wrong field or fail their cast. Any field may be null, and equals, hashCode and toString treat
 * null as a value of its own.
 */
package com.vk.api.generated.messages.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A contact a message was shown to.
 */
public final class MessagesContactDto implements Parcelable {
    /**
     * Android reads this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<MessagesContactDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    @SerializedName("name")
    private final String name;

    @SerializedName("phone")
    private final String phone;

    public MessagesContactDto(Integer id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhone() {
        return this.phone;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MessagesContactDto)) {
            return false;
        }
        MessagesContactDto dto = (MessagesContactDto) other;
        // Intrinsics.areEqual is null-safe, so a contact with no phone equals another with no
        // phone when ids and names match.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.name, dto.name) && Intrinsics.areEqual(this.phone, dto.phone);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Fields feed in as id, name, phone: id 2 with null name and phone gives
        // ((0*31+2)*31+0)*31+0 = 1922.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.name == null ? 0 : this.name.hashCode());
        result = result * 31 + (this.phone == null ? 0 : this.phone.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MessagesContactDto(id=" + this.id + ", name=" + this.name + ", phone=" + this.phone + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue puts a type tag before each value, so nulls survive the round trip.
        parcel.writeValue(this.id);
        parcel.writeValue(this.name);
        parcel.writeValue(this.phone);
    }

    public static final class Creator implements Parcelable.Creator<MessagesContactDto> {
        @Override
        public MessagesContactDto createFromParcel(Parcel parcel) {
            ClassLoader loader = MessagesContactDto.class.getClassLoader();
            return new MessagesContactDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public MessagesContactDto[] newArray(int size) {
            return new MessagesContactDto[size];
        }
    }
}
