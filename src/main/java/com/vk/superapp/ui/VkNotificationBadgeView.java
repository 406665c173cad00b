/*
 * Shows one of three badge images with only its top-right corner rounded. The constructor turns on
 * outline clipping with a provider that reads the current radius, then loads the radius and three
 * optional drawables from styled attributes. setBadgeType picks which drawable is shown, and
 * setTopRightCornerRadius refreshes the outline and redraws when the radius changes.
 */
package com.vk.superapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.im.R;

public final class VkNotificationBadgeView extends AppCompatImageView {
    public Drawable discountDrawable;
    public Drawable giftDrawable;
    /**
     * In pixels, taken from a dimension attribute; the outline provider reads it each time the
     * outline is requested.
     */
    public float topRightCornerRadius;
    public Drawable updateDrawable;

    public enum BadgeType {
        GIFT,
        DISCOUNT,
        UPDATE;

        public static final BadgeType[] getAllTypes() {
            return new BadgeType[]{GIFT, DISCOUNT, UPDATE};
        }
    }

    public VkNotificationBadgeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * A type whose drawable attribute was absent shows no image, the same as null.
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

    public final float getTopRightCornerRadius() {
        return this.topRightCornerRadius;
    }

    public final void setTopRightCornerRadius(float f) {
        if (this.topRightCornerRadius != f) {
            this.topRightCornerRadius = f;
            // The view caches its outline, so it must be invalidated for the provider to be asked
            // again with the new radius.
            invalidateOutline();
            invalidate();
        }
    }

    public VkNotificationBadgeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Clipping to the outline is what makes the rounded rect visible; until the attribute is
        // read the radius is 0, which gives a plain rectangle.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Example: radius 8 on a 40x40 view gives the rect (-8, 0, 40, 48), which puts the
                // rounded top-left and bottom corners outside the visible area.
                if (view != null && outline != null) {
                    // The rect extends past the left and bottom edges so only the top-right corner is rounded
                    outline.setRoundRect(-((int) topRightCornerRadius), 0, view.getWidth(), view.getHeight() + ((int) topRightCornerRadius), topRightCornerRadius);
                }
            }
        });
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.VkNotificationBadgeView, i, 0);
        try {
            // Going through the setter means the outline is invalidated; an absent attribute gives
            // 0, a square corner.
            setTopRightCornerRadius(obtainStyledAttributes.getDimension(R.styleable.VkNotificationBadgeView_topRightCornerRadius, 0.0f));
            // Unlike the squircle badge, each of these drawables may stay null when its attribute
            // is absent.
            this.giftDrawable = obtainStyledAttributes.getDrawable(R.styleable.VkNotificationBadgeView_giftDrawable);
            this.discountDrawable = obtainStyledAttributes.getDrawable(R.styleable.VkNotificationBadgeView_discountDrawable);
            this.updateDrawable = obtainStyledAttributes.getDrawable(R.styleable.VkNotificationBadgeView_updateDrawable);
        } finally {
            // Recycled whether or not reading the attributes throws.
            obtainStyledAttributes.recycle();
        }
    }

    public VkNotificationBadgeView(Context context, AttributeSet attributeSet, int i, int flags, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 drops the attribute set and bit 4 zeroes the style attribute, so flags 4 from the
        // two-argument constructor keep the attributes and use style 0.
        this(context, (flags & 2) != 0 ? null : attributeSet, (flags & 4) != 0 ? 0 : i);
    }
}
