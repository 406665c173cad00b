package xsna;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Hands the touches that start in a bounds rect to a smaller view, as if they had hit its centre;
 * a touch that moves out of the bounds grown by the slop is no longer on the view. The bounds can
 * change with each layout ({@link #updateBounds}).
 */
public class ExpandedTouchDelegate extends TouchDelegate {
    private final Rect bounds = new Rect();
    private final Rect slopBounds = new Rect();
    private final View delegateView;
    private final int slop;
    private boolean delegateTargeted;

    /**
     * @param slop how far in pixels a touch may leave the bounds and still be on the view; null
     *             takes the system's touch slop.
     */
    public ExpandedTouchDelegate(Rect bounds, View delegateView, Integer slop) {
        super(bounds, delegateView);
        this.delegateView = delegateView;
        this.slop = slop != null ? slop : ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        updateBounds(bounds);
    }

    /** Bit 4 of the mask leaves the slop to its default. */
    public ExpandedTouchDelegate(Rect bounds, View delegateView, Integer slop, int defaultsMask, DefaultConstructorMarker marker) {
        this(bounds, delegateView, (defaultsMask & 4) != 0 ? null : slop);
    }

    public void updateBounds(Rect newBounds) {
        bounds.set(newBounds);
        slopBounds.set(newBounds);
        slopBounds.inset(-slop, -slop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean sendToDelegate = false;
        boolean hit = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                delegateTargeted = bounds.contains(x, y);
                sendToDelegate = delegateTargeted;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                sendToDelegate = delegateTargeted;
                hit = slopBounds.contains(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = delegateTargeted;
                delegateTargeted = false;
                break;
            default:
                break;
        }
        if (!sendToDelegate) {
            return false;
        }
        if (hit) {
            event.setLocation(delegateView.getWidth() / 2f, delegateView.getHeight() / 2f);
        } else {
            event.setLocation(-(slop * 2f), -(slop * 2f));
        }
        return delegateView.dispatchTouchEvent(event);
    }
}
