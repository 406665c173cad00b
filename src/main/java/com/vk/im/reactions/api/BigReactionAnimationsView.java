package com.vk.im.reactions.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over a chat in which the big reaction animations play: each animation is drawn at the
 * bounds it was given (in this view's coordinates) from when it is added until it is removed.
 */
public class BigReactionAnimationsView extends View {
    private final List<Drawable> animations = new ArrayList<>();

    public BigReactionAnimationsView(Context context) {
        this(context, null);
    }

    public BigReactionAnimationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAnimation(Drawable animation) {
        if (animations.contains(animation)) {
            return;
        }
        animations.add(animation);
        // Frames the animation invalidates redraw this view.
        animation.setCallback(this);
        invalidate();
    }

    public void removeAnimation(Drawable animation) {
        if (animations.remove(animation)) {
            animation.setCallback(null);
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return animations.contains(who) || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Drawable animation : animations) {
            animation.draw(canvas);
        }
    }
}
