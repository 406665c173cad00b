package com.vk.superapp.api.dto.app;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum Status {
    WAITING,
    LOADED;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Only a value equal to "loaded" gives LOADED. Every other input maps to
         * WAITING.
         */
        public final Status fromString(String value) {
            return Intrinsics.areEqual(value, "loaded") ? Status.LOADED : Status.WAITING;
        }
    }
}
