package com.vk.superapp.api.dto.app;

import xsna.jha;
import xsna.k6i;

public enum Status {
    WAITING,
    LOADED;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(jha $constructor_marker) {
            this();
        }

        /**
         * Only a value that k6i.e matches with "loaded" gives LOADED. Every other input maps to
         * WAITING.
         */
        public final Status fromString(String value) {
            return k6i.e(value, "loaded") ? Status.LOADED : Status.WAITING;
        }
    }
}
