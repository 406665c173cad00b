/*
 * Stand-in for the OK hand-tracking library's figure (the native gesture recognizer is not built):
 * one hand found in a frame, with the gesture it shows now and in the frame before, the base and
 * tip of its forefinger, and its largest radius, in frame coordinates.
 */
package ru.ok.gl.tf.gestures;

import android.graphics.PointF;

public final class Figure<T> {
    private final T gesture;
    private final T lastGesture;
    private final PointF foreFingerBase;
    private final PointF forefinger;
    private final float maxRadius;

    public Figure(T gesture, T lastGesture, PointF foreFingerBase, PointF forefinger, float maxRadius) {
        this.gesture = gesture;
        this.lastGesture = lastGesture;
        this.foreFingerBase = new PointF(foreFingerBase.x, foreFingerBase.y);
        this.forefinger = new PointF(forefinger.x, forefinger.y);
        this.maxRadius = maxRadius;
    }

    public T getGesture() {
        return gesture;
    }

    public T getLastGesture() {
        return lastGesture;
    }

    /** Copies the base of the forefinger into out. */
    public void getForeFingerBase(PointF out) {
        out.set(foreFingerBase);
    }

    /** Copies the tip of the forefinger into out. */
    public void getForefinger(PointF out) {
        out.set(forefinger);
    }

    public float getMaxRadius() {
        return maxRadius;
    }
}
