package viewhelper;

import android.view.View;

/**
 * Puts a view back at rest: no translation, scale 1 and fully opaque.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void reset(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
    }
}
