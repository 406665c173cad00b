package xsna;

import com.vk.core.util.Screen;

/**
 * Sizes in density-independent pixels converted for the screen.
 */
public final class Dimensions {
    private Dimensions() {
    }

    public static int dp(int dp) {
        return Screen.dp(dp);
    }

    /** [dp] in pixels for the density of [resources]. */
    public static int dpToPx(android.content.res.Resources resources, float dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
