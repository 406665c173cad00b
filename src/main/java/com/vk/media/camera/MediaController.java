/*
 * Registers itself as the preview callback of one camera at a time. Each preview frame is sized
 * from that camera's current parameters through the config provider, then offered to the attached
 * sink. The callback is told only of frames the sink keeps. prepare must run before any frame
 * flows, and release detaches the camera and drops the sink.
 */
package com.vk.media.camera;

import android.hardware.Camera;

import com.vk.media.utils.MediaSize;

/**
 * Feeds the camera's preview frames to the attached sink and tells the callback of each frame the
 * sink takes.
 */
public final class MediaController implements Camera.PreviewCallback {

    public interface Callback {
        void onFrame(int width, int height);
    }

    private final ConfigProvider configProvider;
    private FrameSink sink;
    private Callback callback;
    private CameraManager.CameraProxy camera;

    public MediaController(ConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    public void attachSink(FrameSink sink) {
        this.sink = sink;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void prepare(CameraManager.CameraProxy camera) {
        // Unhooks the previously prepared camera so it stops calling this controller; preparing
        // the same camera again only re-registers it.
        if (this.camera != null && this.camera != camera) {
            this.camera.getCamera().setPreviewCallback(null);
        }
        this.camera = camera;
        camera.getCamera().setPreviewCallback(this);
    }

    public void release() {
        if (camera != null) {
            camera.getCamera().setPreviewCallback(null);
            camera = null;
        }
        // With no sink, any frame still arriving returns early in onPreviewFrame; the callback is
        // kept.
        sink = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Fields are read once into locals so the null check and the later use see the same object
        // even if a setter or release changes the field meanwhile.
        FrameSink sink = this.sink;
        if (sink == null) {
            return;
        }
        MediaSize size = configProvider.getFrameSize(camera);
        Callback callback = this.callback;
        // FrameSink.onFrame returns false unless the sink is both enabled and running, so only
        // frames it took reach the callback.
        if (sink.onFrame(data, size.getWidth(), size.getHeight()) && callback != null) {
            callback.onFrame(size.getWidth(), size.getHeight());
        }
    }
}
