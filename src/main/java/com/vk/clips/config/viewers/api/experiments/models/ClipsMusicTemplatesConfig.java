/*
 * Describes whether music templates are on and which badge or button behavior applies, with the
 * behavior chosen from a string key. Companion.create turns a flag and a key into a config,
 * mapping unrecognised keys to BADGES_DISABLED. A single shared DEFAULT instance holds the off
 * state with badges disabled. Instances are immutable and compared on both fields.
 */
package com.vk.clips.config.viewers.api.experiments.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClipsMusicTemplatesConfig {
    public static final Companion Companion = new Companion(null);
    public static final ClipsMusicTemplatesConfig DEFAULT;
    public final Behavior behavior;
    public final boolean isOn;

    /**
     * fromKey matches keys exactly, and a key need not follow its constant's name:
     * BADGE_TO_SOUND's key is "badge_to_grid".
     */
    public enum Behavior {
        BADGES_DISABLED(""),
        BADGE_TO_TEMPLATES("badge_to_templates"),
        BADGE_TO_SOUND("badge_to_grid"),
        ACTION_BUTTON("button_to_templates");

        public static final Companion Companion = new Companion(null);
        private final String key;

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Checks the three enabled behaviors one by one and never compares against the empty
             * key of BADGES_DISABLED, which is reached only as the fallback. So null, an empty
             * string or any other key gives BADGES_DISABLED, and the result is never null.
             * Example: "button_to_templates" gives ACTION_BUTTON.
             */
            public final Behavior fromKey(String key) {
                Behavior newValue;
                Behavior behavior = Behavior.BADGE_TO_TEMPLATES;
                if (Intrinsics.areEqual(key, behavior.getKey())) {
                    newValue = behavior;
                } else {
                    behavior = Behavior.BADGE_TO_SOUND;
                    if (Intrinsics.areEqual(key, behavior.getKey())) {
                        newValue = behavior;
                    } else {
                        behavior = Behavior.ACTION_BUTTON;
                        if (Intrinsics.areEqual(key, behavior.getKey())) {
                            newValue = behavior;
                        } else {
                            newValue = null;
                        }
                    }
                }
                return newValue == null ? Behavior.BADGES_DISABLED : newValue;
            }
        }

        private Behavior(String key) {
            this.key = key;
        }

        public final String getKey() {
            return this.key;
        }

        public static final Behavior[] allValues() {
            return new Behavior[]{BADGES_DISABLED, BADGE_TO_TEMPLATES, BADGE_TO_SOUND, ACTION_BUTTON};
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the same shared instance on every call rather than building a new one.
         */
        public final ClipsMusicTemplatesConfig getDEFAULT() {
            return ClipsMusicTemplatesConfig.defaultConfig();
        }

        /**
         * isOn and behavior are set independently: create(true, "unknown") gives an enabled config
         * whose behavior is BADGES_DISABLED.
         */
        public final ClipsMusicTemplatesConfig create(boolean isOn, String behaviorKey) {
            return new ClipsMusicTemplatesConfig(isOn, Behavior.Companion.fromKey(behaviorKey));
        }
    }

    static {
        // Built once when the class is initialised; defaultConfig and Companion.getDEFAULT both
        // hand out this one instance.
        DEFAULT = new ClipsMusicTemplatesConfig(false, Behavior.BADGES_DISABLED);
    }

    public ClipsMusicTemplatesConfig(boolean isOn, Behavior behavior) {
        this.isOn = isOn;
        this.behavior = behavior;
    }

    public static final ClipsMusicTemplatesConfig defaultConfig() {
        return DEFAULT;
    }

    public final Behavior getBehavior() {
        return this.behavior;
    }

    public final boolean isOn() {
        return this.isOn;
    }

    /**
     * The boolean contributes 1 or 0. behavior is dereferenced directly, so it must be non-null,
     * as it is for DEFAULT and for configs from create.
     */
    public int hashCode() {
        int z = this.isOn ? 1 : 0;
        if (z != 0) {
            z = 1;
        }
        return (z * 31) + this.behavior.hashCode();
    }

    public String toString() {
        return "ClipsMusicTemplatesConfig(isOn=" + this.isOn + ", behavior=" + this.behavior + ")";
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ClipsMusicTemplatesConfig)) {
            return false;
        }
        ClipsMusicTemplatesConfig clipsMusicTemplatesConfig = (ClipsMusicTemplatesConfig) object;
        if (this.isOn != clipsMusicTemplatesConfig.isOn) {
            return false;
        }
        return this.behavior == clipsMusicTemplatesConfig.behavior;
    }
}
