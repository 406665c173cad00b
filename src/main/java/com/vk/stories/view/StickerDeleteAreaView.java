/*
 * Draws a circular delete target whose look is driven by one progress value meant to run from 0 to
 * 1. That value sets a shadow bitmap, a circle that grows and shifts from white toward red, and a
 * tip icon that crossfades into a hover icon at the midpoint. Callers either set progress directly
 * or call animateProgress, which cancels any running animation and runs a 225 ms ObjectAnimator on
 * the PROGRESS property. The animatorSet field tracks the current run and is cleared when that run
 * ends or is cancelled.
 */
package com.vk.stories.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import com.vk.core.util.AnimationUtils;
import com.vk.core.util.Screen;
import com.vk.im.R;

public class StickerDeleteAreaView extends View {

    /**
     * Lets ObjectAnimator drive progress; set goes through setProgress, so each animated frame
     * also invalidates the view.
     */
    public static final Property<StickerDeleteAreaView, Float> PROGRESS = new Property<StickerDeleteAreaView, Float>(Float.class, "progress") {
        @Override
        public void set(StickerDeleteAreaView object, Float value) {
            object.setProgress(value);
        }

        @Override
        public Float get(StickerDeleteAreaView object) {
            return object.getProgress();
        }
    };

    /**
     * The circle radius goes from MIN_RADIUS at progress 0 to MAX_RADIUS at progress 1, while both
     * icons are always drawn at MIN_RADIUS size.
     */
    private static final int MIN_RADIUS = Screen.dp(56) / 2;
    private static final int MAX_RADIUS = Screen.dp(64) / 2;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final RectF bounds = new RectF();

    private Bitmap shadowBitmap;
    private Bitmap tipBitmap;
    private Bitmap tipHoverBitmap;

    /**
     * Not clamped; onDraw's crossfade splits this value at 0.5.
     */
    private float progress = 0.0f;
    private AnimatorSet animatorSet;

    public StickerDeleteAreaView(Context context) {
        super(context);
        initBitmaps();
    }

    public StickerDeleteAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public StickerDeleteAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }

    /**
     * Decodes each bitmap once per view with inScaled off, so density does not rescale them;
     * onDraw stretches them into its own bounds.
     */
    private void initBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_fab_nofill_shadow, options);
        tipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_deleting_tip_56, options);
        tipHoverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_deleting_tip_hover_56, options);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float cx = canvas.getWidth() / 2;
        final float cy = canvas.getHeight() / 2;

        // At progress 0.5 the radius lies midway between the two limits, and the shadow bounds
        // grow in proportion to it.
        final float radius = AnimationUtils.lerp(progress, MIN_RADIUS, MAX_RADIUS);
        // The shadow bitmap extends beyond the circle itself
        final float shadowRadius = radius * 1.5454545f;
        bounds.set(cx - shadowRadius, cy - shadowRadius, cx + shadowRadius, cy + shadowRadius);
        // The alpha must be reset here, because the icon branch below leaves bitmapPaint at a
        // partial alpha from the previous frame.
        bitmapPaint.setAlpha(0xFF);
        canvas.drawBitmap(shadowBitmap, null, bounds, bitmapPaint);

        final int color = AnimationUtils.blendColors(progress, 0xFFFFFFFF, 0xFFE74343);
        circlePaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // The bounds are reused for the icon at the minimum circle size, so the icon does not grow
        // with the circle.
        bounds.set(cx - MIN_RADIUS, cy - MIN_RADIUS, cx + MIN_RADIUS, cy + MIN_RADIUS);

        // Below 0.5 the normal tip fades out, and from 0.5 up the hover tip fades in, so at
        // exactly 0.5 neither icon shows. For example, progress 0.25 gives alphaProgress 0.5,
        // which draws the tip at about half opacity.
        if (progress < 0.5) {
            final float alphaProgress = progress / 0.5f;
            bitmapPaint.setAlpha(AnimationUtils.lerp(alphaProgress, 0xFF, 0x00));
            canvas.drawBitmap(tipBitmap, null, bounds, bitmapPaint);
        } else {
            final float alphaProgress = (progress - 0.5f) / 0.5f;
            bitmapPaint.setAlpha(AnimationUtils.lerp(alphaProgress, 0x00, 0xFF));
            canvas.drawBitmap(tipHoverBitmap, null, bounds, bitmapPaint);
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public AnimatorSet show() {
        return animateProgress(0.0f);
    }

    public AnimatorSet hide() {
        return animateProgress(1.0f);
    }

    /**
     * toX is the target progress; a single-value ObjectAnimator starts from the current value, so
     * a replaced run carries on from where it stopped.
     */
    public AnimatorSet animateProgress(final float toX) {
        // The old run is cancelled first so that two runs never drive progress at once.
        cancelAnimation();

        animatorSet = createAnimatorSet();

        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, PROGRESS, toX).setDuration(225);
        animatorSet.playTogether(AnimationUtils.prepare(progressAnimator));
        animatorSet.start();

        return animatorSet;
    }

    private void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private AnimatorSet createAnimatorSet() {
        final AnimatorSet animatorSet = new AnimatorSet();
        // Routing cancel to onAnimationEnd means either outcome drops the stored reference.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                StickerDeleteAreaView.this.animatorSet = null;
            }
        });
        return animatorSet;
    }

    /**
     * Tells the framework it need not composite an offscreen buffer when this view's alpha is
     * below 1.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
