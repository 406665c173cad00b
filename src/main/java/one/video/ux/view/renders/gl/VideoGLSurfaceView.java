/*
 * Renders video frames on a GLSurfaceView through a VideoGLRenderer bound to one GL texture. The
 * constructor creates the texture id and the renderer, and the view draws only when asked. On
 * attach the texture is wrapped in a SurfaceTexture whose Surface is published through the
 * RenderSurfaceHolder for the player, and each available frame requests a render. On detach that
 * Surface is released and the holder is cleared. Ratio, rotation and scale type are read from and
 * written to the renderer.
 */
package one.video.ux.view.renders.gl;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import one.video.gl.GLESUtils;

import common.VideoGLRenderer;

public final class VideoGLSurfaceView extends android.opengl.GLSurfaceView {

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The texture id lives as long as the view object, across attach and detach cycles, and is
        // deleted only here.
        GLESUtils.INSTANCE.deleteTexture(textureId);
    }

    public VideoGLRenderer renderer;

    /**
     * The player takes its output Surface from this holder; it is set on attach and cleared on
     * detach.
     */
    public final one.video.player.RenderSurfaceHolder surfaceHolder = new one.video.player.RenderSurfaceHolder();
    /**
     * Created once in the constructor and reused by each SurfaceTexture built in
     * onAttachedToWindow.
     */
    public final int textureId;

    public one.video.player.RenderSurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public void setVideoRatio(float ratio) {
        renderer.setVideoRatio(ratio);
    }

    public float getVideoRatio() {
        return renderer.getVideoRatio();
    }

    public int getVideoRotation() {
        return renderer.getVideoRotation();
    }

    public void setVideoRotation(int rotation) {
        renderer.setVideoRotation(rotation);
    }

    public one.video.player.model.VideoScaleType getVideoScaleType() {
        return renderer.getVideoScaleType();
    }

    public int getRenderWindowWidth() {
        // The view width is scaled by the renderer's factor and truncated, for example 1080 × 0.5
        // gives 540.
        return (int) (getWidth() * renderer.getWidthScale());
    }

    public int getRenderWindowHeight() {
        return (int) (getHeight() * renderer.getHeightScale());
    }

    public android.view.View getView() {
        return this;
    }

    public VideoGLSurfaceView(android.content.Context context) {
        this(context, null, 0);
    }

    public VideoGLSurfaceView(android.content.Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoGLSurfaceView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VideoGLSurfaceView(android.content.Context context, android.util.AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs);
        // The ES version has to be chosen before setRenderer is called.
        setEGLContextClientVersion(2);
        // Passing false picks a config without a depth buffer.
        setEGLConfigChooser(false);

        textureId = GLESUtils.INSTANCE.createTexture();
        // The callback lets the renderer ask for another frame; setRenderer must come before
        // setRenderMode.
        setRenderer(renderer = new VideoGLRenderer(textureId, () -> requestRender()));
        // Frames are drawn only after requestRender, never continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // A translucent format lets content behind the view show through transparent pixels.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        VideoGLRenderer renderer = this.renderer;
        // A new SurfaceTexture is built on each attach over the same texture id.
        SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
        // Because the view draws only when asked, each new video frame triggers exactly one render
        // request here.
        surfaceTexture.setOnFrameAvailableListener(texture -> requestRender());
        renderer.setSurfaceTexture(surfaceTexture);
        getSurfaceHolder().setSurface(new Surface(renderer.getSurfaceTexture()));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        android.view.Surface surface = getSurfaceHolder().getSurface();
        // The Surface is released before the holder is cleared.
        if (surface != null) surface.release();
        getSurfaceHolder().setSurface(null);

        renderer.setSurfaceTexture(null);

        SurfaceTexture surface2 = renderer.getSurfaceTexture();
        if (surface2 != null) surface2.release();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SurfaceTexture surface = renderer.getSurfaceTexture();
        // The buffer size follows the view size; before any attach there is no SurfaceTexture, so
        // this is skipped.
        if (surface != null) surface.setDefaultBufferSize(w, h);
    }
}
