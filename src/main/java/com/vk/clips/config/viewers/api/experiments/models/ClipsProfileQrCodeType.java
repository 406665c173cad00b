/*
 * Enumerates the two kinds of clip profile QR code, ID and NAME, next to private string constants
 * for a key and an id value.
 */
package com.vk.clips.config.viewers.api.experiments.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ClipsProfileQrCodeType {
    ID,
    NAME;

    private static final String KEY_TYPE = "profile_qr_code_type";
    public static final Companion Companion = new Companion(null);
    private static final String VALUE_ID = "id";

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Returns a new array in declaration order on each call.
     */
    public static final ClipsProfileQrCodeType[] allValues() {
        return new ClipsProfileQrCodeType[]{ID, NAME};
    }
}
