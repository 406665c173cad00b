/*
 * Sorts the display into SQUARE, NORMAL or TALL by aspect ratio. The shared Companion factory
 * reads the display size from the Context, turns it into a ratio and passes it to fromAspectRatio,
 * which returns NORMAL whenever forceNormal is set.
 */
package com.vk.clips.viewer.impl.utils;

import android.content.Context;
import android.graphics.Point;

import com.vk.core.util.Screen;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ClipFeedScreenType {
    SQUARE,
    NORMAL,
    TALL;

    public static final Factory Companion = new Factory(null);

    ClipFeedScreenType() {
    }

    public static final ClipFeedScreenType[] getAll() {
        return new ClipFeedScreenType[]{SQUARE, NORMAL, TALL};
    }

    public final boolean isSquare() {
        return this == SQUARE;
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Default-argument helper: when bit 2 of mask is set, forceNormal falls back to false.
         */
        public static ClipFeedScreenType fromContext$default(Factory factory, Context context, boolean forceNormal, int mask, Object marker) {
            return factory.fromContext(context, (mask & 2) != 0 ? false : forceNormal);
        }

        public final ClipFeedScreenType fromContext(Context context, boolean forceNormal) {
            // The ratio is normally height over width; the axes are swapped only when forceNormal
            // is set and the screen is in landscape.
            boolean swapAxes = forceNormal && Screen.isLandscape(context);
            Point size = Screen.displaySize(context);
            float height = size.y;
            float width = size.x;
            return fromAspectRatio(swapAxes ? width / height : height / width, forceNormal);
        }

        public final ClipFeedScreenType fromAspectRatio(float ratio, boolean forceNormal) {
            if (forceNormal) {
                return ClipFeedScreenType.NORMAL;
            }
            // 16:9 up to 2:1 counts as a normal screen
            if (1.7777778F <= ratio && ratio <= 2.0F) {
                return ClipFeedScreenType.NORMAL;
            }
            // Anything above 2:1 is TALL and anything below 16:9 is SQUARE, landscape ratios under
            // 1 included. For example, 1080x2400 gives 2.22, which is TALL; 1080x2160 gives
            // exactly 2.0, which is NORMAL; 1080x1350 gives 1.25, which is SQUARE.
            return ratio > 2.0F ? ClipFeedScreenType.TALL : ClipFeedScreenType.SQUARE;
        }
    }
}
