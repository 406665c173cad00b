/*
 * Pairs two tab positions, one for the my tab and one for the original tab. The Companion factory
 * builds them either from a boolean flag alone or from a JSON setting guarded by a flag. Equality,
 * hashing and printing use both positions.
 */
package com.vk.clips.viewer.api.experiments.models;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TabsPositionConfig {
    public static final Factory Companion = new Factory(null);
    public final Position myTabPosition;
    public final Position originalTabPosition;

    public enum Position {
        FIRST,
        FOURTH,
        NONE;

        public static final Position[] getAll() {
            return new Position[]{FIRST, FOURTH, NONE};
        }
    }

    /**
     * hashCode calls into both fields, so they must be non-null; every factory path passes
     * non-null values.
     */
    public TabsPositionConfig(Position myTabPosition, Position originalTabPosition) {
        this.myTabPosition = myTabPosition;
        this.originalTabPosition = originalTabPosition;
    }

    public final Position getMyTabPosition() {
        return this.myTabPosition;
    }

    public final Position getOriginalTabPosition() {
        return this.originalTabPosition;
    }

    public static final class Factory {
        public Factory() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * When enabled, gives NONE for my tab and FOURTH for the original tab; otherwise both
         * positions are NONE.
         */
        public final TabsPositionConfig fromFlag(boolean enabled) {
            if (enabled) {
                return new TabsPositionConfig(Position.NONE, Position.FOURTH);
            }
            Position position = Position.NONE;
            return new TabsPositionConfig(position, position);
        }

        public final TabsPositionConfig fromJson(JSONObject json, boolean enabled) {
            TabsPositionConfig tabsPositionConfig;
            // When disabled, the JSON is not read at all and the result is FIRST for my tab and
            // NONE for the original tab.
            if (!enabled) {
                return new TabsPositionConfig(Position.FIRST, Position.NONE);
            }
            // A null json gives null here, and optString returns an empty string for a missing
            // key; both cases fall through to the default below.
            String positions = json != null ? json.optString("tabs_positions") : null;
            // "my_show" puts my tab first and the original fourth; "show_my" swaps the two.
            if (Intrinsics.areEqual(positions, "my_show")) {
                tabsPositionConfig = new TabsPositionConfig(Position.FIRST, Position.FOURTH);
            } else if (Intrinsics.areEqual(positions, "show_my")) {
                tabsPositionConfig = new TabsPositionConfig(Position.FOURTH, Position.FIRST);
            } else {
                // Any other value, including null or empty, gives the same result as "my_show".
                tabsPositionConfig = new TabsPositionConfig(Position.FIRST, Position.FOURTH);
            }
            return tabsPositionConfig;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TabsPositionConfig)) {
            return false;
        }
        TabsPositionConfig tabsPositionConfig = (TabsPositionConfig) other;
        if (this.myTabPosition != tabsPositionConfig.myTabPosition) {
            return false;
        }
        return this.originalTabPosition == tabsPositionConfig.originalTabPosition;
    }

    @Override
    public int hashCode() {
        // Throws if either field is null; see the constructor's rule.
        return (this.myTabPosition.hashCode() * 31) + this.originalTabPosition.hashCode();
    }

    @Override
    public String toString() {
        return "TabsPositionConfig(myTabPosition=" + this.myTabPosition + ", originalsTabPosition=" + this.originalTabPosition + ")";
    }
}
