/*
 * Describes why an entity is deactivated: a title, description, numeric code and subtype, plus a
 * Reason and a Type, all serializable through Serializer.StreamParcelable. Type is parsed from
 * string keys and Reason from integer states, while DefaultImpls forwards the parcel methods to
 * the StreamParcelable defaults.
 */
package com.vk.dto.user.deactivation;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public interface Deactivation extends Serializer.StreamParcelable {
    String getTitle();

    Reason getReason();

    Type getType();

    int getCode();

    int getSubtype();

    String getDescription();

    enum Type {
        GEO_BLOCKED,
        BANNED;

        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker constructorMarker) {
                this();
            }

            public final Type fromKey(String key) {
                if (Intrinsics.areEqual(key, "geo_blocked")) {
                    return GEO_BLOCKED;
                }
                // Keys other than "geo_blocked" and "banned", null included, return null, so
                // callers must handle a missing type.
                return Intrinsics.areEqual(key, "banned") ? BANNED : null;
            }
        }
    }

    enum Reason {
        Banned(1),
        Adult(2),
        Hidden(3),
        Deleted(4),
        Blacklisted(5);

        public static final Companion Companion = new Companion(null);
        /**
         * This is the integer that fromState matches against, running 1 to 5 in declaration order.
         */
        private final int state;

        Reason(int state) {
            this.state = state;
        }

        public final int getState() {
            return this.state;
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker constructorMarker) {
                this();
            }

            // Unknown states fall back to Banned.
            public final Reason fromState(int state) {
                if (state == Reason.Banned.getState()) {
                    return Reason.Banned;
                } else if (state == Reason.Adult.getState()) {
                    return Reason.Adult;
                } else if (state == Reason.Hidden.getState()) {
                    return Reason.Hidden;
                } else if (state == Reason.Deleted.getState()) {
                    return Reason.Deleted;
                } else {
                    // Example: state 5 gives Blacklisted, while state 0 or 6 gives the same Banned
                    // as state 1, so those inputs cannot be told apart afterwards.
                    return state == Reason.Blacklisted.getState() ? Reason.Blacklisted : Reason.Banned;
                }
            }
        }
    }

    /**
     * Takes the instance as this_ so that implementing classes can delegate describeContents and
     * writeToParcel to the StreamParcelable defaults.
     */
    final class DefaultImpls {
        public static int describeContents(Deactivation this_) {
            return Serializer.StreamParcelable.DefaultImpls.describeContents(this_);
        }

        public static void writeToParcel(Deactivation this_, Parcel s, int flags) {
            Serializer.StreamParcelable.DefaultImpls.writeToParcel(this_, s, flags);
        }
    }
}
