/*
 * Draws one round brush indicator centred in the view. setColor fills the circle with that colour
 * and marks the brush chosen, while reset goes back to a white outline.
 */
package com.vk.stories.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vk.core.util.Screen;

/**
 * One brush button of the drawing panel: a dot in the brush's colour when it is chosen, a white
 * ring when not.
 */
public class BrushSelectorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private boolean selected;

    public BrushSelectorView(Context context) {
        this(context, null);
    }

    public BrushSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2dp stroke, which onDraw also subtracts from the radius so the outline stays inside
        // the view's bounds.
        paint.setStrokeWidth(Screen.dp(2));
    }

    public void setColor(int color) {
        this.color = color;
        this.selected = true;
        invalidate();
    }

    public void reset() {
        this.color = Color.WHITE;
        this.selected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side minus the stroke width: in a 48px view with a 6px
        // stroke, 24 - 6 = 18.
        float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        paint.setColor(color);
        paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
