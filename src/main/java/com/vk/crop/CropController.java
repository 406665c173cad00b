package com.vk.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.vk.core.util.AnimationUtils;

/**
 * Joins the crop state to the views: shows the image where the state puts it, turns it, and cuts
 * the part under the crop frame out of the bitmap.
 */
public class CropController {
    private static final long ROTATE_DURATION = 200;

    private final ImageView imageView;
    private final CropOverlayView cropView;
    private final float bitmapWidth;
    private final float bitmapHeight;
    private final CropState state;
    private boolean enabled = true;
    private ValueAnimator rotateAnimator;

    public CropController(ImageView imageView, CropOverlayView cropView, float bitmapWidth, float bitmapHeight) {
        this.imageView = imageView;
        this.cropView = cropView;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.state = new CropState(bitmapWidth, bitmapHeight, cropView.getShapeAspectRatio());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public CropState getState() {
        return state;
    }

    public CropOverlayView getCropView() {
        return cropView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * While disabled (the frame being dragged or animated, or a new layout not settled yet), the
     * controller runs no animation of its own: a turn shows at once.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            cancelAnimations();
        }
    }

    /** The matrix from the bitmap's pixels to the view. */
    public Matrix getImageMatrix() {
        Matrix m = new Matrix();
        if (bitmapWidth > 0) {
            float toState = CropConstants.BASE_SIZE / bitmapWidth;
            m.setScale(toState, toState);
        }
        m.postConcat(state.getMatrix());
        return m;
    }

    /** Shows the image where the state puts it. */
    public void applyTransform() {
        imageView.setImageMatrix(getImageMatrix());
        imageView.invalidate();
    }

    /** Scales and moves the image as little as needed so that it covers the crop frame again. */
    public void coverCrop() {
        CropUtils.coverCrop(state, cropView.getCropWidth(), cropView.getCropHeight(), cropView.getX0(), cropView.getY0());
    }

    public void cancelAnimations() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Turns the image to the angle (degrees) around the crop frame's centre and fits it to the
     * frame that the new angle calls for. The state takes the new angle at once; while the
     * controller is enabled the view follows over a short animation.
     */
    public void rotateTo(float angle) {
        cancelAnimations();
        if (!enabled) {
            setRotation(angle);
            return;
        }
        final Matrix from = getImageMatrix();
        turnTo(angle);
        final Matrix to = getImageMatrix();
        final float[] a = new float[9];
        final float[] b = new float[9];
        from.getValues(a);
        to.getValues(b);
        final float[] v = new float[9];
        final Matrix step = new Matrix();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROTATE_DURATION);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                v[i] = AnimationUtils.lerp(f, a[i], b[i]);
            }
            step.setValues(v);
            imageView.setImageMatrix(step);
            imageView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled turn still leaves the image where the state puts it.
                applyTransform();
            }
        });
        rotateAnimator = animator;
        AnimationUtils.withDefaultInterpolator(animator).start();
    }

    /** Turns the image to the angle (degrees) at once and fits it to the frame. */
    public void setRotation(float rotation) {
        cancelAnimations();
        turnTo(rotation);
        applyTransform();
    }

    private void turnTo(float angle) {
        float delta = angle - state.getRotation();
        if (delta != 0f) {
            float cx = cropView.getX0() + cropView.getCropWidth() / 2f;
            float cy = cropView.getY0() + cropView.getCropHeight() / 2f;
            state.rotate(delta, cx, cy);
            // A quarter turn changes the frame's shape when it follows the image.
            cropView.updateCropRect(state.getAspectRatio());
        }
        coverCrop();
    }

    /**
     * The part of the bitmap under the crop frame, outputSize pixels wide and as high as the
     * frame's aspect ratio gives.
     */
    public Bitmap cropBitmap(Bitmap bitmap, int outputSize) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("no bitmap to crop");
        }
        if (outputSize <= 0) {
            throw new IllegalArgumentException("output size must be positive: " + outputSize);
        }
        float cropWidth = cropView.getCropWidth();
        float cropHeight = cropView.getCropHeight();
        if (cropWidth <= 0f || cropHeight <= 0f) {
            throw new IllegalStateException("the crop frame is not laid out");
        }
        int outputHeight = Math.max(1, Math.round(outputSize * cropHeight / cropWidth));
        Matrix m = getImageMatrix();
        m.postTranslate(-cropView.getX0(), -cropView.getY0());
        float toOutput = outputSize / cropWidth;
        m.postScale(toOutput, toOutput);
        Bitmap out = Bitmap.createBitmap(outputSize, outputHeight, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
