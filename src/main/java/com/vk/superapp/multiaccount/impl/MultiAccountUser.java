/*
 * Models one saved account in the multi-account list as one of four states: Normal, Banned,
 * Deleted or ValidationRequired. Each state wraps a MultiAccountUserData profile and may add one
 * detail of its own: a RestoreAvailableTime for Banned and Deleted, a ValidationRequiredType for
 * ValidationRequired, and nothing for Normal. Each variant serializes by writing the profile first
 * and then its extra field. Its CREATOR rebuilds an instance by reading the same items in the same
 * order. equals, hashCode and toString are built from those same fields, and every variant's
 * equals checks its own final class, so two different variants never compare equal even when their
 * profiles match.
 */
package com.vk.superapp.multiaccount.impl;

import com.vk.core.serialize.Serializer;
import com.vk.superapp.multiaccount.api.ValidationRequiredType;

import xsna.lqh;
import xsna.xba;

/**
 * Holds the profile common to all variants and leaves serializeTo to each subclass; every subclass
 * also keeps its own data field and overrides getData to return it.
 */
public abstract class MultiAccountUser extends Serializer.StreamParcelableAdapter {
    public final MultiAccountUserData data;

    public MultiAccountUser(MultiAccountUserData data) {
        this.data = data;
    }

    /**
     * The second argument is ignored and construction delegates to the one-argument constructor;
     * every subclass calls this form with null.
     */
    public /* synthetic */ MultiAccountUser(MultiAccountUserData data, xba defaultConstructorMarker) {
        this(data);
    }

    public MultiAccountUserData getData() {
        return data;
    }

    public static final class Normal extends MultiAccountUser {
        /**
         * Shadows the base field; the constructor passes the same argument to both, so super.data
         * and this.data hold the same reference.
         */
        public final MultiAccountUserData data;

        /**
         * The nested Companion class declares nothing but constructors, so this object carries no
         * state.
         */
        public static final Companion Companion = new Companion(null);

        public Normal(MultiAccountUserData data) {
            super(data, null);
            this.data = data;
        }

        //region Overrides

        public static final Serializer.Creator<Normal> CREATOR = new Serializer.Creator<Normal>() {
            @Override
            public Normal create(Serializer serializer) {
                // Reads exactly one item, the profile, because serializeTo writes only getData()
                // for this variant.
                return new Normal((MultiAccountUserData) serializer.readStreamParcelable(MultiAccountUserData.class.getClassLoader()));
            }

            @Override
            public Normal[] newArray(int i) {
                return new Normal[i];
            }
        };

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeStreamParcelable(getData());
        }

        @Override
        public String toString() {
            return "Normal(data=" + getData() + ")";
        }

