/*
 * Bundles a nullable on/off flag with one of three color-deficiency correction modes, each of
 * which carries a fixed integer code from 11 to 13.
 */
package com.vk.stat.accessibility.settings.display.color.correction.daltonizer;

public final class DaltonizerData {
    /**
     * This is a boxed Boolean, so null stays distinct from false, and the constructor stores
     * whatever it is given.
     */
    public final Boolean enabled;
    public final Mode mode;

    public DaltonizerData(Boolean bool, Mode mode) {
        this.enabled = bool;
        this.mode = mode;
    }

    public final Mode getMode() {
        return this.mode;
    }

    public final Boolean getEnabled() {
        return this.enabled;
    }

    public enum Mode {
        Protanomaly(11),
        Deuteranomaly(12),
        Tritanomaly(13);
        
        private final int code;

        Mode(int i) {
            this.code = i;
        }

        public final int getCode() {
            return this.code;
        }

        /**
         * Builds a new array on each call in declaration order, so callers can change it without
         * affecting the enum.
         */
        public static final Mode[] getAll() {
            return new Mode[]{Protanomaly, Deuteranomaly, Tritanomaly};
        }
    }
}
