/*
 * Image view that draws an optional animation over its image, scaled by a per-view factor, and
 * stops that animation when the view is detached. The animation and scale fields are public and
 * are read on every draw, so callers can set them directly. The border accessors do nothing:
 * getBorder returns null and setBorder ignores its argument.
 */
package com.vk.profile.avatar.api;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import com.vk.imageloader.view.VKImageView;

import xsna.AvatarAnimation;
import xsna.AvatarBorder;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class VKAvatarView extends VKImageView {
    public AvatarAnimation animation;
    public float scale;

    public VKAvatarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public VKAvatarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.scale = 1.0f;
        // Software layer on older API levels
        if (Build.VERSION.SDK_INT < 26) {
            setLayerType(1, null);
        }
    }

    // Kotlin default-arguments constructor
    public VKAvatarView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask replaces attributeSet with null and bit 4 replaces the style with 0.
        // The two-argument constructor passes 4, so it keeps its attributes and uses style 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public final void releaseAnimation() {
        AvatarAnimation currentAnimation = this.animation;
        if (currentAnimation != null) {
            currentAnimation.stop();
        }
        // The field is cleared even when it was already null, so later draws skip the animation
        // until a new one is assigned.
        this.animation = null;
    }

    public final AvatarBorder getBorder() {
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image draws between save and restore, so the scale applied afterwards affects only
        // the animation.
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
        canvas.scale(this.scale, this.scale);
        AvatarAnimation currentAnimation = this.animation;
        if (currentAnimation != null) {
            currentAnimation.draw(canvas);
        }
    }

    public final void setBorder(AvatarBorder border) {
    }
}
