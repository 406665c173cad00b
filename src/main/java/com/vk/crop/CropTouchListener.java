/*
 * Turns touches into changes of the controller's CropState. Every event goes first to a
 * ScaleGestureDetector, whose onScale scales the state around the pinch focus; then moves pan the
 * state by the change in the fingers' mean position. lastX, lastY and lastPointerCount carry that
 * position and the finger count from one event to the next. Each change is followed by
 * controller.applyTransform(), and when the fingers lift or the gesture is cancelled the
 * controller's coverCrop runs before it.
 */
package com.vk.crop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Moves the image under the crop frame with one finger and zooms it with two; when the fingers
 * lift, the image is fitted back over the frame.
 */
public class CropTouchListener implements View.OnTouchListener {
    private final CropController controller;
    private final ScaleGestureDetector scaleDetector;
    private boolean touchEnabled = true;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public CropTouchListener(Context context, CropController controller) {
        this.controller = controller;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                CropState state = controller.getState();
                float factor = detector.getScaleFactor();
                // The image is never zoomed in past MAX_SCALE times the frame's width.
                float maxScale = CropConstants.MAX_SCALE * controller.getCropView().getCropWidth() / CropConstants.BASE_SIZE;
                // Clamps the step so the product lands exactly on maxScale: at scale 2 with
                // maxScale 2.4, a factor of 1.5 becomes 1.2. Zooming out is not limited here.
                if (state.getScale() * factor > maxScale) {
                    factor = maxScale / state.getScale();
                }
                state.scale(factor, detector.getFocusX(), detector.getFocusY());
                controller.applyTransform();
                return true;
            }
        });
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When disabled, returning false leaves the gesture to other handlers.
        if (!touchEnabled) {
            return false;
        }
        // The detector sees every event, including the moves handled below, so a two-finger move
        // both scales and pans the image.
        scaleDetector.onTouchEvent(event);
        float x = focus(event, true);
        float y = focus(event, false);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger that came or went moves the focus: that jump is no drag.
                if (event.getPointerCount() == lastPointerCount) {
                    controller.getState().translate(x - lastX, y - lastY);
                    controller.applyTransform();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.coverCrop();
                controller.applyTransform();
                break;
            default:
                break;
        }
        // Stored after every action, ACTION_DOWN included, so the first ACTION_MOVE measures from
        // where the finger touched.
        lastX = x;
        lastY = y;
        lastPointerCount = event.getPointerCount();
        return true;
    }

    /**
     * Mean x or y of the fingers, leaving out the one lifting on ACTION_POINTER_UP, and 0 when
     * none is left. Fingers at x 100 and 300 give 200; as the second one lifts, they give 100.
     */
    private static float focus(MotionEvent event, boolean horizontal) {
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            sum += horizontal ? event.getX(i) : event.getY(i);
            count++;
        }
        return count == 0 ? 0f : sum / count;
    }
}
