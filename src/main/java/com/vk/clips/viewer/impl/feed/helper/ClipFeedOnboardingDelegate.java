/*
 * Shows a single onboarding overlay at a time on top of the clip feed and later removes it. A page
 * change to the first clip can start the VIEWER hint. showOnboarding sets isShowing, then, after
 * the type's start delay, inflates the type's layout into the given ViewGroup and posts the
 * matching animation. Each animation schedules hideOnboarding 2000 ms later; that call fades the
 * overlay out, records the type as shown in the onboarding prefs, clears isShowing and detaches
 * the view. The fields onboardingView, isShowing, onboardingType and pendingShowRunnable carry
 * this state between runnables posted through View.post, which run on the main thread.
 */
package com.vk.clips.viewer.impl.feed.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.vk.clips.viewer.api.utils.ClipFeedTooltip$ClipFeedTooltipType;
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem;
import com.vk.clips.viewer.impl.feed.view.ClipFeedListFragment;

import com.vk.im.R;
import xsna.ClipsViewerBridge;
import android.animation.ArgbEvaluator;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.OnboardingListener;
import xsna.ViewAnimations;

/**
 * Manages onboarding overlays in the clip feed.
 */
public final class ClipFeedOnboardingDelegate {
    public final static class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Each type pairs the overlay layout to inflate with the delay in ms before inflating it; only
     * VIEWER waits, for 500 ms.
     */
    public enum OnboardingType {
        VIEWER(R.layout.video_like_onboarding, 500L),
        LIKE_DOUBLE_TAP(R.layout.video_onboarding, 0L),
        HIDE_CONTROLS_LONG_TAP(R.layout.video_hide_controls_onboarding, 0L);

        private final int layoutId;
        private final long startDelay;

        OnboardingType(int layoutId, long startDelay) {
            this.layoutId = layoutId;
            this.startDelay = startDelay;
        }

        public final int getLayoutId() {
            return this.layoutId;
        }

        public final long getStartDelay() {
            return this.startDelay;
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Passed as the 250 value to the fade-out call in hideOnboarding.
     */
    private static final long DELAY_BETWEEN_VIDEO_AND_LIKE_MS = 250L;
    /**
     * Told when the viewer hint appears and when an overlay is removed while isShowing is still
     * true.
     */
    public final OnboardingListener listener;
    /**
     * The inflated overlay; null before inflation and after removeOnboardingView.
     */
    public View onboardingView;
    /**
     * True from showOnboarding until the fade-out runnable in hideOnboarding; while it is true,
     * further show requests are dropped.
     */
    public boolean isShowing;
    /**
     * Type of the latest accepted show request; the fade-out runnable reads it to pick which pref
     * to set.
     */
    public OnboardingType onboardingType;
    /**
     * The delayed inflate task, kept so removeOnboardingView can cancel it before it runs.
     */
    public Runnable pendingShowRunnable;

    public ClipFeedOnboardingDelegate(OnboardingListener listener) {
        this.listener = listener;
    }

    /**
     * Same as onFeedPageChanged, with the last two arguments in swapped order.
     */
    public final void onFeedItemSelected(int position, ClipFeedItem item, ViewGroup layout, ClipFeedListFragment fragment) {
        onFeedPageChanged(position, item, fragment, layout);
    }

    /**
     * Dismiss the like onboarding when the first video is double-tapped
     */
    public final void dismissLikeOnboarding() {
        if (!this.isShowing) {
            return;
        }
        // Other overlay types keep running until their own scheduled hide.
        if (this.onboardingType == OnboardingType.LIKE_DOUBLE_TAP) {
            hideOnboarding();
        }
    }

    public final void onFeedPageChanged(int position, ClipFeedItem item, ClipFeedListFragment fragment, ViewGroup layout) {
        // Only clip items can trigger onboarding; a missing layout, fragment or recycler view also
        // ends the call without effect.
        if (!(item instanceof ClipFeedItem.Clip)) {
            return;
        }
        ViewGroup statisticContainer = layout;
        if (statisticContainer == null) {
            return;
        }
        RecyclerView view = fragment != null ? fragment.getRecyclerView() : null;
        if (view == null) {
            return;
        }
        fragment.prepareForOnboarding();
        // Landing on any page other than the first marks the viewer onboarding as shown without
        // displaying it. Position 0 shows it only if the SCROLL_ONBOARDING tooltip check allows
        // it, and that tooltip is recorded as shown first.
        if (position != 0) {
            ClipsViewerBridge.get().onboardingPrefs().setViewerOnboardingShown(true);
        } else {
            if (fragment.checkTooltip(((ClipFeedItem.Clip)item).video(), ClipFeedTooltip$ClipFeedTooltipType.SCROLL_ONBOARDING).canShow()) {
                fragment.onTooltipShown(((ClipFeedItem.Clip)item).video(), ClipFeedTooltip$ClipFeedTooltipType.SCROLL_ONBOARDING);
                showOnboarding(layout, view, OnboardingType.VIEWER);
            }
        }
    }

    public final void showOnboarding(ViewGroup layout, RecyclerView recyclerView, OnboardingType type) {
        // Keeps a single overlay at a time; the flag is set before the delay, so calls made during
        // the wait are also dropped.
        if (this.isShowing) {
            return;
        }
        this.isShowing = true;
        this.onboardingType = type;
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                ClipFeedOnboardingDelegate.inflateOnboarding(layout,  type, ClipFeedOnboardingDelegate.this, recyclerView);
            }
        };
        this.pendingShowRunnable = runnable;
        // For VIEWER the inflate runs 500 ms later; the other types use no delay but still run in
        // a later main-thread message.
        layout.postDelayed(runnable, type.getStartDelay());
    }

