/*
 * Shows a bitmap in an ImageView under a rectangular or circular crop overlay, and keeps the image
 * transform, the overlay and the enabled controls in step. setBitmap defers creating the
 * CropController and the touch and crop-change listeners until the first pre-draw, so the overlay
 * already has its size. Touches on the image and edits of the crop rectangle switch which controls
 * are enabled and report changes to the CropListener. After a crop edit ends, a main-thread
 * handler waits 800 ms, then animates the overlay back to its standard rectangle and zooms the
 * image so the selected area fills it. onLayout rescales and shifts the image when the overlay is
 * resized.
 */
package com.vk.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vk.core.util.AnimationUtils;
import com.vk.core.util.BitmapUtils;
import com.vk.im.R;

/**
 * Crop view that handles cropping and rotating of some specified image via crop rectangle.
 *
 * In order to keep track of the user changes {@link CropListener} delegate is provided.
 */
public class CropImageView extends FrameLayout {

    public interface CropListener {
        void onScaleChanged(boolean enabled);
        void onGridChanged(boolean enabled);
        void onCropChanged();
    }

    private CropListener delegate;

    private CropOverlayView cropView;
    private ImageView imageView;
    private CropTouchListener touchListener;

    private final int defaultMode;

    private Bitmap bitmap;
    private CropController cropController;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultMode = 0;
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CropImageView, 0, 0);
        // The circle-crop attribute is read once here and picks the overlay type for the life of
        // the view; it defaults to a rectangular overlay.
        boolean circleCrop = attributes.getBoolean(R.styleable.CropImageView_civ_circleCrop, false);
        attributes.recycle();
        initViews(context, circleCrop);
    }

    /**
     * Drops any scheduled snap-back animation, stops the controller's animations and turns it off;
     * safe to call before a bitmap is set because the controller may still be null.
     */
    public void resetCrop() {
        cancelPendingAnimation();
        if(cropController != null){
            cropController.cancelAnimations();
            cropController.setEnabled(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);

        // The overlay geometry is captured before and after updateCropRect so the image can follow
        // the size change; a zero value means no earlier layout, and that step is then skipped.
        float oldWidth = cropView.getCropWidth();
        float oldX = cropView.getX0();
        float oldY = cropView.getY0();

        cropView.updateCropRect(cropView.getCropAspectRatio());

        float newWidth = cropView.getCropWidth();
        float newX = cropView.getX0();
        float newY = cropView.getY0();

        if (oldWidth != 0 && cropController != null){
            // Set scale proportionally to resizing
            cropController.getState().scale(newWidth / oldWidth, oldX, oldY);
        }
        if (oldX != 0 && cropController != null){
            // Set new crop X position
            cropController.getState().translate(newX - oldX, 0);
        }
        if (oldY != 0 && cropController != null){
            // Set new crop Y position
            cropController.getState().translate(0f, newY - oldY);
        }

        // Attach changes to view
        if (cropController != null){
            cropController.applyTransform();
        }

        // Ending with resetCrop means each layout pass cancels a pending snap-back and leaves the
        // controller disabled.
        resetCrop();
    }


    private void initViews(Context context, boolean isCircleMode) {
        imageView = new ImageView(context);
        imageView.setDrawingCacheEnabled(true);
        if (isCircleMode) {
            cropView = new CircleCropView(context);
        } else {
            cropView = new RectCropView(context);
        }
        addView(imageView);
        addView(cropView);
    }

    public CropOverlayView getCropView() {
        return cropView;
    }

    /**
     * Needs the controller, so calling this before setBitmap's pre-draw work has run throws a
     * NullPointerException.
     */
    public void setZoom(float scale, boolean shift){
        cropView.applyZoom(cropController.getState().getAspectRatio(), scale, shift);
    }

    /**
     * Same precondition as setZoom: the controller exists only after the first pre-draw following
     * setBitmap.
     */
    public Bitmap cropBitmap(int outputSize) {
        return cropController.cropBitmap(bitmap, outputSize);
    }

    public CropController getCropController() {
        return cropController;
    }

    public void setDelegate(CropListener delegate) {
        this.delegate = delegate;
    }

    /**
     * A null or recycled bitmap is ignored, leaving any earlier bitmap and controller in place.
     */
    public void setBitmap(final Bitmap bitmap, final CropConfig cropConfig,
                          final CropSettings cropSettings,
                          final boolean showCropping, final boolean showOptions) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;

        // The controller needs the measured overlay, so setup waits for a pre-draw; the listener
        // removes itself first so the setup runs once per call.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                cropController = new CropController(imageView, cropView, getBitmapWidth(), getBitmapHeight());

                touchListener = new CropTouchListener(getContext(), cropController) {
                    // While the image is dragged only image touches stay enabled
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (isTouchEnabled()) {
                            // Any touch while a snap-back is waiting restarts its 800 ms delay, so
                            // it does not start under the user's finger.
                            if (hasPendingAnimation()){
                                schedulePendingAnimation();
                            }
                            // During a drag only image touches are enabled and the grid lines
                            // show; on any other action all controls come back and the lines are
                            // hidden.
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                enableTouch();
                                setLinesVisible(true);
                            } else {
                                enableAll();
                                setLinesVisible(false);
                            }
                            notifyChange();
                        }
                        return super.onTouch(v, event);
                    }
                };
                imageView.setOnTouchListener(touchListener);

                cropView.setOnCropChangeListener(new RectCropView.OnCropChangeListener() {
                    @Override
                    public void onCropChange() {
                        // Editing the crop rectangle cancels the pending snap-back and leaves only
                        // the overlay touchable; onCropChangeEnd re-enables everything and
                        // schedules the snap-back again.
                        cancelPendingAnimation();
                        if (cropController != null) {
                            cropController.setEnabled(false);
                        }
                        enableCropView();
                        notifyChange();
                    }
                    @Override
                    public void onCropChangeEnd() {
                        enableAll();
                        schedulePendingAnimation();
                    }
                });

                // Init crop view with config, settings and bitmap
                cropController.getState().setConfig(cropConfig);
                // With options, the image is fitted into the crop rectangle for the configured
                // aspect ratio, after an optional saved zoom. Without them, the image is scaled so
                // its width equals the crop width (BASE_SIZE cancels out) and is centred on the
                // overlay's centre using the bitmap's aspect ratio from BitmapUtils.
                if (showOptions) {
                    cropView.updateCropRect(cropController.getState().getAspectRatio());
                    if(cropSettings != null && cropSettings != CropSettings.DEFAULT) {
                        setZoom(cropSettings.zoom, false);
                    }
                    CropUtils.fitToCrop(cropController.getState(), cropView.getCropWidth(), cropView.getX0(), cropView.getY0());
                } else {
                    float width = cropView.getCropWidth() / CropConstants.BASE_SIZE;
                    float defaultWidth = CropConstants.BASE_SIZE * width;
                    float heightProportional = defaultWidth / BitmapUtils.getAspectRatio(bitmap);
                    float x = cropView.getCenterX() - defaultWidth / 2f;
                    float y = cropView.getCenterY() - heightProportional / 2f;
                    cropController.getState().scale(width, 0.0f, 0.0f);
                    cropController.getState().translate(x, y);
                }
                cropController.applyTransform();

                // Disable controls if needed
                if (showCropping) {
                    enableAll();
                } else {
                    disableAll();
                }

                // Returning false cancels this drawing pass, so the frame is drawn again with the
                // transform already applied.
                return false;
            }
        });

        imageView.setImageBitmap(bitmap);



    }

    public void setLinesVisible(boolean visible){
        cropView.setLinesAndTransparentOverlayVisible(visible);
    }

    public void resetRotation() {
        if(cropController != null) {
            cropController.cancelAnimations();
            cropController.rotateTo(0);
            cropView.updateCropRect(cropController.getState().getAspectRatio());
        }
    }

    public void rotateLeft() {
        if(cropController != null) {
            // The cast truncates toward zero, so a rotation of -45.5 becomes -135.
            int roundedRotationAngle = (int) (cropController.getState().getRotation() - 90);
            cropController.cancelAnimations();
            cropController.rotateTo(roundedRotationAngle);
            cropView.updateCropRect(cropController.getState().getAspectRatio());
        }
        notifyChange();
    }

    public void setImageRotation(float rotation) {
        if (cropController != null){
            cropController.setRotation(rotation);
        }
        // Rotating counts as activity, so a waiting snap-back is pushed back by another 800 ms.
        if (hasPendingAnimation()){
            schedulePendingAnimation();
        }
        notifyChange();
    }

    /**
     * Returns 0 when there is no bitmap or it has been recycled; both sizes feed the
     * CropController constructor.
     */
    public float getBitmapWidth() {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap.getWidth();
        }
        return 0;
    }

    public float getBitmapHeight() {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap.getHeight();
        }
        return 0;
    }

    /**
     * Runs from the handler after the 800 ms delay. It moves the overlay corners to the rectangle
     * computed for the current aspect ratio and, at the same time, scales the image around the
     * overlay centre and moves the selected area's centre toward the target centre. Controls stay
     * disabled until the animation ends or is cancelled.
     */
    private void animateCropRect() {
        disableAll();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation goes through the end handler, so the controller and controls are
                // re-enabled in both cases.
                onAnimationEnd(animation);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                cropController.setEnabled(true);
                enableAll();
            }
        });

        float aspectRatio = cropView.getCropAspectRatio();
        RectF targetRect = cropView.calculateCropRect(aspectRatio);

        float newX0 = targetRect.left;
        float newY0 = targetRect.top;
        float newX1 = targetRect.right;
        float newY1 = targetRect.bottom;

        float fromWidth = newX1 - newX0;
        float fromHeight = newY1 - newY0;
        float toWidth = cropView.getCropWidth();
        float toHeight = cropView.getCropHeight();

        float scaleX = fromWidth / toWidth;
        float scaleY = fromHeight/ toHeight;
        // The larger ratio is taken so the selection covers the target in both directions; a
        // 200x100 crop going to 600x400 gives max(3, 4) = 4.
        float finalScale = Math.max(scaleX, scaleY);

        float pivotX = cropView.getCenterX();
        float pivotY = cropView.getCenterY();

        // Offset from the current crop centre to the target rectangle's centre, in view pixels.
        float dx = fromWidth / 2.0f + newX0 - pivotX;
        float dy = fromHeight / 2.0f + newY0 - pivotY;

        ValueAnimator animator = createZoomAnimator(finalScale, pivotX, pivotY, dx, dy);

        ObjectAnimator newX0Animator = ObjectAnimator.ofFloat(cropView, CropOverlayView.PROPERTY_X0, newX0);
        ObjectAnimator newY0Animator = ObjectAnimator.ofFloat(cropView, CropOverlayView.PROPERTY_Y0, newY0);
        ObjectAnimator newX1Animator = ObjectAnimator.ofFloat(cropView, CropOverlayView.PROPERTY_X1, newX1);
        ObjectAnimator newY1Animator = ObjectAnimator.ofFloat(cropView, CropOverlayView.PROPERTY_Y1, newY1);

        animatorSet.playTogether(AnimationUtils.withDefaultInterpolator(newX0Animator),
                                AnimationUtils.withDefaultInterpolator(newY0Animator),
                                AnimationUtils.withDefaultInterpolator(newX1Animator),
                                AnimationUtils.withDefaultInterpolator(newY1Animator),
                                AnimationUtils.withDefaultInterpolator(animator));
        animatorSet.start();
    }

    /**
     * Scaling and translation are applied as per-frame increments to the shared transform state.
     * The captured values in the one-element arrays hold what has already been applied, so the
     * running totals follow the animated fraction.
     */
    private ValueAnimator createZoomAnimator(final float scale, final float pivotX, final float pivotY, final float transX, final float transY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        final float targetScale = scale * cropController.getState().getScale();
        final float[] totalScale = {1.0f};
        final float[] projectedTransX = {0.0f};
        final float[] projectedTransY = {0.0f};
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                float scaleFromFactor = 1.0f;
                float scaleToFactor = scale - scaleFromFactor;
                // The total scale at this fraction goes from 1 to scale; with scale 2 at fraction
                // 0.5 it is 1.5. If 1.2 has already been applied, this frame multiplies by 1.5 /
                // 1.2 = 1.25.
                float stepScale = 1.0f + fraction * scaleToFactor;

                float factor = stepScale / totalScale[0];
                totalScale[0] *= factor;

                cropController.getState().scale(factor, pivotX, pivotY);

                float projectedX = transX * fraction;
                float projectedY = transY * fraction;
                float dx = projectedX - projectedTransX[0];
                float dy = projectedY - projectedTransY[0];
                float currentScale = cropController.getState().getScale();
                // The translation step is weighted by currentScale / targetScale, a weight that
                // reaches 1 once the full zoom is applied.
                dx = dx * currentScale / targetScale;
                dy = dy * currentScale / targetScale;

                cropController.getState().translate(dx, dy);

                projectedTransX[0] = projectedX;
                projectedTransY[0] = projectedY;

                cropController.applyTransform();
            }
        });
        return animator;
    }

    public void enableAll() {
        setControlsEnabled(true, true, true, true);
    }

    public void disableAll() {
        setControlsEnabled(false, false, false, false);
    }

    public void enableCropping() {
        setControlsEnabled(true, false, false, false);
    }

    public void enableTouch() {
        setControlsEnabled(false, true, false, false);
    }

    public void enableCropView() {
        setControlsEnabled(false, false, true, false);
    }

    /**
     * The delegate hears only the scale and grid flags. The touch listener is null until
     * setBitmap's pre-draw work has run, so before then only the overlay is affected.
     */
    private void setControlsEnabled(boolean enableScale, boolean enableTouch, boolean enableCropView, boolean enableGrid) {
        if (delegate != null) {
            delegate.onScaleChanged(enableScale);
            delegate.onGridChanged(enableGrid);
        }
        if (touchListener != null) {
            touchListener.setTouchEnabled(enableTouch);
        }
        if (cropView != null) {
            cropView.setTouchEnabled(enableCropView);
        }
    }

    public void notifyChange() {
        if (delegate != null) {
            delegate.onCropChanged();
        }
    }

    private boolean hasPendingAnimation(){
        return handler.hasMessages(0);
    }

    private void cancelPendingAnimation(){
        handler.removeMessages(0);
    }

    /**
     * Removing first keeps at most one snap-back queued; each call restarts the 800 ms countdown.
     */
    private void schedulePendingAnimation(){
        handler.removeMessages(0);
        handler.sendMessageDelayed(Message.obtain(handler, 0), 800);
    }

    /**
     * Bound to the main looper so animateCropRect and its animators run on the UI thread; message
     * code 0 is the only one handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                animateCropRect();
            }
        }
    };
}
