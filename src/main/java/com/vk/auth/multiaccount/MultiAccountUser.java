/*
 * Represents a saved account in one of four forms that all carry user data: normal, needing
 * validation, deleted and banned. Each form writes its fields in a fixed order in serializeTo, and
 * its CREATOR reads them back in the same order, so the two must change together. Equality,
 * hashing and the text form use the user data plus any extra field of the form. The instanceof
 * checks keep objects of different forms from ever comparing equal. Each subclass keeps its own
 * data field, overrides getUserData to return it, and also passes the same object to the base.
 */
package com.vk.auth.multiaccount;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The base stores userData, but every subclass shown overrides getUserData to return its own field
 * instead.
 */
public abstract class MultiAccountUser extends Serializer.StreamParcelableAdapter {
    public final MultiAccountUserData userData;

    /**
     * The marker constructor only delegates; subclasses use it to reach the base.
     */
    public MultiAccountUser(MultiAccountUserData multiAccountUserData, DefaultConstructorMarker marker) {
        this(multiAccountUserData);
    }

    public MultiAccountUserData getUserData() {
        return this.userData;
    }

    public MultiAccountUser(MultiAccountUserData multiAccountUserData) {
        this.userData = multiAccountUserData;
    }

    public static final class Normal extends MultiAccountUser {
        public static final Serializer.Creator<MultiAccountUser.Normal> CREATOR = new Serializer.Creator<MultiAccountUser.Normal>() {
            @Override
            public MultiAccountUser.Normal createFromSerializer(Serializer serializer) {
                // Reads back the single stream parcelable that serializeTo writes.
                return new MultiAccountUser.Normal((MultiAccountUserData) serializer.readStreamParcelable(MultiAccountUserData.class.getClassLoader()));
            }

            @Override
            public MultiAccountUser.Normal[] newArray(int size) {
                return new MultiAccountUser.Normal[size];
            }
        };
        /**
         * An empty companion with no members.
         */
        public static final Companion companion = new Companion(null);
        public final MultiAccountUserData data;

        @Override
        public MultiAccountUserData getUserData() {
            return this.data;
        }

        public Normal(MultiAccountUserData multiAccountUserData) {
            super(multiAccountUserData, null);
            this.data = multiAccountUserData;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeStreamParcelable(getUserData());
        }

        /**
         * Normal has no extra field, so only the user data decides equality. The comparison is
         * null-safe through areEqual.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Normal)) {
                return false;
            }
            Normal normal = (Normal) obj;
            if (!Intrinsics.areEqual(getUserData(), normal.getUserData())) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Assumes non-null user data, because hashCode is called on it directly.
            return getUserData().hashCode();
        }

        public String toString() {
            return "Normal(data=" + getUserData() + ")";
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class ValidationRequired extends MultiAccountUser {
        public static final Serializer.Creator<MultiAccountUser.ValidationRequired> CREATOR = new Serializer.Creator<MultiAccountUser.ValidationRequired>() {
            @Override
            public MultiAccountUser.ValidationRequired createFromSerializer(Serializer serializer) {
                // Reads the user data first and then the validation type, matching the write order
                // in serializeTo.
                return new MultiAccountUser.ValidationRequired((MultiAccountUserData) serializer.readStreamParcelable(MultiAccountUserData.class.getClassLoader()),
                        (ValidationRequiredType) serializer.readSerializable());
            }

            @Override
            public MultiAccountUser.ValidationRequired[] newArray(int size) {
                return new MultiAccountUser.ValidationRequired[size];
            }
        };
        public static final Companion companion = new Companion(null);
        public final MultiAccountUserData data;
        public final ValidationRequiredType validationType;

        @Override
        public MultiAccountUserData getUserData() {
            return this.data;
        }

        public ValidationRequired(MultiAccountUserData multiAccountUserData, ValidationRequiredType validationRequiredType) {
            super(multiAccountUserData, null);
            this.data = multiAccountUserData;
            this.validationType = validationRequiredType;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeStreamParcelable(getUserData());
            // The enum is written through Java serialization after the user data.
            serializer.writeSerializable(this.validationType);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ValidationRequired)) {
                return false;
            }
            ValidationRequired validationRequired = (ValidationRequired) obj;
            if (!Intrinsics.areEqual(getUserData(), validationRequired.getUserData())) {
                return false;
            }
            // Comparing with == is enough because each enum constant is a single instance.
            return this.validationType == validationRequired.validationType;
        }

        public int hashCode() {
            // Combines the hashes with multiplier 31. For example, a data hash of 2 and a type
            // hash of 5 give 5 + 2 × 31 = 67.
            return this.validationType.hashCode() + (getUserData().hashCode() * 31);
        }

        public String toString() {
            return "ValidationRequired(data=" + getUserData() + ", validationType=" + this.validationType + ")";
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class Deleted extends MultiAccountUser {
        public static final Serializer.Creator<MultiAccountUser.Deleted> CREATOR = new Serializer.Creator<MultiAccountUser.Deleted>() {
            @Override
            public MultiAccountUser.Deleted createFromSerializer(Serializer serializer) {
                // Reads the user data and then the restore time, both as stream parcelables, in
                // the same order as serializeTo.
                return new MultiAccountUser.Deleted((MultiAccountUserData) serializer.readStreamParcelable(MultiAccountUserData.class.getClassLoader()),
                        (RestoreAvailableTime) serializer.readStreamParcelable(RestoreAvailableTime.class.getClassLoader()));
            }

            @Override
            public MultiAccountUser.Deleted[] newArray(int size) {
                return new MultiAccountUser.Deleted[size];
            }
        };
        public static final Companion companion = new Companion(null);
        /**
         * Tells when the deleted account can be restored: now, never or at a date.
         */
        public final RestoreAvailableTime availableTime;
        public final MultiAccountUserData data;

