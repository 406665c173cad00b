/*
 * Decides where the my tab and the originals tab are placed, using a feature flag and a JSON
 * setting. fromJson handles the case where the my tab may be shown and picks the order from the
 * tabs_positions string. createDisabled builds positions when the my tab is off, driven only by
 * whether the originals tab is enabled. Values are immutable and compared on both positions.
 */
package com.vk.clips.config.viewers.api.experiments.models;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TabsPositionConfig {
    public static final Companion Companion = new Companion(null);
    public final Position myTabPosition;
    public final Position originalsTabPosition;

    public enum Position {
        FIRST,
        FOURTH,
        NONE;

        public static final Position[] allValues() {
            return new Position[]{FIRST, FOURTH, NONE};
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * When isMyTabEnabled is false, the JSON is ignored and the result is my tab FIRST,
         * originals NONE. Otherwise json may be null, and optString gives an empty string for a
         * missing key; both cases fall through to the last return. Only "show_my" puts my tab
         * FOURTH and originals FIRST. "my_show", an unknown value or no value all give my tab
         * FIRST and originals FOURTH.
         */
        public final TabsPositionConfig fromJson(JSONObject json, boolean isMyTabEnabled) {
            if (!isMyTabEnabled) {
                return new TabsPositionConfig(Position.FIRST, Position.NONE);
            }
            String tabs_positions = null;
            if (json != null) {
                tabs_positions = json.optString("tabs_positions");
            }
            if (Intrinsics.areEqual(tabs_positions, "my_show")) {
                return new TabsPositionConfig(Position.FIRST, Position.FOURTH);
            }
            if (Intrinsics.areEqual(tabs_positions, "show_my")) {
                return new TabsPositionConfig(Position.FOURTH, Position.FIRST);
            }
            return new TabsPositionConfig(Position.FIRST, Position.FOURTH);
        }

        /**
         * The my tab is always NONE. The originals tab is FOURTH when isOriginalsTabEnabled is
         * true and NONE otherwise, so createDisabled(false) gives NONE for both.
         */
        public final TabsPositionConfig createDisabled(boolean isOriginalsTabEnabled) {
            Position position;
            Position position2 = Position.NONE;
            if (isOriginalsTabEnabled) {
                position2 = Position.NONE;
                position = Position.FOURTH;
            } else {
                position = position2;
            }
            return new TabsPositionConfig(position2, position);
        }
    }

    public TabsPositionConfig(Position myTabPosition, Position originalsTabPosition) {
        this.myTabPosition = myTabPosition;
        this.originalsTabPosition = originalsTabPosition;
    }

    public final Position getMyTabPosition() {
        return this.myTabPosition;
    }

    public final Position getOriginalsTabPosition() {
        return this.originalsTabPosition;
    }

    /**
     * Both positions are dereferenced, so neither may be null; both factory methods always pass
     * non-null positions.
     */
    public int hashCode() {
        return (this.myTabPosition.hashCode() * 31) + this.originalsTabPosition.hashCode();
    }

    public String toString() {
        return "TabsPositionConfig(myTabPosition=" + this.myTabPosition + ", originalsTabPosition=" + this.originalsTabPosition + ")";
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TabsPositionConfig)) {
            return false;
        }
        TabsPositionConfig tabsPositionConfig = (TabsPositionConfig) object;
        if (this.myTabPosition != tabsPositionConfig.myTabPosition) {
            return false;
        }
        return this.originalsTabPosition == tabsPositionConfig.originalsTabPosition;
    }
}
