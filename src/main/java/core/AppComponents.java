package core;

import androidx.annotation.AttrRes;

import com.vk.core.ui.themes.ThemeUtils;

/**
 * The app's look as the picker screens ask for it: light or dark, and the theme's colours.
 */
public final class AppComponents {
    private AppComponents() {}

    public static boolean isLightTheme() {
        return ThemeUtils.isLightTheme();
    }

    public static int resolveColor(@AttrRes int attr) {
        return ThemeUtils.resolveColor(attr);
    }
}
