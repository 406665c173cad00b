package com.vk.media.camera;

public final class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }

    /**
     * The id and flag are appended to the text, e.g. "open failed, cameraId = 1,
     * isCamera2Used=true".
     */
    public CameraException(String message, int cameraId, boolean isCamera2Used) {
        super(message + ", cameraId = " + cameraId + ", isCamera2Used=" + isCamera2Used);
    }

    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }

    public CameraException(Throwable cause) {
        super(cause);
    }
}
