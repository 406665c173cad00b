/*
 * Value wrapper around a list of SessionMobileIdRoute redirects. Equality, hashing and text all
 * delegate to that list, so two infos are equal when their lists hold equal routes in the same
 * order.
 */
package ru.pelraro.libverify.api.mobileid;

import java.util.ArrayList;

import ru.pelraro.libverify.text.Strings;
import ru.pelraro.verify.core.utils.Gsonable;

import kotlin.jvm.internal.Intrinsics;

public final class MobileIdInfo implements Gsonable {
    private final ArrayList<SessionMobileIdRoute> redirects;

    public MobileIdInfo() {
        // Starts from a new empty list, so hashCode and toString have a list to work on.
        this(new ArrayList<SessionMobileIdRoute>());
    }

    public MobileIdInfo(ArrayList<SessionMobileIdRoute> redirects) {
        this.redirects = redirects;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MobileIdInfo)) {
            return false;
        }
        // Intrinsics.areEqual accepts null on either side, unlike calling equals directly.
        return Intrinsics.areEqual(this.redirects, ((MobileIdInfo) obj).redirects);
    }

    @Override
    public final int hashCode() {
        return this.redirects.hashCode();
    }

    @Override
    public final String toString() {
        return Strings.newBuilder("MobileIdInfo(redirects=").append(this.redirects).append(')').toString();
    }
}
