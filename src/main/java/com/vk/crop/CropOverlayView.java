package com.vk.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.FloatProperty;
import android.util.Property;
import android.view.View;

import com.vk.core.util.Screen;

/**
 * The frame over the image: the image outside the frame is dimmed, and while the user moves the
 * image the frame shows a three by three grid. Subclasses shape the frame.
 */
public abstract class CropOverlayView extends View {

    public static final Property<CropOverlayView, Float> PROPERTY_X0 = new Edge("x0", 0);
    public static final Property<CropOverlayView, Float> PROPERTY_Y0 = new Edge("y0", 1);
    public static final Property<CropOverlayView, Float> PROPERTY_X1 = new Edge("x1", 2);
    public static final Property<CropOverlayView, Float> PROPERTY_Y1 = new Edge("y1", 3);

    /** One edge of the frame (0 left, 1 top, 2 right, 3 bottom); setting it ends the zoom. */
    private static final class Edge extends FloatProperty<CropOverlayView> {
        private final int edge;

        Edge(String name, int edge) {
            super(name);
            this.edge = edge;
        }

        @Override
        public void setValue(CropOverlayView view, float value) {
            switch (edge) {
                case 0: view.x0 = value; break;
                case 1: view.y0 = value; break;
                case 2: view.x1 = value; break;
                default: view.y1 = value;
            }
            view.zoom = 1f;
            view.invalidate();
        }

        @Override
        public Float get(CropOverlayView view) {
            return edge == 0 ? view.x0 : edge == 1 ? view.y0 : edge == 2 ? view.x1 : view.y1;
        }
    }

    protected float x0;
    protected float y0;
    protected float x1;
    protected float y1;
    protected final float padding = Screen.dp(16);
    protected final Paint overlayPaint = new Paint();
    protected final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** How much smaller than the largest rect the frame is; see applyZoom. */
    protected float zoom = 1f;
    protected boolean linesVisible;
    protected boolean touchEnabled = true;
    protected RectCropView.OnCropChangeListener onCropChangeListener;

    public CropOverlayView(Context context) {
        super(context);
        overlayPaint.setColor(0xB3000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(Screen.dp(2));
        linePaint.setColor(0x80FFFFFF);
        linePaint.setStrokeWidth(Screen.dp(1));
    }

    public float getX0() {
        return x0;
    }

    public float getY0() {
        return y0;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getCropWidth() {
        return x1 - x0;
    }

    public float getCropHeight() {
        return y1 - y0;
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }

    /** The aspect ratio that the frame's shape imposes, or 0 when it takes any. */
    public float getShapeAspectRatio() {
        return 0f;
    }

    /** The frame's width over its height; 1 before the frame has a size. */
    public float getCropAspectRatio() {
        float w = getCropWidth();
        float h = getCropHeight();
        return w > 0f && h > 0f ? w / h : 1f;
    }

    /** The largest rect of the aspect ratio that fits the view inside its padding, centred. */
    public RectF calculateCropRect(float aspectRatio) {
        float availableWidth = Math.max(0f, getWidth() - 2 * padding);
        float availableHeight = Math.max(0f, getHeight() - 2 * padding);
        float width = availableWidth;
        float height = aspectRatio > 0f ? width / aspectRatio : availableHeight;
        if (height > availableHeight) {
            height = availableHeight;
            width = height * aspectRatio;
        }
        float left = getCenterX() - width / 2f;
        float top = getCenterY() - height / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * Sets the frame to the rect of the aspect ratio: the largest one, or 1/zoom of it when a zoom
     * was applied, so that a new layout or a turn keeps the zoom.
     */
    public void updateCropRect(float aspectRatio) {
        RectF rect = calculateCropRect(aspectRatio);
        float width = rect.width() / zoom;
        float height = rect.height() / zoom;
        setCropRect(new RectF(rect.centerX() - width / 2f, rect.centerY() - height / 2f, rect.centerX() + width / 2f, rect.centerY() + height / 2f));
    }

    /**
     * Shrinks the frame to 1/scale of the largest rect of the aspect ratio: around the frame's
     * present centre when shift is set, else around the view's centre. The zoom holds until the
     * user or an animation moves the frame's sides.
     */
    public void applyZoom(float aspectRatio, float scale, boolean shift) {
        if (!(scale > 0f)) {
            throw new IllegalArgumentException("zoom must be positive: " + scale);
        }
        zoom = scale;
        RectF rect = calculateCropRect(aspectRatio);
        float width = rect.width() / scale;
        float height = rect.height() / scale;
        float cx = shift ? (x0 + x1) / 2f : rect.centerX();
        float cy = shift ? (y0 + y1) / 2f : rect.centerY();
        // The frame never leaves the largest rect.
        cx = Math.max(rect.left + width / 2f, Math.min(rect.right - width / 2f, cx));
        cy = Math.max(rect.top + height / 2f, Math.min(rect.bottom - height / 2f, cy));
        setCropRect(new RectF(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f));
    }

    protected void setCropRect(RectF rect) {
        x0 = rect.left;
        y0 = rect.top;
        x1 = rect.right;
        y1 = rect.bottom;
        invalidate();
    }

    /** Shows the grid and lightens the dimming while the user moves the image. */
    public void setLinesAndTransparentOverlayVisible(boolean visible) {
        if (linesVisible != visible) {
            linesVisible = visible;
            overlayPaint.setAlpha(visible ? 0x66 : 0xB3);
            invalidate();
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnCropChangeListener(RectCropView.OnCropChangeListener listener) {
        onCropChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
        if (linesVisible) {
            float w = getCropWidth() / 3f;
            float h = getCropHeight() / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(x0 + w * i, y0, x0 + w * i, y1, linePaint);
                canvas.drawLine(x0, y0 + h * i, x1, y0 + h * i, linePaint);
            }
        }
    }

    /** Dims what lies outside the frame and draws its border. */
    protected abstract void drawOverlay(Canvas canvas);
}
