package one.video.renderer.spherical;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Turns the drawn sphere by drags on the video's view (set it as the view's touch listener):
 * [pxPerDegrees] pixels of a drag turn it by one degree, along the screen's axes as the device's
 * roll leaves them. The tilt stays within 45 degrees up or down. A tap goes to the view's click
 * listener.
 */
public final class SphereRenderer extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    static final float MAX_PITCH_DEGREES = 45;

    private final OrientationTracker orientationTracker;
    private final float pxPerDegrees;
    private final GestureDetector gestureDetector;
    private final PointF previousTouchPointPx = new PointF();
    private final PointF accumulatedTouchOffsetDegrees = new PointF();
    private volatile float roll;
    private View touchedView;

    public SphereRenderer(@NonNull Context context, @NonNull OrientationTracker orientationTracker, float pxPerDegrees) {
        this.orientationTracker = orientationTracker;
        this.pxPerDegrees = pxPerDegrees;
        this.gestureDetector = new GestureDetector(context, this);
    }

    /** The device's roll, in radians, from the sensor: drags follow the screen's turned axes. */
    public void onOrientationChange(@NonNull float[] deviceOrientationMatrix, float deviceRoll) {
        roll = -deviceRoll;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchedView = view;
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        previousTouchPointPx.set(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        float touchX = (e2.getX() - previousTouchPointPx.x) / pxPerDegrees;
        float touchY = (e2.getY() - previousTouchPointPx.y) / pxPerDegrees;
        previousTouchPointPx.set(e2.getX(), e2.getY());

        float r = roll;
        float cr = (float) Math.cos(r);
        float sr = (float) Math.sin(r);
        accumulatedTouchOffsetDegrees.x -= cr * touchX - sr * touchY;
        accumulatedTouchOffsetDegrees.y += sr * touchX + cr * touchY;
        accumulatedTouchOffsetDegrees.y = Math.max(-MAX_PITCH_DEGREES, Math.min(MAX_PITCH_DEGREES, accumulatedTouchOffsetDegrees.y));

        orientationTracker.onScrollChange(new PointF(accumulatedTouchOffsetDegrees.x, accumulatedTouchOffsetDegrees.y));
        return true;
    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        View view = touchedView;
        return view != null && view.performClick();
    }
}
