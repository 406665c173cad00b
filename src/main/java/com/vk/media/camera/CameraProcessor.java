package com.vk.media.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

/** The camera side of the effect processor: how a camera's frames are turned, and captured frames. */
public final class CameraProcessor {

    public interface Callback {
        void onFrame(Bitmap frame, Throwable error);
    }

    private CameraProcessor() {
    }

    /** True for a front camera, whose frames come mirrored and turned the other way. */
    public static boolean getRotation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return false;
        }
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
