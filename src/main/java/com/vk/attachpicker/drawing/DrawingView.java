package com.vk.attachpicker.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vk.core.util.Screen;

/**
 * A canvas the finger draws on: each touch from down to up adds one stroke with the current
 * brush, colour and width; strokes can be undone one by one or cleared. Eraser strokes clear the
 * drawing only, not what lies behind the view.
 */
public class DrawingView extends View {

    public interface OnMotionEventListener {
        void onMotionStart();

        void onMotionEnd();
    }

    private final DrawingState state = new DrawingState();
    private DrawingState savedState;
    private DrawingState.Stroke current;
    private float lastX;
    private float lastY;

    private boolean touchEnabled = true;
    private boolean fixTouchPosition;
    private int brushType = BrushTypes.PEN;
    private int color = Color.BLACK;
    private float widthMultiplier = 1f;
    private OnMotionEventListener listener;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The eraser clears pixels of the view's own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The width of a stroke at multiplier 1, in pixels. */
    public static float baseStrokeWidth() {
        return Screen.dp(6);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** When set, a touch outside the view draws at the nearest point of its edge. */
    public void setFixTouchPosition(boolean fix) {
        fixTouchPosition = fix;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getBrushType() {
        return brushType;
    }

    /** Keeps the strokes drawn so far, for restoreState to roll back to. */
    public void saveState() {
        savedState = state.copy();
    }

    public void restoreState() {
        if (savedState == null) {
            return;
        }
        state.clear();
        for (DrawingState.Stroke stroke : savedState.getStrokes()) {
            state.add(stroke);
        }
        invalidate();
    }

    public float getWidthMultiplier() {
        return widthMultiplier;
    }

    public void setWidthMultiplier(float widthMultiplier) {
        this.widthMultiplier = widthMultiplier;
    }

    public void setOnMotionEventListener(OnMotionEventListener listener) {
        this.listener = listener;
    }

    public int getHistorySize() {
        return state.size();
    }

    public boolean isEmpty() {
        return state.isEmpty();
    }

    public void undo() {
        state.removeLast();
        invalidate();
    }

    public void clear() {
        state.clear();
        invalidate();
    }

    /** A copy that the caller may move and scale without touching the view's drawing. */
    public DrawingState getDrawingStateCopy() {
        return state.copy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (fixTouchPosition) {
            x = Math.max(0f, Math.min(getWidth(), x));
            y = Math.max(0f, Math.min(getHeight(), y));
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                current = new DrawingState.Stroke(path, brushType, color, baseStrokeWidth() * widthMultiplier);
                state.add(current);
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onMotionStart();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    // A tap without moving leaves a dot.
                    current.path.lineTo(x, y);
                    current = null;
                    invalidate();
                    if (listener != null) {
                        listener.onMotionEnd();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DrawingRenderer.draw(canvas, state);
    }
}
