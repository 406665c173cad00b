/*
 * Shows an album cover with 4dp rounded corners and a thin rounded border in the theme's separator
 * color, drawn as the view's foreground. The constructor installs the border drawable and sets
 * rounding and center-crop scaling. Each onMeasure can force a square shape when quad is set, then
 * resizes the border path and bounds to the measured size so the border follows the view.
 */
package com.vk.profile.ui.photos.album_list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKImageView;

import com.vk.imageloader.view.VKImageHierarchy;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.vk.im.R;

import com.vk.core.ui.themes.ThemeUtils;

public final class AlbumImageView extends VKImageView {
    /**
     * Set once in the constructor and reused; onMeasure keeps its path and bounds in step with the
     * view size.
     */
    public final OverlayDrawable overlay;
    /**
     * When true, onMeasure makes the height equal to the width.
     */
    public boolean quad;

    public final class OverlayDrawable extends Drawable {
        public final RectF bounds;
        public final float radius;
        public final Paint paint;
        public final Path path;

        public OverlayDrawable(float radius) {
            this.radius = radius;
            this.bounds = new RectF();
            this.path = new Path();
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, which keeps the thin curved stroke smooth.
            Paint strokePaint = new Paint(1);
            strokePaint.setColor(ThemeUtils.resolveColor(AlbumImageView.this.getContext(), R.attr.separator_color));
            strokePaint.setStyle(Paint.Style.STROKE);
            // A 0.3dp stroke, so the inset in updatePath is 0.15dp on each side.
            strokePaint.setStrokeWidth(Screen.dpToPx(0.3f));
            this.paint = strokePaint;
        }

        public final void updatePath(int width, int height) {
            this.bounds.set(0.0f, 0.0f, (float) width, (float) height);
            // Inset by half the stroke so the border is drawn fully inside the view
            this.bounds.inset(this.paint.getStrokeWidth() / 2.0f, this.paint.getStrokeWidth() / 2.0f);
            this.path.reset();
            Path borderPath = this.path;
            RectF borderRect = this.bounds;
            float cornerRadius = this.radius;
            borderPath.addRoundRect(borderRect, cornerRadius, cornerRadius, Path.Direction.CW);
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(this.path, this.paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }
    }

    public AlbumImageView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs but resets defStyleAttr to 0, because (4 & 2) is 0 and (4 & 4) is
        // not.
        this(context, attrs, 0, 4, null);
    }

    public AlbumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.overlay = new OverlayDrawable(Screen.dpToPx(4.0f));
        // The overlay must exist before it can be set as the foreground, which is why it is built
        // first.
        setForeground(this.overlay);
        configureHierarchy(new VKImageHierarchy(this));
    }

    // Default-argument constructor: mask bit 2 drops attrs, bit 4 resets defStyleAttr to 0
    public AlbumImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final OverlayDrawable getOverlayDrawable() {
        return this.overlay;
    }

    public final boolean getQuad() {
        return this.quad;
    }

    public final void setQuad(boolean value) {
        this.quad = value;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.quad) {
            // The height spec becomes EXACTLY the width's size, so a 300px width gives a 300x300
            // view.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), 1073741824));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Runs after super.onMeasure so that the path uses the final measured size and not the
        // incoming specs.
        this.overlay.updatePath(getMeasuredWidth(), getMeasuredHeight());
        this.overlay.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void configureHierarchy(VKImageHierarchy hierarchy) {
        // Uses the same 4dp radius as the overlay so the border lines up with the image's rounded
        // corners.
        hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(Screen.dpToPx(4.0f)));
        setScaleType(ScaleType.CENTER_CROP);
    }
}
