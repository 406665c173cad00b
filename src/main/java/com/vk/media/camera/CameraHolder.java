/*
 * Keeps one shared owner of the device camera that opens it by id through CameraManager and can
 * put off the close, so a quick reopen of the same id reuses the camera it still holds. open marks
 * the camera in use and cancels any pending close. release either closes at once or, when
 * scheduleRelease has set a future deadline, stops the preview and posts message 1 to a handler
 * thread. That handler calls release again unless the camera was opened in the meantime. The
 * parameters of the last opened camera are kept for reconnects and flash checks.
 */
package com.vk.media.camera;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;

public class CameraHolder {

    /** Hears the camera that the holder opens. */
    public interface Listener {
    }

    private static final String TAG = CameraHolder.class.getSimpleName();

    // Exception for CameraHolder to wrap the exceptions thrown while
    // opening or reconnecting the camera
    public class CameraHardwareException extends Exception {
        protected CameraHardwareException(Throwable e) {
            super(e);
        }
    }

    /**
     * Filled once in the constructor, one entry per camera index; an index whose query throws
     * keeps a default CameraInfo.
     */
    private final Camera.CameraInfo[] cameraInfos;
    private final int cameraCount;

    private CameraManager.CameraProxy camera;
    private Camera.Parameters parameters;
    /**
     * Wall-clock deadline in milliseconds before which release only stops the preview; open resets
     * it to 0, so a release with no fresh scheduleRelease closes at once.
     */
    private long releaseTime;
    private int cameraId = -1;
    private int backCameraId = 0;
    private int frontCameraId = 1;
    /**
     * True between open and release; the camera can still be held while this is false and a
     * delayed close is pending.
     */
    private boolean opened;

    private static CameraHolder instance;
    private final Handler handler;

    private CameraHolder() {

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new CameraHandler(handlerThread.getLooper());

        cameraCount = Camera.getNumberOfCameras();
        cameraInfos = new Camera.CameraInfo[cameraCount];
        for (int i = 0; i < cameraCount; i++) {
            cameraInfos[i] = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, cameraInfos[i]);
            } catch (Exception e) {
                // OK. Ignore that exception.
            }
        }


        for (int i = 0; i < cameraCount; i++) {
            if (backCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            } else if (frontCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            }
        }
    }

    public static CameraHolder getInstance() {
        if(instance != null) {
            return instance;
        }
        synchronized (CameraHolder.class) {
            if (instance == null) {
                instance = new CameraHolder();
            }
        }
        return instance;
    }

    public boolean hasMultipleCameras() {
        return cameraCount > 1;
    }

    public boolean hasCamera() {
        return cameraCount > 0;
    }

    /**
     * Throws RuntimeException if the camera is already opened. A different id still held from a
     * delayed release is closed first; the same id is reconnected and gets its saved parameters
     * back instead of being opened anew. An open failure is wrapped in CameraHardwareException and
     * leaves camera null.
     */
    public synchronized CameraManager.CameraProxy open(int cameraId) throws CameraHardwareException {
        if (opened) {
            throw new RuntimeException("Camera is already opened");
        }
        if (camera != null && this.cameraId != cameraId) {
            closeCamera();
        }
        if (camera == null) {
            try {
                Log.v(TAG, "open camera " + cameraId);
                camera = CameraManager.getInstance().openCamera(cameraId);
                this.cameraId = cameraId;
            } catch (RuntimeException e) {
                Log.e(TAG, "fail to connect Camera", e);
                throw new CameraHardwareException(e);
            }
            parameters = camera.getParameters();
        } else {
            try {
                camera.reconnect();
            } catch (Exception ex) {
                Log.e(TAG, "reconnect failed.");
                throw new CameraHardwareException(ex);
            }
            camera.setParameters(parameters);
        }

        opened = true;
        // Cancels a pending delayed close and clears the deadline.
        handler.removeMessages(1);
        releaseTime = 0;
        return camera;
    }

    /**
     * Returns null when the camera is already opened or opening fails; on eng builds a failure is
     * rethrown unchecked instead.
     */
    public synchronized CameraManager.CameraProxy tryOpen(int cameraId) {
        try {
            return !opened ? open(cameraId) : null;
        } catch (CameraHardwareException ex) {
            if ("eng".equals(Build.TYPE))
                throw new RuntimeException(ex);
        }
        return null;
    }

    public synchronized void release() {
        if (camera == null) {
            return;
        }
        long now = System.currentTimeMillis();

        Log.i(TAG, "release camera " + (now < releaseTime ? "delayed" : "now"));
        // Example: scheduleRelease(3000) at time t and release at t+1000 stop the preview, keep
        // the camera, and message 1 fires about 2000 ms later.
        if (now < releaseTime) {
            if (opened) {
                opened = false;
                camera.stopPreview();
            }
            handler.sendEmptyMessageDelayed(1, releaseTime - now);

        } else {
            opened = false;
            closeCamera();
            parameters = null;
        }
    }

    /**
     * Only sets the deadline; it takes effect on the next release call.
     */
    public synchronized void scheduleRelease(int afterMillis) {
        releaseTime = System.currentTimeMillis() + afterMillis;
    }

    private void closeCamera() {
        if (camera != null) {
            Log.i(TAG, "release camera id=" + cameraId);
            camera.release();
            camera = null;
        }
        cameraId = -1;
    }

    public int getBackCameraId() {
        return backCameraId;
    }

    public int getFrontCameraId() {
        return frontCameraId;
    }

    public Camera.Parameters getParameters() {
        return  parameters;
    }

    public boolean isFrontCameraActive() {
        return cameraId == frontCameraId;
    }

    /**
     * False when no parameters are saved, the current flash mode is null, the supported list is
     * null or empty or holds only FLASH_MODE_OFF, or anything throws.
     */
    public boolean isFlashSupported() {
        try {
            if (parameters == null)
                return false;

            if (parameters.getFlashMode() == null)
                return false;

            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes == null || supportedFlashModes.isEmpty())
                return false;

            //noinspection RedundantIfStatement
            if (supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                return false;
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }


    private class CameraHandler extends Handler {

        CameraHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips the close if open ran in between; release checks the deadline again, so a
            // later scheduleRelease postpones it once more.
            if (msg.what == 1) {
                synchronized (CameraHolder.this) {
                    if (!opened) {
                        release();
                    }
                }
            }
        }
    }
}
