/*
 * Keeps the decor view's visible display frame current: each global layout pass refills one Rect,
 * and getVisibleFrame hands out that same Rect.
 */
package xsna;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

/** Follows the window's visible frame, so the dialog knows the space left by the keyboard. */
public class DecorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final Window window;
    private final ViewGroup decor;
    private final Rect frame = new Rect();

    public DecorLayoutListener(Activity activity, Window window, ViewGroup decor) {
        this.activity = activity;
        this.window = window;
        this.decor = decor;
    }

    @Override
    public void onGlobalLayout() {
        decor.getWindowVisibleDisplayFrame(frame);
    }

    /**
     * The caller gets the live field, so its values change on the next layout pass; before the
     * first pass it is all zeros.
     */
    public Rect getVisibleFrame() {
        return frame;
    }
}
