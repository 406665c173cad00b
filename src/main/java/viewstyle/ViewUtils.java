package viewstyle;

import android.view.View;

import com.vk.core.ui.themes.ThemeColors;

/**
 * Styles a view from the theme: its background takes the colour of a theme attribute.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void applyStyle(View view, int backgroundAttr) {
        if (view != null) {
            view.setBackgroundColor(ThemeColors.resolveColor(backgroundAttr));
        }
    }
}
