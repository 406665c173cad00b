package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.vk.core.util.AppContextHolder;

/**
 * The app's resources read outside a screen, through the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The text of a string resource. */
    public static String getString(int stringRes) {
        return AppContextHolder.context.getString(stringRes);
    }

    /** The color of a color resource. */
    public static int resolveColor(int colorRes) {
        return ContextCompat.getColor(AppContextHolder.context, colorRes);
    }

    /** The drawable of a drawable resource, as [context]'s theme gives it. */
    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
