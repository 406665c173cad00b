/*
 * Draws two circles sharing one center and radius: a fill in the given color, then a one-pixel
 * stroke in a fixed translucent black. Alpha and color filter reach only the fill, so the rim
 * stays unchanged.
 */
package com.syvitix.android.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A round swatch of one color, filling the smaller side of its bounds, with a thin darker rim so
 * that light colors stay visible.
 */
public class ColorSwatchDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSwatchDrawable(int color) {
        fillPaint.setColor(color);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(1f);
        rimPaint.setColor(0x33000000);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The smaller side sets the size: bounds of 40 by 24 give a centered circle of radius 12,
        // which stays inside the bounds.
        float radius = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, fillPaint);
        // A stroke sits centered on its path, so half a pixel in keeps the one-pixel rim inside
        // the fill's edge.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius - 0.5f, rimPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
