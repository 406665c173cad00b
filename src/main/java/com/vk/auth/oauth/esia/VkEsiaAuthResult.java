/*
 * Result of an ESIA sign-in as one of three subtypes: Success holds an auth code, Fail holds an
 * error string and Invalid holds no data. Each subtype goes through the project Serializer.
 * serializeTo writes its single string or nothing, and the matching CREATOR reads the same fields
 * in the same order, so the two sides must change together.
 */
package com.vk.auth.oauth.esia;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class VkEsiaAuthResult extends Serializer.StreamParcelableAdapter {

    public static final class Fail extends VkEsiaAuthResult {
        public static final Companion Companion = new Companion(null);
        public static final Serializer.Creator<Fail> CREATOR = new Serializer.Creator() {
            @Override
            public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
                return new Fail(serializer.readString());
            }

            @Override
            public Serializer.StreamParcelable[] newArray(int size) {
                return new Fail[size];
            }
        };
        /**
         * The error strings made in the shown code are "forced_closure", "no_code", or the error
         * query parameter of the redirect URI.
         */
        public final String error;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public Fail(String error) {
            // Passing null picks the DefaultConstructorMarker overload, which only delegates to
            // the no-arg constructor.
            super(null);
            this.error = error;
        }

        @Override // com.vk.core.serialize.Serializer.StreamParcelable
        public void serializeTo(Serializer serializer) {
            serializer.writeString(this.error);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Fail)) {
                return false;
            }
            Fail fail = (Fail) o;
            // Intrinsics.areEqual compares with equals and treats two nulls as equal.
            return Intrinsics.areEqual(this.error, fail.error);
        }

        @Override
        public int hashCode() {
            // This dereferences error, so it needs a non-null value, and every Fail built in
            // VkEsiaOauthManager has one.
            return this.error.hashCode();
        }

        @Override
        public String toString() {
            return "Fail(error=" + this.error + ")";
        }
    }

    public static final class Invalid extends VkEsiaAuthResult {
        public static final Invalid INSTANCE = new Invalid();
        public static final Serializer.Creator<Invalid> CREATOR = new Serializer.Creator() {
            @Override
            public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
                // This returns the shared singleton rather than a new object, so a deserialized
                // Invalid is the same reference as INSTANCE. Invalid does not override equals, so
                // this keeps identity comparisons working.
                return Invalid.INSTANCE;
            }

            @Override
            public Serializer.StreamParcelable[] newArray(int size) {
                return new Invalid[size];
            }
        };

        public Invalid() {
            super(null);
        }

        /**
         * Writes nothing, which matches a CREATOR that reads nothing.
         */
        @Override // com.vk.core.serialize.Serializer.StreamParcelable
        public void serializeTo(Serializer serializer) {
        }
    }

    public static final class Success extends VkEsiaAuthResult {
        public static final Companion Companion = new Companion(null);
        public static final Serializer.Creator<Success> CREATOR = new Serializer.Creator() {
            @Override
            public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
                // Reads back the single string that serializeTo writes.
                return new Success(serializer.readString());
            }

            @Override
            public Serializer.StreamParcelable[] newArray(int size) {
                return new Success[size];
            }
        };
        /**
         * Holds the esia_sid query value, which buildResult passes here only when it is non-null
         * and not blank.
         */
        public final String authCode;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public Success(String authCode) {
            super(null);
            this.authCode = authCode;
        }

        @Override // com.vk.core.serialize.Serializer.StreamParcelable
        public void serializeTo(Serializer serializer) {
            serializer.writeString(this.authCode);
        }

        public final String getAuthCode() {
            return this.authCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Success)) {
                return false;
            }
            Success success = (Success) o;
            return Intrinsics.areEqual(this.authCode, success.authCode);
        }

        @Override
        public int hashCode() {
            // Needs a non-null value in the same way as Fail.hashCode, and buildResult never
            // builds a Success with a null code.
            return this.authCode.hashCode();
        }

        @Override
        public String toString() {
            return "Success(authCode=" + this.authCode + ")";
        }
    }

    public VkEsiaAuthResult() {
    }

    public VkEsiaAuthResult(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
