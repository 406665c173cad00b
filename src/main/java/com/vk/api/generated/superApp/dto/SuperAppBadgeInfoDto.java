/*
 * Holds a badge's type string, counter and text, read by Gson from JSON keys and passed through
 * Android Parcels. writeToParcel and createFromParcel share the order type, counter, text, so the
 * two have to change together. Any field may be null, and equals, hashCode and toString take null
 * as a value of its own.
 */
package com.vk.api.generated.superApp.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A badge shown on a super app item.
 */
public final class SuperAppBadgeInfoDto implements Parcelable {
    /**
     * Android looks up this static field by name to unparcel the class.
     */
    public static final Parcelable.Creator<SuperAppBadgeInfoDto> CREATOR = new Creator();

    @SerializedName("type")
    private final String type;

    /**
     * The boxed Integer lets the counter be null as well as a number.
     */
    @SerializedName("counter")
    private final Integer counter;

    @SerializedName("text")
    private final String text;

    public SuperAppBadgeInfoDto(String type, Integer counter, String text) {
        this.type = type;
        this.counter = counter;
        this.text = text;
    }

    public final String getType() {
        return this.type;
    }

    public final Integer getCounter() {
        return this.counter;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SuperAppBadgeInfoDto)) {
            return false;
        }
        SuperAppBadgeInfoDto dto = (SuperAppBadgeInfoDto) other;
        // A null counter and a counter of 0 are not equal here, even though both add 0 to the
        // hash.
        return Intrinsics.areEqual(this.type, dto.type) && Intrinsics.areEqual(this.counter, dto.counter) && Intrinsics.areEqual(this.text, dto.text);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Type "a" (hash 97), counter 1 and null text give ((0*31+97)*31+1)*31+0 = 93248.
        result = result * 31 + (this.type == null ? 0 : this.type.hashCode());
        result = result * 31 + (this.counter == null ? 0 : this.counter.hashCode());
        result = result * 31 + (this.text == null ? 0 : this.text.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SuperAppBadgeInfoDto(type=" + this.type + ", counter=" + this.counter + ", text=" + this.text + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each writeValue stores a type tag, so null fields survive; createFromParcel reads in
        // this same order.
        parcel.writeValue(this.type);
        parcel.writeValue(this.counter);
        parcel.writeValue(this.text);
    }

    public static final class Creator implements Parcelable.Creator<SuperAppBadgeInfoDto> {
        @Override
        public SuperAppBadgeInfoDto createFromParcel(Parcel parcel) {
            ClassLoader loader = SuperAppBadgeInfoDto.class.getClassLoader();
            return new SuperAppBadgeInfoDto((String) parcel.readValue(loader), (Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public SuperAppBadgeInfoDto[] newArray(int size) {
            return new SuperAppBadgeInfoDto[size];
        }
    }
}
