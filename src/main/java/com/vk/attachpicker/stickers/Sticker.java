/*
 * Subclasses give a size and draw at the origin. draw applies the matrix around onDraw, and
 * getBounds maps the same box through that matrix, so contains follows every move made with
 * translate.
 */
package com.vk.attachpicker.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One item laid over a story: drawn at its own size, placed by its matrix (moved by dragging).
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    public abstract float getOriginalWidth();

    public abstract float getOriginalHeight();

    protected abstract void onDraw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        onDraw(canvas);
        canvas.restore();
    }

    public void translate(float dx, float dy) {
        // postTranslate applies the move after any scale or turn already in the matrix, so dx and
        // dy are in canvas pixels.
        matrix.postTranslate(dx, dy);
    }

    public RectF getBounds() {
        RectF rect = new RectF(0, 0, getOriginalWidth(), getOriginalHeight());
        matrix.mapRect(rect);
        return rect;
    }

    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }
}
