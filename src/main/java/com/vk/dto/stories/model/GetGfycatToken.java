/*
 * Keeps an access token with its lifetime in seconds and the moment it was obtained, in whole
 * seconds on the device's elapsed-realtime clock. isValid compares the seconds passed since that
 * moment with the lifetime. The marker constructor takes the timestamp from the current clock when
 * flag has bit 4 set. The Serializer constructor restores all three fields and replaces a null
 * token with an empty string.
 */
package com.vk.dto.stories.model;

import android.os.SystemClock;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetGfycatToken extends Serializer.StreamParcelableAdapter {
    public final static Companion Companion = new Companion();

    public final String token;
    public final long expiresInSeconds;
    public final long timestampSeconds;

    public GetGfycatToken(String token, long expiresInSeconds, long timestampSeconds) {
        this.token = token;
        this.expiresInSeconds = expiresInSeconds;
        this.timestampSeconds = timestampSeconds;
    }

    public GetGfycatToken(String token, long expiresInSeconds, long timestampSeconds, int flag, DefaultConstructorMarker marker) {
        this(token, expiresInSeconds, (flag
                & 4) != 0 ? Companion.currentSeconds(Companion) : timestampSeconds);
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isValid() {
        long endSeconds = this.expiresInSeconds;
        long diffSeconds = Companion.currentSeconds(Companion) - this.timestampSeconds;
        // Valid only once at least 1 second and fewer than expiresInSeconds seconds have passed.
        // For example, with timestampSeconds 100 and expiresInSeconds 3600, clock readings 101 to
        // 3699 are valid, while 100 itself and 3700 onward are not.
        return 1L <= diffSeconds && diffSeconds < endSeconds;
    }

    public void serializeTo(Serializer s) {
        s.writeString(this.token);
        s.writeLong(this.expiresInSeconds);
        s.writeLong(this.timestampSeconds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GetGfycatToken)) {
            return false;
        } else {
            GetGfycatToken other = (GetGfycatToken) o;
            if (!Intrinsics.areEqual(this.token, other.token)) {
                return false;
            } else if (this.expiresInSeconds != other.expiresInSeconds) {
                return false;
            } else {
                return this.timestampSeconds == other.timestampSeconds;
            }
        }
    }

    @Override
    public int hashCode() {
        // Dereferences token, so it must be non-null; the Serializer constructor guarantees this
        // through orEmpty.
        return (this.token.hashCode() * 31 + Long.hashCode(this.expiresInSeconds)) * 31 + Long.hashCode(this.timestampSeconds);
    }

    @Override
    public String toString() {
        return "GetGfycatToken(token=" + this.token + ", expiresInSeconds=" + this.expiresInSeconds + ", timestampSeconds=" + this.timestampSeconds + ")";
    }

    public final static class Companion {
        public final long elapsedSeconds() {
            // SystemClock.elapsedRealtime counts milliseconds since boot, so a stored timestamp
            // can only be compared with readings taken before the next reboot.
            return SystemClock.elapsedRealtime() / 1000L;
        }

        public final static long currentSeconds(Companion companion) {
            return companion.elapsedSeconds();
        }
    }

    public final static Serializer.Creator<GetGfycatToken> CREATOR = new Serializer.Creator<GetGfycatToken>() {
        public GetGfycatToken createFromSerializer(Serializer s) {
            return new GetGfycatToken(s);
        }

        public GetGfycatToken[] newArray(int size) {
            return new GetGfycatToken[size];
        }
    };

    public GetGfycatToken(Serializer s) {
        this(
                orEmpty(s.readString()),
                s.readLong(),
                s.readLong());
    }

    private static String orEmpty(String str) {
        return (str != null)
                ? str
                : "";
    }
}
