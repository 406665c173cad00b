/*
 * Call-start setup actions: a shared SetupNone, three boolean toggles, and media options that hold
 * audio and video states. The value subclasses base equals, hashCode and toString on their own
 * fields and compare equal only to instances of the same class.
 */
package com.vk.im.ui.calls;

public abstract class CallStartAction {
    public CallStartAction() {}

    public final static class SetupNone extends CallStartAction {
        /**
         * Created once in the static initializer; SetupNone keeps identity equality, so only this
         * instance equals itself.
         */
        public static final SetupNone INSTANCE;

        public SetupNone() { }

        static {
            INSTANCE = new SetupNone();
        }
    }

    public final static class SetupWaitingRoom extends CallStartAction {
        /**
         * Mutable, and set only by assignment, because no constructor takes it; a new instance
         * starts with false.
         */
        public boolean enabled;

        public final boolean isEnabled() {
            return this.enabled;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof SetupWaitingRoom)) {
                // Rejects other subclasses too, so a waiting-room action never equals another
                // setup action holding the same flag.
                return false;
            } else {
                SetupWaitingRoom that = (SetupWaitingRoom)other;
                return this.enabled == that.enabled;
            }
        }

        public int hashCode() {
            // true gives 1 and false gives 0, matching equals, which compares only the flag.
            int hc = this.enabled ? 1 : 0;
            return hc;
        }

        public String toString() {
            return "SetupWaitingRoom(isEnabled=" + this.enabled + ")";
        }
    }

    public final static class SetupAnonymousJoin extends CallStartAction {
        /**
         * Fixed at construction, unlike the waiting-room flag.
         */
        public final boolean enabled;

        public SetupAnonymousJoin(boolean enabled) {
            this.enabled = enabled;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof SetupAnonymousJoin)) {
                // SetupAnonymousJoin(true) does not equal SetupFeedback(true), because the type
                // check comes first.
                return false;
            } else {
                SetupAnonymousJoin that = (SetupAnonymousJoin)other;
                return this.enabled == that.enabled;
            }
        }

        public int hashCode() {
            int hc = this.enabled ? 1 : 0;
            return hc;
        }

        public String toString() {
            return "SetupAnonymousJoin(isEnabled=" + this.enabled + ")";
        }
    }

    public final static class SetupFeedback extends CallStartAction {
        /**
         * Fixed at construction.
         */
        public final boolean enabled;

        public SetupFeedback(boolean enabled) {
            this.enabled = enabled;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof SetupFeedback)) {
                return false;
            } else {
                SetupFeedback that = (SetupFeedback)other;
                return this.enabled == that.enabled;
            }
        }

        public int hashCode() {
            int hc = this.enabled ? 1 : 0;
            return hc;
        }

        public String toString() {
            return "SetupFeedback(isEnabled=" + this.enabled + ")";
        }
    }

    public final static class SetupMediaOptions extends CallStartAction {
        /**
         * Both states are mutable fields set by assignment and hold null until set.
         */
        public MediaOptionState audioState;
        public MediaOptionState videoState;

        public final MediaOptionState getAudioState() {
            return this.audioState;
        }

        public final MediaOptionState getVideoState() {
            return this.videoState;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof SetupMediaOptions)) {
                return false;
            } else {
                SetupMediaOptions that = (SetupMediaOptions)other;
                // Enum constants are singletons, so comparing references matches equals.
                if (this.audioState != that.audioState) {
                    return false;
                } else {
                    return this.videoState == that.videoState;
                }
            }
        }

        public int hashCode() {
            // The audio hash is weighted by 31 and the video hash added, so swapping the two
            // states changes the result.
            int hc = this.audioState.hashCode() * 31;
            return hc + this.videoState.hashCode();
        }

        public String toString() {
            MediaOptionState audio = this.audioState;
            MediaOptionState video = this.videoState;
            // Enum values print their names, for example "SetupMediaOptions(audioState=UNMUTED,
            // videoState=MUTED_PERMANENT)".
            return "SetupMediaOptions(audioState=" + audio + ", videoState=" + video + ")";
        }

        public SetupMediaOptions() {
        }

        public static enum MediaOptionState {
            UNMUTED,
            UNMUTED_BUT_MUTED_ONCE,
            MUTED_PERMANENT;

            /**
             * Returns a new array on each call, in declaration order.
             */
            public static final MediaOptionState[] all() {
                return new MediaOptionState[] {
                        UNMUTED,
                        UNMUTED_BUT_MUTED_ONCE,
                        MUTED_PERMANENT,
                };
            }
        }
    }
}
