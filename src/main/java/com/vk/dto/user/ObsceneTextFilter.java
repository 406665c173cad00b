/*
 * Maps a nullable Boolean setting to three states and back: true becomes ENABLED, false becomes
 * DISABLED and null becomes UNAVAILABLE, so toBoolean and fromBoolean round-trip each input.
 */
package com.vk.dto.user;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ObsceneTextFilter {
    ENABLED,
    DISABLED,
    UNAVAILABLE;

    public static final Companion Companion = new Companion(null);

    public final Boolean toBoolean() {
        switch (this) {
            case ENABLED:
                return true;
            case DISABLED:
                return false;
            default:
                return null;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final ObsceneTextFilter fromBoolean(Boolean value) {
            if (Intrinsics.areEqual(value, true)) {
                return ObsceneTextFilter.ENABLED;
            } else {
                // Only false picks DISABLED here; null and any other non-true value give
                // UNAVAILABLE.
                return Intrinsics.areEqual(value, false) ? ObsceneTextFilter.DISABLED : ObsceneTextFilter.UNAVAILABLE;
            }
        }
    }
}
