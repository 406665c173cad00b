/*
 * Draws the frame as four dimmed bands around a bordered rectangle, and lets one finger move its
 * sides. ACTION_DOWN records the sides near the finger as a bit mask in dragged. Each ACTION_MOVE
 * moves those sides by the finger's step and reports onCropChange. ACTION_UP or ACTION_CANCEL
 * clears the mask and reports onCropChangeEnd. lastX and lastY hold the previous finger position
 * between these calls.
 */
package com.vk.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.vk.core.util.Screen;

/**
 * A rectangular frame whose sides and corners the user drags, down to
 * {@link CropConstants#MIN_CROP_SIZE} and within the view's padding.
 */
public class RectCropView extends CropOverlayView {

    public interface OnCropChangeListener {
        void onCropChange();

        void onCropChangeEnd();
    }

    /**
     * Bits of the dragged mask; a corner sets two of them, as in LEFT | TOP = 3.
     */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;

    private final float touchArea = Screen.dp(24);
    private int dragged;
    private float lastX;
    private float lastY;

    public RectCropView(Context context) {
        super(context);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), y0, overlayPaint);
        canvas.drawRect(0, y1, getWidth(), getHeight(), overlayPaint);
        canvas.drawRect(0, y0, x0, y1, overlayPaint);
        canvas.drawRect(x1, y0, getWidth(), y1, overlayPaint);
        canvas.drawRect(x0, y0, x1, y1, framePaint);
    }

    /** Which sides of the frame lie within reach of the point. */
    int sidesAt(float x, float y) {
        // A side can be grabbed only alongside the frame's span, widened by touchArea at each end.
        boolean insideX = x > x0 - touchArea && x < x1 + touchArea;
        boolean insideY = y > y0 - touchArea && y < y1 + touchArea;
        int sides = 0;
        // LEFT is tested first, so on a frame narrower than twice touchArea a touch between the
        // sides grabs the left one; TOP wins over BOTTOM the same way.
        if (insideY && Math.abs(x - x0) < touchArea) sides |= LEFT;
        else if (insideY && Math.abs(x - x1) < touchArea) sides |= RIGHT;
        if (insideX && Math.abs(y - y0) < touchArea) sides |= TOP;
        else if (insideX && Math.abs(y - y1) < touchArea) sides |= BOTTOM;
        return sides;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view starts no new drag, but a drag already under way runs to its end.
        if (!touchEnabled && dragged == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = sidesAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false away from every side leaves the gesture to other views, and this
                // view gets no more of its events.
                return dragged != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged == 0) {
                    return false;
                }
                drag(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                if (onCropChangeListener != null) {
                    onCropChangeListener.onCropChange();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragged != 0;
                dragged = 0;
                if (wasDragging && onCropChangeListener != null) {
                    onCropChangeListener.onCropChangeEnd();
                }
                return wasDragging;
            default:
                // Other actions, such as a second finger, are consumed only during a drag.
                return dragged != 0;
        }
    }

    private void drag(float dx, float dy) {
        float min = CropConstants.MIN_CROP_SIZE;
        float left = padding;
        float top = padding;
        float right = getWidth() - padding;
        float bottom = getHeight() - padding;
        // A frame the user has resized drops the zoom, so the next updateCropRect sizes it to the
        // largest rect.
        zoom = 1f;
        // Each moved side stays inside the padding and at least min away from the opposite side:
        // with x0 at 150, x1 at 300, min at 100 and dx of 80, x0 stops at 200.
        if ((dragged & LEFT) != 0) x0 = Math.max(left, Math.min(x1 - min, x0 + dx));
        if ((dragged & RIGHT) != 0) x1 = Math.min(right, Math.max(x0 + min, x1 + dx));
        if ((dragged & TOP) != 0) y0 = Math.max(top, Math.min(y1 - min, y0 + dy));
        if ((dragged & BOTTOM) != 0) y1 = Math.min(bottom, Math.max(y0 + min, y1 + dy));
        invalidate();
    }
}
