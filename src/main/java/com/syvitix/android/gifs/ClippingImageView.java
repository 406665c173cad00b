/*
 * An image view that hides a band of each edge while drawing, so the visible area can shrink or
 * grow without changing the layout size. Each setter stores an inset in pixels and invalidates, so
 * the next onDraw applies it. @Keep keeps the setters through code shrinking for callers that
 * reach them only by name.
 */
package com.syvitix.android.gifs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.syvitix.android.ui.widget.RatioImageView;

public class ClippingImageView extends RatioImageView {

    private int clipTop;
    private int clipLeft;
    private int clipBottom;
    private int clipRight;

    public ClippingImageView(Context context) {
        super(context);
    }

    public ClippingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClippingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClippingImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getClipTop() {
        return clipTop;
    }

    @Keep
    public void setClipTop(int clipTop) {
        this.clipTop = clipTop;
        invalidate();
    }

    public int getClipLeft() {
        return clipLeft;
    }

    @Keep
    public void setClipLeft(int clipLeft) {
        this.clipLeft = clipLeft;
        invalidate();
    }

    public int getClipBottom() {
        return clipBottom;
    }

    @Keep
    public void setClipBottom(int clipBottom) {
        this.clipBottom = clipBottom;
        invalidate();
    }

    public int getClipRight() {
        return clipRight;
    }

    @Keep
    public void setClipRight(int clipRight) {
        this.clipRight = clipRight;
        invalidate();
    }

    @Keep
    public void setClipVertical(int clip) {
        clipTop = clip;
        clipBottom = clip;
        invalidate();
    }

    public int getClipVertical() {
        // Only clipTop is returned, so this matches the vertical inset only after setClipVertical
        // or when top and bottom were set equal.
        return clipTop;
    }

    @Keep
    public void setClipHorizontal(int clip) {
        clipLeft = clip;
        clipRight = clip;
        invalidate();
    }

    public int getClipHorizontal() {
        // Only clipRight is returned; it equals the horizontal inset only after setClipHorizontal
        // or equal left and right insets.
        return clipRight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so the frame is skipped entirely rather than crashing.
        if (getDrawable() instanceof BitmapDrawable) {
            if (((BitmapDrawable) getDrawable()).getBitmap() != null && ((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
                return;
            }
        }

        int countBeforeClip = canvas.save();
        // For example, a 100x80 view with left 10, top 5, right 10 and bottom 5 shows only the
        // rect (10,5)-(90,75); insets that cross each other leave an empty rect and nothing is
        // drawn.
        canvas.clipRect(clipLeft, clipTop, getWidth() - clipRight, getHeight() - clipBottom);

        super.onDraw(canvas);

        // Restoring to the saved count keeps the clip from affecting anything drawn on this canvas
        // after the image.
        canvas.restoreToCount(countBeforeClip);
    }
}
