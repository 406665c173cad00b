/*
 * STAND-IN for androidx.mediarouter's MediaRouteButton (androidx.mediarouter:mediarouter, served
 * only by Google's own Maven repository, which this build cannot reach). The real button opens
 * the route chooser of the media routes; with no routes here it only shows its remote indicator
 * drawable, as the real one does while no route is connected.
 */
package androidx.mediarouter.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class MediaRouteButton extends View {

    @Nullable
    private Drawable remoteIndicator;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drawable the button shows; null shows nothing. */
    public void setRemoteIndicatorDrawable(@Nullable Drawable d) {
        if (remoteIndicator != null) {
            remoteIndicator.setCallback(null);
            unscheduleDrawable(remoteIndicator);
        }
        remoteIndicator = d;
        if (d != null) {
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
        }
        refreshDrawableState();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == remoteIndicator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = remoteIndicator;
        if (d == null) {
            return;
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        d.setBounds(left, top, left + w, top + h);
        d.draw(canvas);
    }
}
