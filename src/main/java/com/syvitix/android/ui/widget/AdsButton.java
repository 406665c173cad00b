/*
 * A text button switches from a plain color scheme to an accent one on a timer. The timer starts
 * when the button is attached to a window, restarts on setAnimationDelay while the button is still
 * plain, and is cancelled on detach. Both the timer's Runnable and setStyle go through applyStyle,
 * which ignores a style already in place, cancels any pending switch, recolors the button and then
 * notifies the listener. The background fades only on the timer path with animation on. Going back
 * from accent to plain does not restart the timer until the view is attached again.
 */
package com.syvitix.android.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.vk.im.R;

/**
 * The action button of a video ad. It starts plain (style 0) and, animationDelay ms after it is
 * shown, turns into the accent button (style 1), fading its colors when animation is on. Each
 * change of style is reported to the listener.
 */
public class AdsButton extends AppCompatTextView {

    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_ACCENT = 1;
    private static final int DEFAULT_ANIMATION_DELAY = 5000;
    private static final int FADE_DURATION = 300;

    public interface StyleChangeListener {
        void onStyleChanged(int style);
    }

    private int style = STYLE_PLAIN;
    private int animationDelay = DEFAULT_ANIMATION_DELAY;
    private boolean animationEnabled = true;
    private StyleChangeListener styleChangeListener;
    /**
     * Reads animationEnabled when it runs, so a change made after posting still counts.
     */
    private final Runnable toAccent = () -> applyStyle(STYLE_ACCENT, animationEnabled);

    public AdsButton(Context context) {
        this(context, null);
    }

    public AdsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colors are set directly here because applyStyle would return early for the style the
        // button already has.
        setColors(STYLE_PLAIN);
    }

    public int getStyle() {
        return style;
    }

    /**
     * The time from showing the button to its turning into the accent button.
     */
    public void setAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
        // The new delay counts from this call, not from attachment. When the view is detached, the
        // new delay is used at the next attach.
        if (isAttachedToWindow() && style == STYLE_PLAIN) {
            removeCallbacks(toAccent);
            postDelayed(toAccent, animationDelay);
        }
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setStyle(int style) {
        applyStyle(style, false);
    }

    public void setStyleChangeListener(StyleChangeListener styleChangeListener) {
        this.styleChangeListener = styleChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (style == STYLE_PLAIN) {
            postDelayed(toAccent, animationDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the switch from firing on a view that is no longer in a window.
        removeCallbacks(toAccent);
        super.onDetachedFromWindow();
    }

    private void applyStyle(int newStyle, boolean animate) {
        // No change means no recolor and no listener call.
        if (newStyle == style) {
            return;
        }
        // A manual setStyle cancels the pending timed switch as well.
        removeCallbacks(toAccent);
        // Read before style changes, so the fade starts from the old background.
        int from = backgroundOf(style);
        style = newStyle;
        if (animate) {
            ValueAnimator fade = ValueAnimator.ofArgb(from, backgroundOf(newStyle));
            fade.setDuration(FADE_DURATION);
            fade.addUpdateListener(a -> setBackgroundColor((int) a.getAnimatedValue()));
            fade.start();
            // Only the background fades; the text takes the new color at once.
            setTextColor(textOf(newStyle));
        } else {
            setColors(newStyle);
        }
        if (styleChangeListener != null) {
            styleChangeListener.onStyleChanged(newStyle);
        }
    }

    private void setColors(int style) {
        setBackgroundColor(backgroundOf(style));
        setTextColor(textOf(style));
    }

    private int backgroundOf(int style) {
        return ContextCompat.getColor(getContext(), style == STYLE_ACCENT ? R.color.header_blue : R.color.white_alpha15);
    }

    private int textOf(int style) {
        return ContextCompat.getColor(getContext(), style == STYLE_ACCENT ? R.color.vkim_header : R.color.header_blue);
    }
}
