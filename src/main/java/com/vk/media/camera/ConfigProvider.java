package com.vk.media.camera;

import android.hardware.Camera;

import com.vk.media.utils.MediaConfig;
import com.vk.media.utils.MediaSize;

/**
 * The sizes the camera's frames are processed at: the held camera's preview size by default
 * (720p when it is not held), half of it when low.
 */
public final class ConfigProvider {
    private static final int FPS = 30;

    public static ConfigProvider create() {
        return new ConfigProvider();
    }

    public MediaSize getFrameSize(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new MediaSize(size.width, size.height);
    }

    public static MediaConfig getDefaultConfig(int cameraId) {
        CameraHolder holder = CameraHolder.getInstance();
        Camera.Parameters parameters = holder.getParameters();
        boolean held = parameters != null && (cameraId == holder.getFrontCameraId()) == holder.isFrontCameraActive();
        Camera.Size size = held ? parameters.getPreviewSize() : null;
        return size == null ? new MediaConfig(1280, 720, FPS) : new MediaConfig(size.width, size.height, FPS);
    }

    /** Sides are kept even, as the encoders need. */
    public static MediaConfig getLowConfig(int cameraId, MediaConfig defaultConfig) {
        return new MediaConfig(defaultConfig.getWidth() / 4 * 2, defaultConfig.getHeight() / 4 * 2, defaultConfig.getFps());
    }
}
