/*
 * Immutable pair of a location string and an integer code. Equality, hashing and text all use both
 * fields.
 */
package ru.pelraro.libverify.api.mobileid;

import ru.pelraro.libverify.text.Strings;
import ru.pelraro.verify.core.utils.Gsonable;

import kotlin.jvm.internal.Intrinsics;

public final class SessionMobileIdRoute implements Gsonable {
    private final int code;
    private final String location;

    public SessionMobileIdRoute() {
        // The default route goes through the two-argument constructor, so both fields are set.
        this("", 0);
    }

    public SessionMobileIdRoute(String location, int code) {
        this.location = location;
        this.code = code;
    }

    public final String getLocation() {
        return this.location;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionMobileIdRoute)) {
            return false;
        }
        SessionMobileIdRoute route = (SessionMobileIdRoute) obj;
        // Location is compared with the null-tolerant areEqual, and code is compared by value.
        return Intrinsics.areEqual(this.location, route.location) && this.code == route.code;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns code itself, so a location hash of 2 and code 5 give 2*31+5 =
        // 67.
        return Integer.hashCode(this.code) + (this.location.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = Strings.newBuilder("SessionMobileIdRoute(location=");
        sb.append(this.location);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(')');
        return sb.toString();
    }
}
