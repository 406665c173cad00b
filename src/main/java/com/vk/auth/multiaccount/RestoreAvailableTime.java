/*
 * Describes when a deleted or banned account can be restored: immediately, never, or from a given
 * date. Now and Never carry no data and write nothing, and their creators return the shared
 * INSTANCE instead of building new objects. Because they keep identity equality, reading them back
 * yields objects equal to the singletons. Date writes its SimpleDate as a parcelable, and it
 * compares and hashes by that date.
 */
package com.vk.auth.multiaccount;

import com.vk.auth.entername.SimpleDate;
import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class RestoreAvailableTime extends Serializer.StreamParcelableAdapter {
    public RestoreAvailableTime() {
    }

    public RestoreAvailableTime(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Now extends RestoreAvailableTime {
        public static final Serializer.Creator<Now> CREATOR = new Serializer.Creator<Now>() {
            @Override
            public Now createFromSerializer(Serializer serializer) {
                // No bytes are read; the shared instance is returned, so identity equality holds
                // after a round trip.
                return Now.INSTANCE;
            }

            @Override
            public Now[] newArray(int size) {
                return new Now[size];
            }
        };
        public static final Now INSTANCE = new Now();

        public Now() {
            super((DefaultConstructorMarker) null);
        }

        /**
         * Writes nothing, because the creator needs no data to rebuild the singleton.
         */
        @Override
        public void serializeTo(Serializer serializer) {
        }
    }

    public static final class Never extends RestoreAvailableTime {
        public static final Serializer.Creator<Never> CREATOR = new Serializer.Creator<Never>() {
            @Override
            public Never createFromSerializer(Serializer serializer) {
                return Never.INSTANCE;
            }

            @Override
            public Never[] newArray(int size) {
                return new Never[size];
            }
        };
        public static final Never INSTANCE = new Never();

        public Never() {
            super((DefaultConstructorMarker) null);
        }

        @Override
        public void serializeTo(Serializer serializer) {
        }
    }

    public static final class Date extends RestoreAvailableTime {
        public static final Serializer.Creator<Date> CREATOR = new Serializer.Creator<Date>() {
            @Override
            public Date createFromSerializer(Serializer serializer) {
                // Reads the date parcelable that serializeTo writes, so both must keep the same
                // type.
                return new Date((SimpleDate) serializer.readParcelable(SimpleDate.class.getClassLoader()));
            }

            @Override
            public Date[] newArray(int size) {
                return new Date[size];
            }
        };
        public static final Companion companion = new Companion(null);
        public final SimpleDate date;

        public final SimpleDate getDate() {
            return this.date;
        }

        public Date(SimpleDate simpleDate) {
            super((DefaultConstructorMarker) null);
            this.date = simpleDate;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeParcelable(this.date);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Date)) {
                return false;
            }
            // Two dates are equal when their SimpleDate values are equal; a null date is handled
            // by areEqual.
            return Intrinsics.areEqual(this.date, ((Date) obj).date);
        }

        public int hashCode() {
            // Assumes a non-null date, because its hash is taken directly.
            return this.date.hashCode();
        }

        public String toString() {
            return "Date(date=" + this.date + ")";
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
