/*
 * Values used by Banned and Deleted for when restoring becomes available, with three variants:
 * Date, which carries a SimpleDate, Now and Never. Date serializes only its SimpleDate as a
 * parcelable and is rebuilt from it. Now and Never write nothing, and their CREATORs return the
 * shared INSTANCE. Now and Never keep Object's identity-based equals, so a deserialized one equals
 * INSTANCE only because that shared object comes back.
 */
package com.vk.superapp.multiaccount.impl;

import com.vk.auth.entername.SimpleDate;
import com.vk.core.serialize.Serializer;

import xsna.lqh;
import xsna.xba;

/**
 * The base class declares no members beyond its constructors, so it adds no state.
 */
public abstract class RestoreAvailableTime extends Serializer.StreamParcelableAdapter {

    public RestoreAvailableTime() {
    }

    /**
     * The argument is ignored and construction delegates; every subclass passes null.
     */
    public /* synthetic */ RestoreAvailableTime(xba defaultConstructorMarker) {
        this();
    }

    public static final class Date extends RestoreAvailableTime {
        public static final Companion Companion = new Companion(null);

        public static final Serializer.Creator<Date> CREATOR = new Serializer.Creator<Date>() {
            @Override
            public Date create(Serializer serializer) {
                // Reads one parcelable, the only item serializeTo writes for this variant.
                return new Date((SimpleDate) serializer.readParcelable(SimpleDate.class.getClassLoader()));
            }

            @Override
            public Date[] newArray(int i) {
                return new Date[i];
            }
        };

        public final SimpleDate date;

        public Date(SimpleDate date) {
            super(null);
            this.date = date;
        }

        //region Overrides

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeParcelable(date);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Date)) return false;

            final Date otherDate = (Date) other;
            // Two Date values are equal when their SimpleDate values match through lqh.e.
            if (!lqh.e(date, otherDate.date)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // date is dereferenced directly, so hashing needs it non-null.
            return date.hashCode();
        }

        //endregion

        public final SimpleDate getDate() {
            return date;
        }

        @Override
        public String toString() {
            return "Date(date=" + date + ")";
        }

        public static final class Companion {
            public Companion() {
            }

            public /* synthetic */ Companion(xba defaultConstructorMarker) {
                this();
            }
        }
    }

    public static final class Never extends RestoreAvailableTime {
        /**
         * The CREATOR returns this shared instance; serializeTo writes no state, so nothing needs
         * restoring.
         */
        public static final Never INSTANCE = new Never();

        public static final Serializer.Creator<Never> CREATOR = new Serializer.Creator<Never>() {
            @Override
            public Never create(Serializer serializer) {
                return Never.INSTANCE;
            }

            @Override
            public Never[] newArray(int i) {
                return new Never[i];
            }
        };

        /**
         * The constructor is public, so a separately built Never is a distinct object and is not
         * equal to INSTANCE under identity equality.
         */
        public Never() {
            super(null);
        }

        /**
         * Writes no bytes; the variant's class alone carries the meaning, and create reads nothing
         * back.
         */
        @Override
        public void serializeTo(Serializer serializer) {
        }
    }

    public static final class Now extends RestoreAvailableTime {
        public static final Now INSTANCE = new Now();

        public static final Serializer.Creator<Now> CREATOR = new Serializer.Creator<Now>() {
            @Override
            public Now create(Serializer serializer) {
                // Reads nothing and returns the shared instance, which matches the empty
                // serializeTo.
                return Now.INSTANCE;
            }

            @Override
            public Now[] newArray(int i) {
                return new Now[i];
            }
        };

        /**
         * A Now built here is a distinct object and, under identity equality, is not equal to
         * INSTANCE.
         */
        public Now() {
            super(null);
        }

        @Override
        public void serializeTo(Serializer serializer) {
        }
    }
}
