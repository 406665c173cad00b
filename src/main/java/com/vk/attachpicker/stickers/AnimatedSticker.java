/*
 * Wraps a LottieDrawable that the constructor loops and starts at once. The base Sticker draws it
 * through onDraw under the sticker's matrix, and the drawable's bounds, taken from the
 * composition, serve as the sticker's own size; pause and resume stop and continue the loop.
 */
package com.vk.attachpicker.stickers;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

/**
 * A sticker that plays a Lottie animation in a loop.
 */
public class AnimatedSticker extends Sticker {

    private final LottieDrawable drawable = new LottieDrawable();

    public AnimatedSticker(LottieComposition composition) {
        drawable.setComposition(composition);
        drawable.setRepeatCount(LottieDrawable.INFINITE);
        Rect bounds = composition.getBounds();
        // Placed at the origin so that the box Sticker.getBounds maps, (0, 0) to the original
        // size, matches what is drawn.
        drawable.setBounds(0, 0, bounds.width(), bounds.height());
        drawable.playAnimation();
    }

    public LottieDrawable getDrawable() {
        return drawable;
    }

    public void pause() {
        drawable.pauseAnimation();
    }

    public void resume() {
        drawable.resumeAnimation();
    }

    @Override
    public float getOriginalWidth() {
        return drawable.getBounds().width();
    }

    @Override
    public float getOriginalHeight() {
        return drawable.getBounds().height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
