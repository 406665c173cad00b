package views;

import android.view.View;

/** View helpers for the Java callers. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Shows the view when visible is true, else makes it GONE. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
