/*
 * Lists three buffer-adjustment strategies for clips, which the companion's fromJson picks from a
 * JSON object's mode field. Any input that does not name a known mode falls back to ENABLED_SMALL
 * rather than failing. all returns the constants in declaration order.
 */
package com.vk.media.player.clips;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ClipsBufferAdjustmentStrategy {
    ENABLED_SMALL,
    ENABLED_AS_VIDEO,
    DISABLED;
    
    private static final String KEY_MODE = "mode";
    private static final String MODE_AS_VIDEO = "as_video";
    private static final String MODE_DISABLED = "disabled";
    private static final String MODE_SMALL = "small";
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Missing or unknown modes fall back to ENABLED_SMALL
        public final ClipsBufferAdjustmentStrategy fromJson(JSONObject jSONObject) {
            // A null object gives a null string, and a missing key gives the small mode; both end
            // in ENABLED_SMALL.
            String strOptString = jSONObject != null ? jSONObject.optString(ClipsBufferAdjustmentStrategy.KEY_MODE, ClipsBufferAdjustmentStrategy.MODE_SMALL) : null;
            if (strOptString != null) {
                // The hash code only narrows the candidates; each branch still confirms with
                // equals, so a string whose hash collides with a mode but differs from it falls
                // through to the default.
                int iHashCode = strOptString.hashCode();
                if (iHashCode != -930408914) {
                    if (iHashCode != 109548807) {
                        if (iHashCode == 270940796 && strOptString.equals(ClipsBufferAdjustmentStrategy.MODE_DISABLED)) {
                            return ClipsBufferAdjustmentStrategy.DISABLED;
                        }
                    } else if (strOptString.equals(ClipsBufferAdjustmentStrategy.MODE_SMALL)) {
                        return ClipsBufferAdjustmentStrategy.ENABLED_SMALL;
                    }
                } else if (strOptString.equals(ClipsBufferAdjustmentStrategy.MODE_AS_VIDEO)) {
                    return ClipsBufferAdjustmentStrategy.ENABLED_AS_VIDEO;
                }
            }
            // Reached for a null object, an unmatched string, or a hash match whose equals check
            // fails.
            return ClipsBufferAdjustmentStrategy.ENABLED_SMALL;
        }
    }

    public static final ClipsBufferAdjustmentStrategy[] all() {
        return new ClipsBufferAdjustmentStrategy[]{ENABLED_SMALL, ENABLED_AS_VIDEO, DISABLED};
    }
}