        @Override
        public int hashCode() {
            // The hash is the profile's hash alone, so a Normal and its bare MultiAccountUserData
            // hash alike, though equals still keeps them apart by class.
            return getData().hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Normal)) return false;

            final Normal normal = (Normal) other;
            // Only the profile decides equality, read on both sides through the overridden
            // getData.
            if (!lqh.e(getData(), normal.getData())) return false;

            return true;
        }

        @Override
        public MultiAccountUserData getData() {
            return data;
        }

        //endregion

        public static final class Companion {
            public Companion() {
            }

            public /* synthetic */ Companion(xba defaultConstructorMarker) {
                this();
            }
        }
    }

    public static final class Banned extends MultiAccountUser {
        /**
         * Holds the restore time that travels with this variant: a Date, Now or Never value from
         * RestoreAvailableTime.
         */
        public final RestoreAvailableTime availableTime;
        public final MultiAccountUserData data;

        public static final Companion Companion = new Companion(null);

        public Banned(MultiAccountUserData data, RestoreAvailableTime availableTime) {
            super(data, null);
            this.data = data;
            this.availableTime = availableTime;
        }

        //region Overrides

        public static final Serializer.Creator<Banned> CREATOR = new Serializer.Creator<Banned>() {
            @Override
            public Banned create(Serializer serializer) {
                // Reads the profile, then the restore time, matching serializeTo; swapping either
                // side would hand the profile's bytes to the RestoreAvailableTime reader.
                return new Banned(
                        (MultiAccountUserData) serializer.readStreamParcelable(MultiAccountUserData.class.getClassLoader()),
                        (RestoreAvailableTime) serializer.readStreamParcelable(RestoreAvailableTime.class.getClassLoader())
                );
            }

            @Override
            public Banned[] newArray(int i) {
                return new Banned[i];
            }
        };

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeStreamParcelable(getData());
            // Writing the restore time second is the wire format that CREATOR.create depends on.
            serializer.writeStreamParcelable(availableTime);
        }

        @Override
        public String toString() {
            return "Banned(data=" + getData() + ", availableTime=" + availableTime + ")";
        }

        @Override
        public int hashCode() {
            int result = 0;

            // Combines the fields with a multiplier of 31, starting from 0. For a profile hash of
            // 2 and a restore-time hash of 5, the result is (0*31+2)*31+5 = 67. availableTime is
            // dereferenced directly, so it must be non-null here.
            result = result * 31 + getData().hashCode();
            result = result * 31 + availableTime.hashCode();

            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Banned)) return false;

            final Banned banned = (Banned) other;
            if (!lqh.e(getData(), banned.getData())) return false;
            // Both the profile and the restore time must match.
            if (!lqh.e(availableTime, banned.availableTime)) return false;

            return true;
        }

        @Override
        public MultiAccountUserData getData() {
            return data;
        }

        //endregion

        public final RestoreAvailableTime getAvailableTime() {
            return availableTime;
        }

        public static final class Companion {
            public Companion() {
            }

            public /* synthetic */ Companion(xba defaultConstructorMarker) {
                this();
            }
        }
    }

    /**
     * Has the same fields, wire format and hashing as Banned; only the class differs, and that
     * alone keeps a Deleted from equalling a Banned with identical fields.
     */
    public static final class Deleted extends MultiAccountUser {
        public final RestoreAvailableTime availableTime;
        public final MultiAccountUserData data;

        public static final Companion Companion = new Companion(null);

        public Deleted(MultiAccountUserData data, RestoreAvailableTime availableTime) {
            super(data, null);
            this.data = data;
            this.availableTime = availableTime;
        }

        //region Overrides

        public static final Serializer.Creator<Deleted> CREATOR = new Serializer.Creator<Deleted>() {
            @Override
            public Deleted create(Serializer serializer) {
                // Reads the profile first and then the restore time, the order serializeTo uses.
                return new Deleted(
                        (MultiAccountUserData) serializer.readStreamParcelable(MultiAccountUserData.class.getClassLoader()),
                        (RestoreAvailableTime) serializer.readStreamParcelable(RestoreAvailableTime.class.getClassLoader())
                );
            }

            @Override
            public Deleted[] newArray(int i) {
                return new Deleted[i];
            }
        };

        @Override
        public MultiAccountUserData getData() {
            return data;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeStreamParcelable(getData());
            serializer.writeStreamParcelable(availableTime);
        }

        @Override
        public String toString() {
            return "Deleted(data=" + getData() + ", availableTime=" + availableTime + ")";
        }

        @Override
        public int hashCode() {
            int result = 0;

            result = result * 31 + getData().hashCode();
            // Uses the same formula as Banned, so a Deleted and a Banned with equal fields share a
            // hash code, while equals still separates them.
            result = result * 31 + availableTime.hashCode();

            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Deleted)) return false;

            final Deleted deleted = (Deleted) other;
            if (!lqh.e(getData(), deleted.getData())) return false;
            if (!lqh.e(availableTime, deleted.availableTime)) return false;

            return true;
        }

        //endregion

        public final RestoreAvailableTime getAvailableTime() {
            return availableTime;
        }

        public static final class Companion {
            public Companion() {
            }

            public /* synthetic */ Companion(xba defaultConstructorMarker) {
                this();
            }
        }
    }

    public static final class ValidationRequired extends MultiAccountUser {
        public final MultiAccountUserData data;
        /**
         * Unlike the other variants' extra fields, this one goes through writeSerializable and
         * readSerializable rather than as a stream parcelable.
         */
        public final ValidationRequiredType validationType;

        public static final Companion Companion = new Companion(null);

        public ValidationRequired(MultiAccountUserData data, ValidationRequiredType validationType) {
            super(data, null);
            this.data = data;
            this.validationType = validationType;
        }

        //region Overrides

        public static final Serializer.Creator<ValidationRequired> CREATOR = new Serializer.Creator<ValidationRequired>() {
            @Override
            public ValidationRequired create(Serializer serializer) {
                // Reads the profile, then the validation type through readSerializable with a
                // cast, in the order serializeTo writes them.
                return new ValidationRequired(
                        (MultiAccountUserData) serializer.readStreamParcelable(MultiAccountUserData.class.getClassLoader()),
                        (ValidationRequiredType) serializer.readSerializable()
                );
            }

            @Override
            public ValidationRequired[] newArray(int i) {
                return new ValidationRequired[i];
            }
        };

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeStreamParcelable(getData());
            serializer.writeSerializable(validationType);
        }

        @Override
        public String toString() {
            return "ValidationRequired(data=" + getData() + ", validationType=" + validationType + ")";
        }

        @Override
        public int hashCode() {
            int result = 0;

            result = result * 31 + getData().hashCode();
            // validationType is dereferenced directly, so hashing needs it non-null.
            result = result * 31 + validationType.hashCode();

            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ValidationRequired)) return false;

            final ValidationRequired validationRequired = (ValidationRequired) other;
            if (!lqh.e(getData(), validationRequired.getData())) return false;
            // Compared with != rather than through lqh.e, so both sides must hold the same
            // instance to match.
            if (validationType != validationRequired.validationType) return false;

            return true;
        }

        @Override
        public MultiAccountUserData getData() {
            return data;
        }

        //endregion

        public static final class Companion {
            public Companion() {
            }

            public /* synthetic */ Companion(xba defaultConstructorMarker) {
                this();
            }
        }
    }
}
