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
}
