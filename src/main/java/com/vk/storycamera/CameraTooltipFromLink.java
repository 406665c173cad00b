/*
 * Maps a string key to a tooltip-source constant, with UNKNOWN as the only constant and as the
 * result for any key that matches nothing.
 */
package com.vk.storycamera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum CameraTooltipFromLink {
    UNKNOWN("");

    public static final Companion Companion = new Companion(null);
    private final String key;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Scans values() in declaration order and returns the first constant whose key equals str;
         * when nothing matches it returns UNKNOWN, so the result is never null.
         */
        public final CameraTooltipFromLink fromKey(String str) {
            for (CameraTooltipFromLink cameraTooltipFromLink : CameraTooltipFromLink.values()) {
                if (!Intrinsics.areEqual(cameraTooltipFromLink.getKey(), str)) {
                    // Nulling the loop variable on a mismatch makes the next check skip it, so
                    // only a matching constant is returned.
                    cameraTooltipFromLink = null;
                }
                if (cameraTooltipFromLink != null) {
                    return cameraTooltipFromLink;
                }
            }
            return CameraTooltipFromLink.UNKNOWN;
        }
    }

    CameraTooltipFromLink(String str) {
        this.key = str;
    }

    public final String getKey() {
        return this.key;
    }
}
