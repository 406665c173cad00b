package com.vk.im.reactions.impl.repo;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vk.im.reactions.api.BigReactionAnimationsView;
import com.vk.rlottie.RLottieDrawable;

import java.lang.ref.WeakReference;

/**
 * Plays the big animation of one reaction: at the controller's size, centred on where the
 * reaction's drawable stands in its host view, in the chat's layer of big animations.
 */
public final class BigAnimationController {

    /**
     * Told once when the big animation has ended, or at once when there is none to play.
     */
    public interface FinishListener {
        void call();
    }

    private final ReactionAssetDrawable drawable;
    private final int width;
    private final int height;
    private final Handler main = new Handler(Looper.getMainLooper());

    private RLottieDrawable bigAnimation;
    private WeakReference<View> hostView;
    private BigReactionAnimationsView animationsView;

    public BigAnimationController(ReactionAssetDrawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    public void setBigAnimation(RLottieDrawable bigAnimation) {
        this.bigAnimation = bigAnimation;
    }

    public void setHostView(WeakReference<View> hostView) {
        this.hostView = hostView;
    }

    public void setAnimationsView(BigReactionAnimationsView animationsView) {
        this.animationsView = animationsView;
    }

    public void start(final FinishListener listener) {
        final RLottieDrawable animation = bigAnimation;
        final View host = hostView != null ? hostView.get() : null;
        final BigReactionAnimationsView layer = animationsView;
        if (animation == null || host == null || layer == null) {
            // Nothing to play: finished as an animation would, after the caller's own step.
            main.post(listener::call);
            return;
        }

        int[] hostAt = new int[2];
        int[] layerAt = new int[2];
        host.getLocationInWindow(hostAt);
        layer.getLocationInWindow(layerAt);
        Rect reaction = drawable.getBounds();
        int centerX = hostAt[0] - layerAt[0] + reaction.centerX();
        int centerY = hostAt[1] - layerAt[1] + reaction.centerY();
        animation.setBounds(centerX - width / 2, centerY - height / 2, centerX - width / 2 + width, centerY - height / 2 + height);
        animation.setAnimationListener(new RLottieDrawable.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                animation.setAnimationListener(null);
                layer.removeAnimation(animation);
                listener.call();
            }
        });
        layer.addAnimation(animation);
        animation.start();
    }
}
