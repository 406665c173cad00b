/*
 * Shows one of three badge images clipped to a squircle. The constructor reads a curvature and
 * three drawables from styled attributes and wraps each drawable in a SquircleDrawable with that
 * curvature; it throws if any drawable is missing. onSizeChanged sizes the wrappers to the view,
 * and setBadgeType swaps which one is displayed. Each wrapper rebuilds its clip path through
 * SquirclePaths when its bounds change, then draws its inner drawable right-aligned inside that
 * path.
 */
package com.vk.superapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import common.SquircleCurvature;
import common.SquirclePaths;
import com.vk.im.R;

public final class VkNotificationBadgeSquircleView extends AppCompatImageView {
    public Drawable discountDrawable;
    public Drawable giftDrawable;
    /**
     * The constructor replaces this default with the attribute value, which reads as 0 when the
     * attribute is absent.
     */
    public double curvature = 3.9d;
    public Drawable updateDrawable;

    public static final class SquircleDrawable extends Drawable {
        public final double curvature;
        public final Drawable drawable;
        /**
         * Filled in place again by onBoundsChange, so draw always clips to the current bounds.
         */
        public final Path path;

        public SquircleDrawable(double d, Drawable drawable) {
            this.curvature = d;
            this.drawable = drawable;
            Path path = new Path();
            this.path = path;
            // A freshly built Drawable has empty bounds, so this first path covers an empty rect;
            // the usable shape comes from onBoundsChange once setBounds is called.
            SquirclePaths.INSTANCE.fill(path, d, getBounds());
            // The inner drawable keeps its intrinsic size rather than the wrapper's bounds; draw
            // only shifts it horizontally.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        @Override
        public void draw(Canvas canvas) {
            // Restoring to this save count undoes both the clip and the translate, so later
            // drawing on the same canvas is not affected.
            int save = canvas.save();
            // Example: with bounds 48 px wide and an inner drawable 32 px wide the shift is 16 px;
            // an inner drawable wider than the bounds gets a negative shift and is cropped on the
            // left by the clip.
            canvas.clipPath(this.path);
            // Align the wrapped drawable to the right edge of the bounds
            canvas.translate(getBounds().width() - this.drawable.getBounds().width(), 0.0f);
            this.drawable.draw(canvas);
            canvas.restoreToCount(save);
        }

        @Override
        public int getOpacity() {
            // -2 is PixelFormat.TRANSPARENT, matching the transparent area left outside the
            // squircle.
            return -2;
        }

        @Override
        public void onBoundsChange(Rect rect) {
            super.onBoundsChange(rect);
            SquirclePaths.INSTANCE.fill(this.path, this.curvature, rect);
        }

        /**
         * Alpha and color filter requests are ignored, so the inner drawable is always drawn as it
         * is.
         */
        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }
    }

    public enum BadgeType {
        GIFT,
        DISCOUNT,
        UPDATE;

        public static final BadgeType[] getAllTypes() {
            return new BadgeType[]{GIFT, DISCOUNT, UPDATE};
        }
    }

    public VkNotificationBadgeSquircleView(Context context, AttributeSet attributeSet) {
        // Flags value 4 makes the delegating constructor use 0 as the default style attribute
        // while keeping the attribute set.
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * Null shows no image; the constructor has already ensured that all three wrappers exist.
     */
    public final void setBadgeType(BadgeType badgeType) {
        if (badgeType == null) {
            setImageDrawable((Drawable) null);
            return;
        }
        switch (badgeType) {
            case GIFT:
                setImageDrawable(this.giftDrawable);
                return;
            case DISCOUNT:
                setImageDrawable(this.discountDrawable);
                return;
            case UPDATE:
                setImageDrawable(this.updateDrawable);
                return;
            default:
                setImageDrawable((Drawable) null);
                return;
        }
    }

    public final double getCurvature() {
        return this.curvature;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Setting bounds on each wrapper triggers its onBoundsChange, which rebuilds the squircle
        // path for the new view size.
        Drawable drawable = this.giftDrawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        Drawable drawable2 = this.discountDrawable;
        if (drawable2 != null) {
            drawable2.setBounds(0, 0, width, height);
        }
        Drawable drawable3 = this.updateDrawable;
        if (drawable3 != null) {
            drawable3.setBounds(0, 0, width, height);
        }
    }

    public final void setCurvature(double d) {
        // A redraw happens only when the value changes. Wrappers already built keep the curvature
        // that was passed to them when they were created.
        if (this.curvature != d) {
            this.curvature = d;
            invalidate();
        }
    }

    public VkNotificationBadgeSquircleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Attributes are resolved against the given default style attribute, with no default style
        // resource.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.VkNotificationBadgeSquircleView, i, 0);
        try {
            double d = (double) obtainStyledAttributes.getFloat(R.styleable.VkNotificationBadgeSquircleView_curvature, 0.0f);
            SquircleCurvature.validate(d);
            setCurvature(d);
            Drawable drawable = obtainStyledAttributes.getDrawable(R.styleable.VkNotificationBadgeSquircleView_giftDrawable);
            // The drawables are read in the order gift, discount, update; the first missing one
            // throws IllegalArgumentException and the remaining ones are not read.
            if (drawable != null) {
                this.giftDrawable = new SquircleDrawable(this.curvature, drawable);
                Drawable drawable2 = obtainStyledAttributes.getDrawable(R.styleable.VkNotificationBadgeSquircleView_discountDrawable);
                if (drawable2 != null) {
                    this.discountDrawable = new SquircleDrawable(this.curvature, drawable2);
                    Drawable drawable3 = obtainStyledAttributes.getDrawable(R.styleable.VkNotificationBadgeSquircleView_updateDrawable);
                    if (drawable3 != null) {
                        this.updateDrawable = new SquircleDrawable(this.curvature, drawable3);
                        // The success path recycles here and the catch recycles on any failure
                        // before rethrowing, so the TypedArray is released exactly once either
                        // way.
                        obtainStyledAttributes.recycle();
                        return;
                    }
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            throw new IllegalArgumentException("Required value was null.".toString());
        } catch (Throwable throwable) {
            obtainStyledAttributes.recycle();
            throw throwable;
        }
    }

    public VkNotificationBadgeSquircleView(Context context, AttributeSet attributeSet, int i, int flags, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 drops the attribute set and bit 4 zeroes the style attribute. With flags 4 from
        // the two-argument constructor, 4 & 2 is 0, so the attributes are kept, and 4 & 4 is 4, so
        // the style becomes 0.
        this(context, (flags & 2) != 0 ? null : attributeSet, (flags & 4) != 0 ? 0 : i);
    }
}
