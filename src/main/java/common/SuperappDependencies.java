package common;

import com.vk.core.ui.themes.ThemeUtils;
import com.vk.im.R;

/**
 * What the superapp's screens take from the app: its current theme, and the style a screen uses
 * for it.
 */
public final class SuperappDependencies {
    private static final ThemeProvider THEME_PROVIDER = theme -> theme != 0 ? theme : R.style.VkIm_Theme;

    private SuperappDependencies() {
    }

    /** The theme the app shows now: the chosen style, or 0 for the app's own. */
    public static int getCurrentTheme() {
        return ThemeUtils.currentTheme();
    }

    public static ThemeProvider getThemeProvider() {
        return THEME_PROVIDER;
    }

    /** The style a superapp screen takes for a theme of the app. */
    public interface ThemeProvider {
        int getThemeResId(int theme);
    }
}
