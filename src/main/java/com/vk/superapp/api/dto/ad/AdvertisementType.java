/*
 * Ad format enum that implements Parcelable by sending each constant across a Parcel as its
 * ordinal; its companion parses names without regard to case.
 */
package com.vk.superapp.api.dto.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AdvertisementType implements Parcelable {
    PRELOADER,
    REWARD,
    INTERSTITIAL;

    public static final Companion Companion = new Companion(null);
    public static final Creator<AdvertisementType> CREATOR = new Creator<AdvertisementType>() {
        @Override // android.os.Parcelable.Creator
        public AdvertisementType createFromParcel(Parcel parcel) {
            // Indexes values() with the stored ordinal, so this depends on writeToParcel's
            // encoding and on the constant order staying the same; a value outside 0..2 throws
            // ArrayIndexOutOfBoundsException.
            return AdvertisementType.values()[parcel.readInt()];
        }

        @Override // android.os.Parcelable.Creator
        public AdvertisementType[] newArray(int size) {
            return new AdvertisementType[size];
        }
    };

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final AdvertisementType parse(String type) {
            // Upper-cases with Locale.ROOT, so "interstitial" maps to INTERSTITIAL whatever the
            // device locale is; a name that matches no constant makes valueOf throw
            // IllegalArgumentException.
            return AdvertisementType.valueOf(type.toUpperCase(Locale.ROOT));
        }
    }
}
