package xsna;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables of the app's resources, vector and theme-dependent ones included.
 */
public final class DrawableResources {
    private DrawableResources() {
    }

    /** The drawable of the resource id, or null when it can't be loaded. */
    public static Drawable getDrawable(Context context, int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }
}
