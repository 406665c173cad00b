package xsna;

import com.vk.core.util.Screen;

/**
 * Converts display units for the current screen density.
 */
public final class DisplayUnits {
    private DisplayUnits() {
    }

    /** Density-independent pixels to whole pixels, rounded. */
    public static int dpToPx(int dp) {
        return Screen.dp(dp);
    }
}
