/*
 * Sets an image view's icon and tints it with a colour resolved from a theme attribute.
 */
package drawables;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import com.vk.core.ui.themes.ThemeColors;

/**
 * An image view's drawable tinted with a theme colour.
 */
public final class ImageViewTints {

    private ImageViewTints() {
    }

    public static void setTintedDrawable(ImageView view, int drawable, int colorAttr) {
        view.setImageResource(drawable);
        // The tint is a single-colour list, so every view state shows the same colour.
        view.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(colorAttr)));
    }
}
