/*
 * Shows a camera's preview on a TextureView it creates and listens to, and passes every surface
 * callback on to the listener given at construction. The preview runs only while a camera and a
 * surface both exist and the rendering state is START. setCamera, a new surface and a state change
 * each check these conditions, then start or restart the preview. Recording goes through the owned
 * RecorderBase and needs a camera first.
 */
package com.vk.media.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;

import com.vk.media.recorder.RecorderBase;
import com.vk.media.render.RenderBase;
import com.vk.media.utils.MediaConfig;
import com.vk.media.utils.MediaSize;

import java.io.File;
import java.io.IOException;

/**
 * The camera's preview on a TextureView, and its recording. Stand-in for the GL renderer, which is
 * not rebuilt: the camera draws its preview straight to the view's surface, and an attached
 * processor gets the frames but draws nothing over them.
 */
public abstract class CameraBase extends RenderBase implements TextureView.SurfaceTextureListener {
    private static final String TAG = CameraBase.class.getSimpleName();

    protected final MediaSize renderSize;
    protected final RecorderBase recorder = new RecorderBase();
    private final TextureView.SurfaceTextureListener surfaceListener;
    private final TextureView view;
    private SurfaceTexture surface;
    private CameraManager.CameraProxy camera;
    private FrameSink processor;

    protected CameraBase(Context context, TextureView.SurfaceTextureListener surfaceListener, Point previewSize) {
        this.surfaceListener = surfaceListener;
        renderSize = new MediaSize(previewSize.x, previewSize.y);
        view = new TextureView(context);
        // The view reports its surface to this object, which stores it before passing the call on.
        view.setSurfaceTextureListener(this);
    }

    public TextureView getView() {
        return view;
    }

    public SurfaceTexture getSurface() {
        return surface;
    }

    public RecorderBase getRecorder() {
        return recorder;
    }

    public FrameSink getProcessor() {
        return processor;
    }

    /** The camera to show; its preview starts when the rendering does. */
    public void setCamera(CameraManager.CameraProxy camera) {
        this.camera = camera;
        // Swapping cameras while rendering restarts the preview on the new one; otherwise the
        // preview waits for START.
        refresh();
    }

    protected void attachProcessor(FrameSink processor, boolean rotated) {
        this.processor = processor;
    }

    /** The preview runs at the processing size, which is the config's own without an effect. */
    protected void applyConfig(MediaConfig config, MediaConfig processingConfig) {
        // With no camera yet, the config is dropped rather than kept for later.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(processingConfig.getWidth(), processingConfig.getHeight());
        parameters.setPreviewFrameRate(config.getFps());
        camera.setParameters(parameters);
    }

    /** Restarts a running preview on the current surface. */
    protected void refresh() {
        // Before rendering starts nothing happens here; onRenderingStateChanged starts the preview
        // later.
        if (camera != null && getRenderingState() == RenderingState.START) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    protected void onRenderingStateChanged(RenderingState state) {
        if (camera == null) {
            return;
        }
        // States other than START and STOP leave the preview as it is.
        if (state == RenderingState.START) {
            startPreview();
        } else if (state == RenderingState.STOP) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        // With no surface yet, onSurfaceTextureAvailable starts the preview later.
        if (surface == null) {
            return;
        }
        try {
            camera.getCamera().setPreviewTexture(surface);
        } catch (IOException e) {
            Log.w(TAG, "no preview surface", e);
            return;
        }
        camera.getCamera().startPreview();
    }

    public void onRecordingStart(RecorderBase.Callback callback) {
        if (camera == null) {
            // Without a camera, the failure goes to the callback instead of being thrown.
            callback.onRecordingFailed(new IllegalStateException("no camera"));
            return;
        }
        recorder.start(camera, callback);
    }

    /** The recorded file, or null when nothing was recording. */
    public File onRecordingStop() {
        return recorder.stop();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Stored before the listener is told, so the preview can start on it at once.
        this.surface = surface;
        if (camera != null && getRenderingState() == RenderingState.START) {
            startPreview();
        }
        surfaceListener.onSurfaceTextureAvailable(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared so a later start waits for a new surface; the listener's return value tells the
        // view whether to release the texture.
        this.surface = null;
        return surfaceListener.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        surfaceListener.onSurfaceTextureUpdated(surface);
    }
}
