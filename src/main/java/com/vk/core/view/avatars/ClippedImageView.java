/*
 * Draws the image through the parent view and then erases the area covered by clipOutPath, leaving
 * that shape transparent. onDraw wraps the parent's drawing between saveClipLayer and
 * drawClipAndRestore. The first saves an offscreen layer the size of the view. The second paints
 * the path with the DST_OUT paint and merges the layer back through layerPaint. Both steps do
 * nothing while the path is empty, so no layer is allocated then. When clipping is disabled, the
 * parent draws directly.
 */
package com.vk.core.view.avatars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.vk.imageloader.view.VKImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ClippedImageView extends VKImageView {

    /**
     * Flags 3 combine ANTI_ALIAS_FLAG (1) and FILTER_BITMAP_FLAG (2); this paint is used when the
     * saved layer is composited back onto the canvas.
     */
    public final Paint layerPaint = new Paint(3);
    public final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the value returned by saveLayer in the current draw pass, so drawClipAndRestore can
     * unwind to exactly that save level.
     */
    public int layerSaveCount;
    public final Path clipOutPath = new Path();
    public boolean clippingEnabled = true;

    public ClippedImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // DST_OUT erases whatever lies under the clip path
        this.clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public ClippedImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    // Fills in defaults for the arguments flagged in mask
    public ClippedImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Each set bit in mask replaces one argument with its default: bit 2 nulls the attribute
        // set and bit 4 zeroes defStyleAttr. The two-argument constructor passes 4, so it keeps
        // its attributes and gets style 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void saveClipLayer(Canvas canvas) {
        if (!this.clipOutPath.isEmpty()) {
            // The offscreen layer confines the DST_OUT erase to this view's own pixels, instead of
            // clearing whatever was already drawn beneath it on the canvas.
            this.layerSaveCount = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), this.layerPaint);
        }
    }

    public final void drawClipAndRestore(Canvas canvas) {
        // Repeats saveClipLayer's emptiness test, so a restore happens only in a pass where a
        // layer was saved.
        if (!this.clipOutPath.isEmpty()) {
            canvas.drawPath(this.clipOutPath, this.clipPaint);
            canvas.restoreToCount(this.layerSaveCount);
        }
    }

    public final void resetClipOutPath() {
        // Unlike setClipOutPath this does not invalidate, so the old cut-out stays visible until
        // the next redraw.
        this.clipOutPath.reset();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.clippingEnabled) {
            saveClipLayer(canvas);
            super.onDraw(canvas);
            drawClipAndRestore(canvas);
            return;
        }
        super.onDraw(canvas);
    }

    public final void setClipOutPath(Path path) {
        this.clipOutPath.set(path);
        invalidate();
    }

    public final void setClippingEnabled(boolean enabled) {
        // No invalidate here either; the new setting takes effect on the next onDraw.
        this.clippingEnabled = enabled;
    }
}
