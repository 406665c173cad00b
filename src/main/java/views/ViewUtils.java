package views;

import android.util.TypedValue;
import android.view.View;

/** View helpers for the Java callers. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the view's background to what the theme attribute attr of the view's theme names. */
    public static void setBackgroundAttr(View view, int attr) {
        TypedValue value = new TypedValue();
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            return;
        }
        if (value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId);
        } else {
            view.setBackgroundColor(value.data);
        }
    }

    /** Shows the view when visible is true, else makes it GONE. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Runs action once, after the view's next layout. */
    public static void runAfterLayout(View view, Runnable action) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
        view.requestLayout();
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Runs action now when the view is laid out, else after its next layout. */
    public static void runWhenLaidOut(View view, Runnable action) {
        if (view.isLaidOut()) {
            action.run();
        } else {
            runAfterLayout(view, action);
        }
    }
}
