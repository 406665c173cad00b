/*
 * Three repeat modes, in order NONE, LIST, TRACK. next moves through them in a cycle by ordinal,
 * and fromIndex maps an ordinal back to a mode, using NONE for any number it does not know.
 */
package com.vk.music.player;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LoopMode {
    NONE,
    LIST,
    TRACK;

    public static final LoopMode[] allValues() {
        return new LoopMode[] { NONE, LIST, TRACK };
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Cached values(); its length sets the cycle size used by next.
     */
    public static final LoopMode[] VALUES = values();

    public static final LoopMode next(LoopMode mode) {
        return Companion.next(mode);
    }

    LoopMode() {
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Example: 1 gives LIST, 2 gives TRACK, and 0, 3 or -1 give NONE.
         */
        public final LoopMode fromIndex(int i) {
            LoopMode mode = LoopMode.LIST;

            if (i != mode.ordinal()) {
                mode = LoopMode.TRACK;

                if (i != mode.ordinal())
                    mode = LoopMode.NONE;
            }

            return mode;
        }

        public final LoopMode next(LoopMode mode) {
            // Example: NONE (0) becomes LIST, LIST becomes TRACK, and TRACK (2) becomes (2 + 1) %
            // 3 = 0, which is NONE.
            return fromIndex(((mode.ordinal() + 1) % LoopMode.VALUES.length));
        }
    }
}
