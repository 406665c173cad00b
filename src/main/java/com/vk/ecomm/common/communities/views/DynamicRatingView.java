/*
 * Turns the static rating display into a touch-driven one. updateBounds splits the width into
 * equal steps, ratingAt maps a touch x position to a whole-step rating, and handleTouch applies
 * that rating and notifies the listener. Down and move events set dragging and stop the parent
 * from intercepting the gesture, while an up event releases the parent and reports a final change.
 * While locked, touches still redraw the view but leave the rating unchanged.
 */
package com.vk.ecomm.common.communities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import kotlin.Pair;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DynamicRatingView extends StaticRatingView {
    public boolean dragging;
    public boolean locked;
    public DynamicRatingView.RatingChangedListener listener;
    /**
     * Each pair holds a one-based rating and the right edge of its step in pixels; the list is
     * cleared and rebuilt on every updateBounds.
     */
    public ArrayList<Pair<Integer, Integer>> stepBounds = new ArrayList<>();

    public interface RatingChangedListener {
        void onRatingChanged(float prevRating, float rating, boolean fromUser);
    }

    public DynamicRatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public DynamicRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.updateBounds();
    }

    @Override
    public void updateBounds() {
        this.stepBounds.clear();
        // Integer division drops the remainder, and the rating count must be non-zero or this
        // throws ArithmeticException. Example: width 503 with 5 ratings gives part 100 and edges
        // 100, 200, 300, 400, 500, leaving 3 pixels past the last edge.
        int partWidth = this.getBoundsWidth() / this.getRatingCount();

        for (int i = 0; i < this.getRatingCount(); ++i) {
            int pos = partWidth * (i + 1);
            this.stepBounds.add(new Pair(i + 1, pos));
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking with 255 keeps only the action code: 0 is down, 2 is move, 1 is up and 3 is
        // cancel.
        switch (event.getAction() & 255) {
            case 0:
            case 2:
                if (!this.locked) {
                    this.handleTouch(event.getX(), true);
                }

                this.invalidate();
                break;
            case 1:
                if (!this.locked) {
                    this.handleTouch(event.getX(), false);
                }

                this.invalidate();
                break;
            case 3:
                // Cancel clears dragging but leaves the rating, the listener and the parent's
                // intercept setting untouched.
                this.dragging = false;
                this.invalidate();
                break;
            default:
                this.invalidate();
        }

        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    // Rating of the first step whose right bound lies past the touch position.
    public final float ratingAt(float x) {
        // Positions right of the width give the full rating count, and negative positions give
        // zero. With edges 100 to 500: x = 0 gives 1, x = 100 gives 2 because 100 − 100 is not
        // positive, and x = 500 matches no edge, so the result is 0.
        if (x > (float) this.getBoundsWidth()) {
            x = (float) this.getRatingCount();
        } else if (x < 0.0F) {
            x = 0.0F;
        } else {
            Pair<Integer, Integer> result = null;
            for (Pair<Integer, Integer> step : this.stepBounds) {
                if (((Number) step.getSecond()).floatValue() - x > 0.0F) {
                    result = step;
                    break;
                }
            }
            x = result == null ? 0.0F : (float) ((Number) result.getFirst()).intValue();
        }

        return x;
    }

    public final void handleTouch(float x, boolean touching) {
        // While touching, the parent is asked not to intercept, so an enclosing scroller does not
        // take over the drag; the up event passes false and releases it.
        this.getParent().requestDisallowInterceptTouchEvent(touching);
        this.dragging = touching;
        // The previous rating is captured before updateRating so the listener receives both
        // values. fromUser carries touching, so it is true for down and move and false for up. The
        // listener is called even when the rating did not change.
        float prevRating = this.getRating();
        float rating = this.ratingAt(x);
        this.updateRating(rating);
        DynamicRatingView.RatingChangedListener listener = this.listener;
        if (listener != null) {
            listener.onRatingChanged(prevRating, rating, touching);
        }

    }

    public final void setOnRatingChangedListener(DynamicRatingView.RatingChangedListener listener) {
        this.listener = listener;
    }

    public final void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }

    public DynamicRatingView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        // Same mask convention as the skeleton view: bit 2 nulls attrs and bit 4 zeroes defStyle,
        // so the two-argument constructor ends with defStyle 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }
}
