/*
 * Eight reasons that playback can pause. allValues returns a new array listing them in declaration
 * order.
 */
package com.vk.music.player;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PauseReason {
    USER_CLICKED,
    QUEUE,
    HEADSET_EJECT,
    AUTO,
    SLEEP_TIMER,
    CAR_MODE,
    BG_LIMIT,
    FOCUS_LOST;

    public static final PauseReason[] allValues() {
        return new PauseReason[] { USER_CLICKED, QUEUE, HEADSET_EJECT, AUTO, SLEEP_TIMER, CAR_MODE, BG_LIMIT, FOCUS_LOST };
    }

    public static final Companion Companion = new Companion(null);

    PauseReason() {
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
