/*
 * Describes counter root styling: a required order enum plus optional text styles for title,
 * counter and subtitle, read from JSON by Gson and parceled for Android. The nested OrderDto enum
 * parcels itself by constant name. The outer writeToParcel writes the enum first, then a presence
 * int and data for each text style, and Creator.createFromParcel reads them back in that order.
 * Equality compares the enum by identity and the styles with a null-safe check.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class WidgetsKitTypeCounterRootStyleDto implements Parcelable {
    public static final Parcelable.Creator<WidgetsKitTypeCounterRootStyleDto> CREATOR = new Creator();

    /**
     * Gson maps the JSON strings classic, centered and inverse onto these constants through the
     * annotations.
     */
    public enum OrderDto implements Parcelable {
        @SerializedName("classic")
        CLASSIC("classic"),
        @SerializedName("centered")
        CENTERED("centered"),
        @SerializedName("inverse")
        INVERSE("inverse");

        /**
         * Keeps each constant's JSON string; parceling does not use it and writes the Java
         * constant name instead.
         */
        private final String value;

        OrderDto(String value) {
            this.value = value;
        }

        /**
         * Builds a new array on every call, so a caller may modify the returned array without
         * affecting later calls.
         */
        public static final OrderDto[] allValues() {
            return new OrderDto[]{CLASSIC, CENTERED, INVERSE};
        }

        public static final Parcelable.Creator<OrderDto> CREATOR = new Creator();

        public static final class Creator implements Parcelable.Creator<OrderDto> {
            @Override
            public final OrderDto createFromParcel(Parcel parcel) {
                // valueOf needs the exact constant name that writeToParcel wrote; a name matching
                // no constant throws IllegalArgumentException, and a null string throws
                // NullPointerException.
                return OrderDto.valueOf(parcel.readString());
            }

            @Override
            public final OrderDto[] newArray(int i) {
                return new OrderDto[i];
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Writes the constant name, for example "CENTERED", not the lowercase JSON value
            // "centered".
            parcel.writeString(name());
        }
    }

    @SerializedName("order")
    private final OrderDto order;

    @SerializedName("title")
    private final WidgetsKitTextStyleDto title;

    @SerializedName("counter")
    private final WidgetsKitTextStyleDto counter;

    @SerializedName("subtitle")
    private final WidgetsKitTextStyleDto subtitle;

    public WidgetsKitTypeCounterRootStyleDto(OrderDto order, WidgetsKitTextStyleDto title, WidgetsKitTextStyleDto counter, WidgetsKitTextStyleDto subtitle) {
        this.order = order;
        this.title = title;
        this.counter = counter;
        this.subtitle = subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WidgetsKitTypeCounterRootStyleDto)) return false;

        WidgetsKitTypeCounterRootStyleDto o = (WidgetsKitTypeCounterRootStyleDto) other;

        // Enum constants are singletons, so comparing references is enough.
        if (this.order != o.order) return false;
        if (!Intrinsics.areEqual(this.title, o.title)) return false;
        if (!Intrinsics.areEqual(this.counter, o.counter)) return false;
        return Intrinsics.areEqual(this.subtitle, o.subtitle);
    }

    @Override
    public int hashCode() {
        // order is hashed without a null check, so it must be set; the hash of an enum constant is
        // identity based, so it varies between runs and must not be persisted.
        int result = this.order.hashCode();
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.counter != null ? this.counter.hashCode() : 0);
        result = result * 31 + (this.subtitle != null ? this.subtitle.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WidgetsKitTypeCounterRootStyleDto(order=" + order + ", title=" + title + ", counter=" + counter + ", subtitle=" + subtitle + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // No presence marker is written for order, and the reader always parses one string for it,
        // so a null order throws here.
        order.writeToParcel(out, flags);
        if (title == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            title.writeToParcel(out, flags);
        }
        if (counter == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            counter.writeToParcel(out, flags);
        }
        if (subtitle == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            subtitle.writeToParcel(out, flags);
        }
    }

    public static final class Creator implements Parcelable.Creator<WidgetsKitTypeCounterRootStyleDto> {
        @Override
        public final WidgetsKitTypeCounterRootStyleDto createFromParcel(Parcel parcel) {
            // Argument order matches the write order: the order name first, then a marker and data
            // for title, counter and subtitle.
            return new WidgetsKitTypeCounterRootStyleDto(OrderDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel), parcel.readInt() == 0 ? null : WidgetsKitTextStyleDto.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final WidgetsKitTypeCounterRootStyleDto[] newArray(int i) {
            return new WidgetsKitTypeCounterRootStyleDto[i];
        }
    }
}
