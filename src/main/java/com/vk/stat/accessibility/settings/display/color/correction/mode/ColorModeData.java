/*
 * Wraps a single display color mode chosen from four constants whose integer codes run from 0 to 3
 * in declaration order.
 */
package com.vk.stat.accessibility.settings.display.color.correction.mode;

public final class ColorModeData {
    public final Mode mode;

    public ColorModeData(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return this.mode;
    }

    public enum Mode {
        Natural(0),
        Boosted(1),
        Saturated(2),
        Automatic(3);
        
        private final int code;

        Mode(int i) {
            this.code = i;
        }

        public final int getCode() {
            return this.code;
        }

        /**
         * Returns a new array on each call in declaration order, so getAll()[i].getCode() equals i
         * for every index here, for example index 2 gives Saturated with code 2.
         */
        public static final Mode[] getAll() {
            return new Mode[]{Natural, Boosted, Saturated, Automatic};
        }
    }
}
