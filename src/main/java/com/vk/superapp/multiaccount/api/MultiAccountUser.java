/*
 * Represents an account in one of four states, Normal, Banned, ValidationRequired or Deleted, each
 * wrapping a MultiAccountUserData; all but Normal add a value specific to that state. Each
 * subclass writes its fields in serializeTo and rebuilds itself through its CREATOR, which must
 * read the same fields in the same order. The data is held twice, as the base accountData and the
 * subclass userData, and both always point to the same object. Equality and hashing compare the
 * wrapped fields by value, and instances of different subclasses are never equal.
 */
package com.vk.superapp.multiaccount.api;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class MultiAccountUser extends Serializer.StreamParcelableAdapter {

    /**
     * Every subclass constructor sets this to the same object as its own userData, and every
     * subclass overrides getData to return that field.
     */
    public final MultiAccountUserData accountData;

    public MultiAccountUser(MultiAccountUserData data) {
        accountData = data;
    }

    public MultiAccountUserData getData() {
        return accountData;
    }

    public static final class Normal extends MultiAccountUser {

        public final MultiAccountUserData userData;

        public Normal(MultiAccountUserData data) {
            super(data);
            userData = data;
        }

        public static final Normal.Companion Companion = new Normal.Companion(null);

        /**
         * Reads back the single stream parcelable written by serializeTo, using the class loader
         * of MultiAccountUserData.
         */
        public static final Serializer.Creator<Normal> CREATOR = new Serializer.Creator<>() {

            @Override
            public MultiAccountUser.Normal createFromSerializer(Serializer s) {
                return new MultiAccountUser.Normal((MultiAccountUserData) s.readStreamParcelable(MultiAccountUserData.class.getClassLoader()));
            }

            @Override
            public MultiAccountUser.Normal[] newArray(int size) {
                return new MultiAccountUser.Normal[size];
            }

        };

        @Override
        public void serializeTo(Serializer s) {
            // Only the data is written; which state it was is decided by the CREATOR used to read
            // it.
            s.writeStreamParcelable(getData());
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Normal)) {
                return false;
            }
            Normal normal = (Normal) other;
            // areEqual compares the data null-safely after the identity and type checks.
            return Intrinsics.areEqual(getData(), normal.getData());
        }

        @Override
        public int hashCode() {
            // Calls hashCode on the data directly, so a null data throws here even though equals
            // accepts it.
            return getData().hashCode();
        }

        @Override
        public String toString() {
            return "Normal(data=" + getData() + ')';
        }

        @Override
        public MultiAccountUserData getData() {
            return userData;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
            }
        }
    }

    public static final class Banned extends MultiAccountUser {

        public final MultiAccountUserData userData;
        public final RestoreAvailableTime availableTime;

        public Banned(MultiAccountUserData data, RestoreAvailableTime availableTime) {
            super(data);
            userData = data;
            this.availableTime = availableTime;
        }

        public static final Banned.Companion Companion = new Banned.Companion(null);

        public static final Serializer.Creator<Banned> CREATOR = new Serializer.Creator<>() {

            @Override
            public MultiAccountUser.Banned createFromSerializer(Serializer s) {
                // Reads the data and then availableTime, matching the write order in serializeTo;
                // reading them in the opposite order would cast the wrong object.
                return new MultiAccountUser.Banned((MultiAccountUserData) s.readStreamParcelable(MultiAccountUserData.class.getClassLoader()), (RestoreAvailableTime) s.readStreamParcelable(RestoreAvailableTime.class.getClassLoader()));
            }

            @Override
            public MultiAccountUser.Banned[] newArray(int size) {
                return new MultiAccountUser.Banned[size];
            }

        };

        @Override
        public void serializeTo(Serializer s) {
            s.writeStreamParcelable(getData());
            s.writeStreamParcelable(availableTime);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Banned)) {
                return false;
            }
            Banned banned = (Banned) other;
            if (!Intrinsics.areEqual(getData(), banned.getData())) {
                return false;
            }
            // Now and Never do not override equals, so they match only as the same instance, such
            // as the shared NOW or NEVER.
            return Intrinsics.areEqual(availableTime, banned.availableTime);
        }

        @Override
        public int hashCode() {
            // Combines the two hashes with a factor of 31: a data hash of 5 and a time hash of 7
            // give 5*31+7 = 162.
            return (getData().hashCode() * 31) + availableTime.hashCode();
        }

        @Override
        public String toString() {
            return "Banned(data=" + getData() + ", availableTime=" + availableTime + ')';
        }

        @Override
        public MultiAccountUserData getData() {
            return userData;
        }

        public final RestoreAvailableTime getAvailableTime() {
            return availableTime;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
            }
        }
    }

    public static final class ValidationRequired extends MultiAccountUser {

        public final MultiAccountUserData userData;
        public final ValidationRequiredType validationType;

        public ValidationRequired(MultiAccountUserData data, ValidationRequiredType validationType) {
            super(data);
            userData = data;
            this.validationType = validationType;
        }

        public static final ValidationRequired.Companion Companion = new ValidationRequired.Companion(null);

        public static final Serializer.Creator<ValidationRequired> CREATOR = new Serializer.Creator<>() {

            @Override
            public MultiAccountUser.ValidationRequired createFromSerializer(Serializer s) {
                // Reads the data as a stream parcelable and the type with readSerializable, in the
                // order serializeTo writes them.
                return new MultiAccountUser.ValidationRequired((MultiAccountUserData) s.readStreamParcelable(MultiAccountUserData.class.getClassLoader()), (ValidationRequiredType) s.readSerializable());
            }

            @Override
            public MultiAccountUser.ValidationRequired[] newArray(int size) {
                return new MultiAccountUser.ValidationRequired[size];
            }

        };

        @Override
        public void serializeTo(Serializer s) {
            s.writeStreamParcelable(getData());
            s.writeSerializable(validationType);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ValidationRequired)) {
                return false;
            }
            ValidationRequired required = (ValidationRequired) other;
            if (!Intrinsics.areEqual(getData(), required.getData())) {
                return false;
            }
            // validationType is compared by reference with ==, while the data goes through
            // areEqual.
            return validationType == required.validationType;
        }

        @Override
        public int hashCode() {
            // Same 31-factor combination as Banned, with the validation type's hash as the second
            // term.
            return (getData().hashCode() * 31) + validationType.hashCode();
        }

        @Override
        public String toString() {
            return "ValidationRequired(data=" + getData() + ", validationType=" + validationType + ')';
        }

        @Override
        public MultiAccountUserData getData() {
            return userData;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
            }
        }
    }

    /**
     * Same fields, stream layout, equality and hashing as Banned; since equals checks for its own
     * class, a Deleted never equals a Banned with the same values.
     */
    public static final class Deleted extends MultiAccountUser {

        public final MultiAccountUserData userData;
        public final RestoreAvailableTime availableTime;

        public Deleted(MultiAccountUserData data, RestoreAvailableTime availableTime) {
            super(data);
            userData = data;
            this.availableTime = availableTime;
        }

        public static final Deleted.Companion Companion = new Deleted.Companion(null);

        public static final Serializer.Creator<Deleted> CREATOR = new Serializer.Creator<>() {

            @Override
            public MultiAccountUser.Deleted createFromSerializer(Serializer s) {
                // Reads the data and then availableTime, the order serializeTo writes them.
                return new MultiAccountUser.Deleted((MultiAccountUserData) s.readStreamParcelable(MultiAccountUserData.class.getClassLoader()), (RestoreAvailableTime) s.readStreamParcelable(RestoreAvailableTime.class.getClassLoader()));
            }

            @Override
            public MultiAccountUser.Deleted[] newArray(int size) {
                return new MultiAccountUser.Deleted[size];
            }

        };

        @Override
        public void serializeTo(Serializer s) {
            s.writeStreamParcelable(getData());
            s.writeStreamParcelable(availableTime);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Deleted)) {
                return false;
            }
            Deleted deleted = (Deleted) other;
            if (!Intrinsics.areEqual(getData(), deleted.getData())) {
                return false;
            }
            return Intrinsics.areEqual(availableTime, deleted.availableTime);
        }

        @Override
        public int hashCode() {
            return (getData().hashCode() * 31) + availableTime.hashCode();
        }

        @Override
        public String toString() {
            return "Deleted(data=" + getData() + ", availableTime=" + availableTime + ')';
        }

        @Override
        public MultiAccountUserData getData() {
            return userData;
        }

        public final RestoreAvailableTime getAvailableTime() {
            return availableTime;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
            }
        }
    }
}
