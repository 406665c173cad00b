/*
 * Forces ratio 1 on every aspect ratio it reports or passes on to CropOverlayView, whatever the
 * caller gives, and draws the overlay with a circular hole.
 */
package com.vk.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

/**
 * A round frame, as for avatars: always as wide as high, and not resized by the user.
 */
public class CircleCropView extends CropOverlayView {
    private final Path hole = new Path();

    public CircleCropView(Context context) {
        super(context);
    }

    @Override
    public float getShapeAspectRatio() {
        return 1f;
    }

    @Override
    public float getCropAspectRatio() {
        return 1f;
    }

    @Override
    public void updateCropRect(float aspectRatio) {
        super.updateCropRect(1f);
    }

    @Override
    public void applyZoom(float aspectRatio, float scale, boolean shift) {
        super.applyZoom(1f, scale, shift);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        hole.reset();
        // The full-view rectangle runs clockwise and the circle counter-clockwise, so under the
        // path's default winding fill the circle is left out, and a filling overlayPaint covers
        // only the area outside it.
        hole.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        hole.addCircle((x0 + x1) / 2f, (y0 + y1) / 2f, getCropWidth() / 2f, Path.Direction.CCW);
        canvas.drawPath(hole, overlayPaint);
        canvas.drawCircle((x0 + x1) / 2f, (y0 + y1) / 2f, getCropWidth() / 2f, framePaint);
    }
}
