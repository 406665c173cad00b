/*
 * Shows video on a SurfaceView and sizes and rotates the view to match the video. A SurfaceHolder
 * callback registered in the constructor publishes the window surface to the RenderSurfaceHolder
 * when it is created and clears it when it is destroyed. Changing ratio or rotation runs
 * applyRotation, which updates VideoMeasurer and, when that reports a change, rotates the view and
 * schedules a layout. onMeasure then takes its size from VideoMeasurer, based on the available
 * space and scaleType.
 */
package one.video.ux.view.renders.surface;

import common.VideoMeasurer;
import androidx.core.view.ViewCompat;

public final class VideoSurfaceView extends android.view.SurfaceView {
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

    public android.view.View getView() {
        return this;
    }

    public int getRenderWindowWidth() {
        // Unlike the GL view, no scale factor applies; the render window is the view's own size.
        return getWidth();
    }

    public int getRenderWindowHeight() {
        return getHeight();
    }

    public VideoSurfaceView(android.content.Context context) {
        this(context, null, 0);
    }

    public VideoSurfaceView(android.content.Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSurfaceView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VideoSurfaceView(android.content.Context context, android.util.AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Field initializers run after super(), so surfaceCallback is already set when it is
        // registered here.
        getHolder().addCallback(surfaceCallback);
    }

    public final android.view.SurfaceHolder.Callback surfaceCallback = new android.view.SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(android.view.SurfaceHolder holder) {
            // The holder receives the SurfaceView's own Surface, which this class does not
            // release.
            getSurfaceHolder().setSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(android.view.SurfaceHolder holder) {
            // The holder is cleared so the player stops drawing into a surface that is going away.
            getSurfaceHolder().setSurface(null);
        }
    };

    public final void applyRotation() {
        // A ratio of 0 or less, such as the initial -1, means there is nothing to fit yet.
        if (getVideoRatio() <= 0) return;
        if (measurer.updateRotation(getVideoRotation(), getVideoRatio())) {
            // The measurer's angle is applied through the view's rotation property rather than by
            // changing the video buffer.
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
