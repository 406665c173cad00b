/*
 * Resolves theme colors, drawables and a context's activity by delegating to the core ColorUtils,
 * and builds a tinted drawable from the first two.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vk.core.util.ColorUtils;

/** A screen's resources as its theme gives them. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int resolveColor(Context context, int attr) {
        return ColorUtils.resolveColor(context, attr);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ColorUtils.getDrawable(context, drawableRes);
    }

    /** The drawable tinted in the theme's colour [attr]. */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int attr) {
        // mutate gives this drawable its own state, so the tint set next does not spread to other
        // drawables loaded from the same resource.
        Drawable drawable = getDrawable(context, drawableRes).mutate();
        drawable.setTint(resolveColor(context, attr));
        return drawable;
    }

    public static Activity findActivity(Context context) {
        return ColorUtils.findActivity(context);
    }
}
