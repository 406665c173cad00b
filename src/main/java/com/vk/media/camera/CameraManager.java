/*
 * Offers one shared manager that opens cameras by id through android.hardware.Camera. It wraps
 * each camera in a CameraProxy that keeps the id and forwards parameter, preview, reconnect and
 * release calls.
 */
package com.vk.media.camera;

import android.hardware.Camera;

import java.io.IOException;

/**
 * Opens the device cameras and hands each one out wrapped in a CameraProxy.
 */
public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /**
     * Throws RuntimeException when the camera can't be opened.
     */
    public CameraProxy openCamera(int cameraId) {
        // Camera.open throws a RuntimeException when the camera is missing or in use; the null
        // check covers a null return.
        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            throw new RuntimeException("Camera " + cameraId + " is not available");
        }
        // Each call opens the camera again; the caller owns the proxy and frees the camera with
        // release.
        return new CameraProxy(camera, cameraId);
    }

    /**
     * An opened camera together with its id.
     */
    public static final class CameraProxy {
        private final Camera camera;
        private final int cameraId;

        CameraProxy(Camera camera, int cameraId) {
            this.camera = camera;
            this.cameraId = cameraId;
        }

        public Camera getCamera() {
            return camera;
        }

        public int getCameraId() {
            return cameraId;
        }

        public Camera.Parameters getParameters() {
            return camera.getParameters();
        }

        public void setParameters(Camera.Parameters parameters) {
            camera.setParameters(parameters);
        }

        /**
         * Regains the camera after another process used it, throwing IOException on failure.
         */
        public void reconnect() throws IOException {
            camera.reconnect();
        }

        public void stopPreview() {
            camera.stopPreview();
        }

        public void release() {
            // The wrapped camera can't be used after this.
            camera.release();
        }
    }
}
