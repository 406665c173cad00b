/*
 * Shows video on a TextureView and sizes and rotates the view to match the video. A
 * SurfaceTextureListener, installed each time the view is attached, wraps the available
 * SurfaceTexture in a new Surface for the RenderSurfaceHolder. When the texture is destroyed it
 * releases that Surface and clears the holder. Setting ratio or rotation runs applyRotation, which
 * updates VideoMeasurer and, when that reports a change, rotates the view and schedules a layout.
 * onMeasure fixes the view size to what VideoMeasurer computes from the available space and
 * scaleType.
 */
package one.video.ux.view.renders.texture;

import common.VideoMeasurer;
import androidx.core.view.ViewCompat;

public final class VideoTextureView extends android.view.TextureView {
    /**
     * The player takes its output Surface from this holder; it is set when the texture becomes
     * available and cleared when it is destroyed.
     */
    public final one.video.player.RenderSurfaceHolder surfaceHolder = new one.video.player.RenderSurfaceHolder();
    /**
     * Holds rotation state between applyRotation and onMeasure.
     */
    public final VideoMeasurer measurer = new VideoMeasurer();
    public one.video.player.model.VideoScaleType scaleType = one.video.player.model.VideoScaleType.FIT;
    /**
     * -1 marks an unknown ratio; applyRotation does nothing until a positive ratio is set.
     */
    public float videoRatio = -1;
    public int videoRotation;

    public one.video.player.RenderSurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public void setVideoRatio(float ratio) {
        // Setting the same value again skips the measurer update and the relayout.
        if (videoRatio != ratio) {
            videoRatio = ratio;
            applyRotation();
        }
    }

    public float getVideoRatio() {
        return videoRatio;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public void setVideoRotation(int rotation) {
        if (videoRotation != rotation) {
            videoRotation = rotation;
            applyRotation();
        }
    }

    public one.video.player.model.VideoScaleType getVideoScaleType() {
        return scaleType;
    }

    public int getRenderWindowWidth() {
        // No scale factor applies; the render window is the view's own size.
        return getWidth();
    }

    public int getRenderWindowHeight() {
        return getHeight();
    }

    public android.view.View getView() {
        return this;
    }

    public VideoTextureView(android.content.Context context) {
        this(context, null, 0);
    }

    public VideoTextureView(android.content.Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTextureView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoTextureView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener field is set before any constructor body runs, so it is non-null here; it
        // is installed again on every attach.
        setSurfaceTextureListener(textureListener);
    }

    public final SurfaceTextureListener textureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(android.graphics.SurfaceTexture surface, int width, int height) {
            // Each time the texture becomes available, a new Surface is made over it, and this
            // view owns and releases it.
            getSurfaceHolder().setSurface(new android.view.Surface(surface));
        }

        @Override
        public void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture surface) {
            android.view.Surface videoSurface = getSurfaceHolder().getSurface();
            // The Surface made in onSurfaceTextureAvailable is released before the holder is
            // cleared.
            if (videoSurface != null) videoSurface.release();
            getSurfaceHolder().setSurface(null);
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(android.graphics.SurfaceTexture surface) {
        }
    };

    public final void applyRotation() {
        // A ratio of 0 or less, such as the initial -1, means there is nothing to fit yet.
        if (getVideoRatio() <= 0) return;
        if (measurer.updateRotation(getVideoRotation(), getVideoRatio())) {
            // The measurer's angle is applied through the view's rotation property, which
            // TextureView also applies to its content.
            setRotation(measurer.getRotation());

            // вне прохода layout перезапросить его через post()
            if (!ViewCompat.isInLayout(this)) {
                // The request is queued on the view's message queue instead of being made right
                // away.
                post(() -> requestLayout());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        int height = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        android.util.Pair size = measurer.measure(width, height, scaleType);
        // The measure mode is ignored, so an AT_MOST 1080 by 1920 spec is treated as 1080 by 1920
        // available, and both measured sizes come straight from the measurer.
        setMeasuredDimension(android.view.View.MeasureSpec.makeMeasureSpec(((Number) size.first).intValue(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(((Number) size.second).intValue(), android.view.View.MeasureSpec.EXACTLY));
    }
}
