/*
 * Restore-availability time in one of three forms. Never and Now carry no data, write nothing to
 * the stream, and are read back as shared singletons. Date wraps a SimpleDate, written as a
 * parcelable, and compares and hashes by that date. Never and Now keep Object's identity equality.
 */
package com.vk.superapp.multiaccount.api;

import com.vk.auth.entername.SimpleDate;
import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class RestoreAvailableTime extends Serializer.StreamParcelableAdapter {

    public RestoreAvailableTime() {
    }

    public static final class Never extends RestoreAvailableTime {

        public Never() {
            super();
        }

        /**
         * Every deserialized Never is this instance, but new Never() through the public
         * constructor creates a separate object that is not equal to it.
         */
        public static final Never NEVER = new Never();

        public static final Serializer.Creator<Never> CREATOR = new Serializer.Creator<>() {

            @Override
            public RestoreAvailableTime.Never createFromSerializer(Serializer s) {
                return Never.NEVER;
            }

            @Override
            public RestoreAvailableTime.Never[] newArray(int size) {
                return new RestoreAvailableTime.Never[size];
            }

        };

        /**
         * Writes nothing, because the CREATOR needs no fields to return NEVER.
         */
        @Override
        public void serializeTo(Serializer s) {
        }
    }

    public static final class Date extends RestoreAvailableTime {

        public final SimpleDate date;

        public Date(SimpleDate date) {
            super();
            this.date = date;
        }

        public static final Date.Companion Companion = new Date.Companion(null);

        public static final Serializer.Creator<Date> CREATOR = new Serializer.Creator<>() {

            @Override
            public RestoreAvailableTime.Date createFromSerializer(Serializer s) {
                // Reads the SimpleDate that serializeTo wrote with writeParcelable.
                return new RestoreAvailableTime.Date((SimpleDate) s.readParcelable(SimpleDate.class.getClassLoader()));
            }

            @Override
            public RestoreAvailableTime.Date[] newArray(int size) {
                return new RestoreAvailableTime.Date[size];
            }

        };

        @Override
        public void serializeTo(Serializer s) {
            s.writeParcelable(date);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Date)) {
                return false;
            }
            Date otherDate = (Date) other;
            // Two Dates are equal when their dates are equal, including when both are null.
            return Intrinsics.areEqual(date, otherDate.date);
        }

        @Override
        public int hashCode() {
            // Calls hashCode on the date directly, so a null date throws here even though equals
            // accepts it.
            return date.hashCode();
        }

        @Override
        public String toString() {
            return "Date(date=" + date + ')';
        }

        public final SimpleDate getDate() {
            return date;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
            }
        }
    }

    public static final class Now extends RestoreAvailableTime {

        public Now() {
            super();
        }

        /**
         * Works like NEVER: the CREATOR always returns this instance, serializeTo writes nothing,
         * and equality is by identity.
         */
        public static final Now NOW = new Now();

        public static final Serializer.Creator<Now> CREATOR = new Serializer.Creator<>() {

            @Override
            public RestoreAvailableTime.Now createFromSerializer(Serializer s) {
                return Now.NOW;
            }

            @Override
            public RestoreAvailableTime.Now[] newArray(int size) {
                return new RestoreAvailableTime.Now[size];
            }

        };

        @Override
        public void serializeTo(Serializer s) {
        }
    }
}
