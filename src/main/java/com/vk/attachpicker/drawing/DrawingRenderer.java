package com.vk.attachpicker.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Paints a drawing's strokes, in order, into a bitmap (or onto any canvas): pen strokes in their
 * colour, eraser strokes clearing what was painted before them.
 */
public final class DrawingRenderer {

    private final Bitmap bitmap;

    public DrawingRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(DrawingState state) {
        draw(new Canvas(bitmap), state);
    }

    public static void draw(Canvas canvas, DrawingState state) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (DrawingState.Stroke stroke : state.getStrokes()) {
            paint.setStrokeWidth(stroke.width);
            if (stroke.brushType == BrushTypes.ERASER) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setColor(0);
            } else {
                paint.setXfermode(null);
                paint.setColor(stroke.color);
            }
            canvas.drawPath(stroke.path, paint);
        }
    }
}
