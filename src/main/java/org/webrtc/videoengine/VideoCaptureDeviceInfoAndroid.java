package org.webrtc.videoengine;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras the capture can use and the modes each one supports.
 */
public class VideoCaptureDeviceInfoAndroid {

    /** A camera: its index, facing and mounting angle, and the native capture it feeds. */
    public static class AndroidVideoCaptureDevice {
        public int index;
        public boolean frontCamera;
        public int cameraOrientation;
        public long nativeCapture;
        public final List<CaptureCapabilityAndroid> captureCapabilities = new ArrayList<>();

        @Override
        public String toString() {
            return "camera " + index + (frontCamera ? " front" : " back") + " orientation=" + cameraOrientation;
        }
    }

    /** Replaces the device's modes with the preview sizes the parameters support, at their top frame rate. */
    public static void updateSupportedMode(AndroidVideoCaptureDevice device, Camera.Parameters parameters) {
        if (device == null || parameters == null) {
            return;
        }
        int maxFps = 0;
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        if (rates != null) {
            for (Integer rate : rates) {
                maxFps = Math.max(maxFps, rate);
            }
        }
        device.captureCapabilities.clear();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return;
        }
        for (Camera.Size size : sizes) {
            CaptureCapabilityAndroid capability = new CaptureCapabilityAndroid();
            capability.width = size.width;
            capability.height = size.height;
            capability.maxFPS = maxFps;
            device.captureCapabilities.add(capability);
        }
    }

    /**
     * The supported preview fps range (in fps * 1000) that holds the given rate, the narrowest one
     * first; an empty array when none does.
     */
    public static int[] getIntervalForFps(Camera.Parameters parameters, int fps) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null) {
            return new int[0];
        }
        int target = fps * 1000;
        int[] best = null;
        for (int[] range : ranges) {
            int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            if (min <= target && target <= max && (best == null || max - min < best[1] - best[0])) {
                best = new int[] {min, max};
            }
        }
        return best != null ? best : new int[0];
    }
}