        public final RestoreAvailableTime getAvailableTime() {
            return this.availableTime;
        }

        @Override
        public MultiAccountUserData getUserData() {
            return this.data;
        }

        public Deleted(MultiAccountUserData multiAccountUserData, RestoreAvailableTime restoreAvailableTime) {
            super(multiAccountUserData, null);
            this.data = multiAccountUserData;
            this.availableTime = restoreAvailableTime;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeStreamParcelable(getUserData());
            serializer.writeStreamParcelable(this.availableTime);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Deleted)) {
                return false;
            }
            Deleted deleted = (Deleted) obj;
            if (!Intrinsics.areEqual(getUserData(), deleted.getUserData())) {
                return false;
            }
            // Now and Never do not override equals, so they match by identity, while Date compares
            // its date.
            return Intrinsics.areEqual(this.availableTime, deleted.availableTime);
        }

        public int hashCode() {
            // Uses the same 31-based combination as ValidationRequired, with the restore time in
            // place of the type.
            return this.availableTime.hashCode() + (getUserData().hashCode() * 31);
        }

        public String toString() {
            return "Deleted(data=" + getUserData() + ", availableTime=" + this.availableTime + ")";
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Banned has the same layout and format as Deleted. The instanceof check still keeps the two
     * apart.
     */
    public static final class Banned extends MultiAccountUser {
        public static final Serializer.Creator<MultiAccountUser.Banned> CREATOR = new Serializer.Creator<MultiAccountUser.Banned>() {
            @Override
            public MultiAccountUser.Banned createFromSerializer(Serializer serializer) {
                return new MultiAccountUser.Banned((MultiAccountUserData) serializer.readStreamParcelable(MultiAccountUserData.class.getClassLoader()),
                        (RestoreAvailableTime) serializer.readStreamParcelable(RestoreAvailableTime.class.getClassLoader()));
            }

            @Override
            public MultiAccountUser.Banned[] newArray(int size) {
                return new MultiAccountUser.Banned[size];
            }
        };
        public static final Companion companion = new Companion(null);
        public final RestoreAvailableTime availableTime;
        public final MultiAccountUserData data;

        public final RestoreAvailableTime getAvailableTime() {
            return this.availableTime;
        }

        @Override
        public MultiAccountUserData getUserData() {
            return this.data;
        }

        public Banned(MultiAccountUserData multiAccountUserData, RestoreAvailableTime restoreAvailableTime) {
            super(multiAccountUserData, null);
            this.data = multiAccountUserData;
            this.availableTime = restoreAvailableTime;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeStreamParcelable(getUserData());
            serializer.writeStreamParcelable(this.availableTime);
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // A Deleted object with identical fields fails this check and is not equal.
            if (!(obj instanceof Banned)) {
                return false;
            }
            Banned banned = (Banned) obj;
            if (!Intrinsics.areEqual(getUserData(), banned.getUserData())) {
                return false;
            }
            return Intrinsics.areEqual(this.availableTime, banned.availableTime);
        }

        public int hashCode() {
            // Assumes both the restore time and the user data are non-null.
            return this.availableTime.hashCode() + (getUserData().hashCode() * 31);
        }

        public String toString() {
            return "Banned(data=" + getUserData() + ", availableTime=" + this.availableTime + ")";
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