    private static void inflateOnboarding(ViewGroup layout, OnboardingType type, ClipFeedOnboardingDelegate delegate, RecyclerView recyclerView) {
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        // Inflating with a null parent leaves the view without layout params, hence the explicit
        // -1 (MATCH_PARENT) width and height for a ConstraintLayout parent.
        View view = inflater.inflate(type.getLayoutId(), null);
        view.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        // Stored before the view is added, so hideOnboarding and removeOnboardingView can find and
        // detach it.
        delegate.onboardingView = view;
        layout.addView(view);
        final View view2 = view;

        // The animation starts in a separately posted message, after addView has returned; the
        // like animation reads the heart container's measured size.
        layout.post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case LIKE_DOUBLE_TAP:
                        delegate.showLikeOnboarding(view2);
                        break;
                    case VIEWER:
                        delegate.showViewerOnboarding(layout, recyclerView, view2);
                        break;
                    case HIDE_CONTROLS_LONG_TAP:
                        delegate.showHideControlsHint(view2);
                        break;
                }
            }
        });
    }

    public final void showLikeOnboarding(final View onboardingView) {
        // The fade-in call gets 250 and 0 plus a runnable; the bounce, the tint change and the
        // scheduled hide all live in that runnable.
        com.vk.superapp.core.extensions.ViewFadeExtensions.fadeIn(onboardingView, 250L, 0L, new Runnable() {
            @Override
            public void run() {
                final View heartContainer = onboardingView.findViewById(R.id.video_like_container);
                final ImageView heart = (ImageView) onboardingView.findViewById(R.id.heart_icon);
                AnimatorSet scaleAnimatorX = scaleBounceAnimator(heartContainer, View.SCALE_X);
                AnimatorSet scaleAnimatorY = scaleBounceAnimator(heartContainer, View.SCALE_Y);
                // Offsets are fractions of the measured size: a 200 x 150 px container moves by
                // -30 px in X (15%) and -30 px in Y (20%) at its deepest point.
                AnimatorSet translateAnimatorX = translateBounceAnimator(heartContainer, View.TRANSLATION_X, -heartContainer.getMeasuredWidth() * 0.15f);
                AnimatorSet translateAnimatorY = translateBounceAnimator(heartContainer, View.TRANSLATION_Y, -heartContainer.getMeasuredHeight() * 0.2f);
                AnimatorSet set = new AnimatorSet();
                // All four sets share the same 0/250/200/130/250 ms steps, so scale and movement
                // stay in step for 830 ms.
                set.playTogether(
                        scaleAnimatorX, scaleAnimatorY,
                        translateAnimatorX, translateAnimatorY
                );
                set.start();
                // The tint starts 450 ms in, when the overshoot step ends; animateLikeIcon adds
                // its own 75 ms start delay on top.
                heartContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateLikeIcon(onboardingView, heart);
                    }
                }, 450L);

                // Runs even if dismissLikeOnboarding already hid the overlay; hideOnboarding does
                // nothing once onboardingView has been cleared.
                onboardingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideOnboarding();
                    }
                }, 2000L);

            }
        });
    }

    /**
     * The long-tap hint has no animation of its own: a fade-in, then a hide 2000 ms after the
     * fade-in runnable runs.
     */
    public final void showHideControlsHint(final View onboardingView) {
        com.vk.superapp.core.extensions.ViewFadeExtensions.fadeIn(onboardingView, 250L, 0L, new Runnable() {
            @Override
            public void run() {
                View v = onboardingView;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideOnboarding();
                    }
                }, 2000L);
            }
        });
    }

    public final void showViewerOnboarding(ViewGroup layout, RecyclerView statisticContainer, final View onboardingView) {
        // The listener is told first, with the layout, the recycler view and 250, before the
        // overlay fades in; the fade-in itself is given 250 and 750.
        this.listener.onOnboardingShown(layout, statisticContainer, 250L);
        com.vk.superapp.core.extensions.ViewFadeExtensions.fadeIn(onboardingView, 250L, 750L, new Runnable() {
            @Override
            public void run() {
                // Plays the Lottie animation, then hides the overlay 2000 ms later.
                View v = onboardingView;
                ((LottieAnimationView) v.findViewById(R.id.lottie_view)).playAnimation();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideOnboarding();
                    }
                }, 2000L);
            }
        });
    }

    /**
     * Scale steps: snap to 1.0, down to 0.77 over 250 ms, up to 0.92 over 200 ms, back to 0.77
     * over 130 ms, then 1.0 over 250 ms. Each single-value ofFloat animates from the property's
     * value at the moment that step starts.
     */
    public final AnimatorSet scaleBounceAnimator(View target, Property<View, Float> property) {
        ObjectAnimator start = ObjectAnimator.ofFloat(target, property, new float[]{1.0f}).setDuration(0L);
        ObjectAnimator fadedOut = ObjectAnimator.ofFloat(target, property, new float[]{0.77f}).setDuration(250L);
        ObjectAnimator overshoot = ObjectAnimator.ofFloat(target, property, new float[]{0.92f}).setDuration(200L);
        ObjectAnimator fadedIn = ObjectAnimator.ofFloat(target, property, new float[]{0.77f}).setDuration(130L);
        ObjectAnimator end = ObjectAnimator.ofFloat(target, property, new float[]{1.0f}).setDuration(250L);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                start, fadedOut, overshoot, fadedIn, end
        );
        return set;
    }

    /**
     * Same timing as scaleBounceAnimator but centred on zero: with value -30 the view goes 0, -30,
     * -25.5, -30, 0, the overshoot stopping at 85% of value.
     */
    public final AnimatorSet translateBounceAnimator(View target, Property<View, Float> property, float value) {
        ObjectAnimator start = ObjectAnimator.ofFloat(target, property, new float[]{0.0f}).setDuration(0L);
        ObjectAnimator fadedOut = ObjectAnimator.ofFloat(target, property, new float[]{value}).setDuration(250L);
        ObjectAnimator overshoot = ObjectAnimator.ofFloat(target, property, new float[]{0.85f * value}).setDuration(200L);
        ObjectAnimator fadedIn = ObjectAnimator.ofFloat(target, property, new float[]{value}).setDuration(130L);
        ObjectAnimator end = ObjectAnimator.ofFloat(target, property, new float[]{0.0f}).setDuration(250L);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                start, fadedOut, overshoot, fadedIn, end
        );
        return set;
    }

    public final void hideOnboarding() {
        // Does nothing if the overlay is not inflated yet, so a call during the start delay leaves
        // the pending show and isShowing untouched.
        View onboardingView = this.onboardingView;
        if (onboardingView != null) {
            ClipFeedOnboardingDelegate clipFeedOnboardingDelegate = this;


            // The pref, the flag and the view removal all wait for the fade-out runnable, so the
            // overlay stays attached while it fades.
            com.vk.superapp.core.extensions.ViewFadeExtensions.fadeOut(onboardingView, DELAY_BETWEEN_VIDEO_AND_LIKE_MS, 0L, new Runnable() {
                @Override
                public void run() {
                    // Remember which onboarding was shown so it is not offered again
                    if (onboardingType != null) {
                        // Each type sets its own shown flag in the onboarding prefs; VIEWER first
                        // clears the animation on its Lottie view. A null type sets nothing.
                        switch (onboardingType) {
                            case LIKE_DOUBLE_TAP:
                                ClipsViewerBridge.get().onboardingPrefs().setLikeOnboardingShown(true);
                                break;
                            case VIEWER:
                                if (clipFeedOnboardingDelegate.onboardingView != null) {
                                    LottieAnimationView lottieView = (LottieAnimationView) clipFeedOnboardingDelegate.onboardingView.findViewById(R.id.lottie_view);
                                    if (lottieView != null) {
                                        lottieView.clearAnimation();
                                    }
                                }
                                ClipsViewerBridge.get().onboardingPrefs().setViewerOnboardingShown(true);
                                break;
                            case HIDE_CONTROLS_LONG_TAP:
                                ClipsViewerBridge.get().onboardingPrefs().setHideControlsOnboardingShown(true);
                                break;
                        }
                    }
                    // Cleared before removeOnboardingView is called, so on this path it only
                    // detaches the view and skips the cancel and the listener call.
                    isShowing = false;
                    // The parent is taken from the view itself, so the view is removed from
                    // whichever layout it was added to.
                    if (clipFeedOnboardingDelegate.onboardingView != null)
                        removeOnboardingView((ViewGroup) (clipFeedOnboardingDelegate.onboardingView != null ? clipFeedOnboardingDelegate.onboardingView.getParent() : null));
                }
            });
        }
    }

    /**
     * Detaches the overlay from the given layout and clears onboardingView; with a null layout it
     * only drops the reference. Only while isShowing is still true does it also cancel the pending
     * delayed show and call onOnboardingHidden; it never resets isShowing itself.
     */
    public final void removeOnboardingView(ViewGroup layout) {
        View view = this.onboardingView;
        if (view != null) {
            if (layout != null) {
                layout.removeView(view);
            }
            this.onboardingView = null;
        }
        if (!this.isShowing) {
            return;
        }
        Runnable runnable = this.pendingShowRunnable;
        if (runnable != null) {
            if (layout != null) {
                layout.removeCallbacks(runnable);
            }
            this.pendingShowRunnable = null;
        }

        listener.onOnboardingHidden();
    }

    /**
     * Reads the current animated value and applies it to the image as a single-colour tint.
     */
    private void updateTint(ImageView target, ValueAnimator it) {
        Object animatedValue = it.getAnimatedValue();
        // ArgbEvaluator yields packed ARGB ints.
        int color = ((Integer)animatedValue).intValue();
        target.setImageTintList(ColorStateList.valueOf(color));
    }

    private void animateLikeIcon(final View view, final ImageView heart) {
        // The tint moves from -1, which as a packed ARGB int is opaque white, to the like colour,
        // starting 75 ms in and lasting 200 ms; the heart pulses at the same time.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), -1, ContextCompat.getColor(view.getContext(), R.color.like_tint));
        animator.setStartDelay(75L);
        animator.setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator it) {
                updateTint(heart, it);
            }
        });
        animator.start();
        ViewAnimations.pulse(heart, heart, true, true, 1.2f, 200L);
    }
}
