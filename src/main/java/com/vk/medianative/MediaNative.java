package com.vk.medianative;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The bridge to the native media library (libvkmedianative): the camera mask processor, the video
 * encoders and the animation decoder. The library is a host: where it is missing (as on a JVM),
 * isMediaSupported() is false and callers keep away from the native methods.
 */
public final class MediaNative {

    private static boolean loaded;

    private MediaNative() {
    }

    /**
     * Tries to load the library on each call until it succeeds.
     */
    public static synchronized boolean isMediaSupported() {
        if (!loaded) {
            try {
                System.loadLibrary("vkmedianative");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                loaded = false;
            }
        }
        return loaded;
    }

    // Camera mask processor
    public static native int nativeProcessorGetVersion();
    public static native void nativeProcessorCreate();
    public static native boolean nativeProcessorInit(String maskPath, int viewWidth, int viewHeight);
    public static native void nativeProcessorRelease();
    public static native boolean nativeProcessorLoad(String path, boolean valid);

    // Video encoder driven by one global native instance
    public static native void nativeVideoEncoderCreate(WeakReference<EncoderHandler> handler, int height, int width, int bitrate,
                                                       float aspectRatio, float scale, float startTime, int rotation,
                                                       String inputPath, String outputPath, String tempDirectory,
                                                       boolean muteAudio, boolean fastStart);
    public static native int nativeVideoEncoderDoEncode();
    public static native void nativeVideoEncoderRelease();

    // Video encoder with its own handle
    public static native long mediaEncoderCreate(MediaEncoderSettings settings);
    public static native int mediaEncoderDoEncode(long handle);
    public static native void mediaEncoderDoRelease(long handle);

    // Animation decoder: info receives width, height and frame count
    public static native long animationOpen(String path, int callbackEveryNFrame, boolean skipLastFrame, int[] info);
    /**
     * Decodes the next frame into the bitmap; returns the delay before the frame after it, in ms,
     * or a negative value when there are no more frames.
     */
    public static native long animationDecodeNextFrame(long handle, Bitmap bitmap);
    public static native void animationSeek(long handle, int position);
    public static native int animationGetPosition(long handle);
    public static native void animationClose(long handle);

    /**
     * Receives the encoder's events, which the native side posts as messages, and hands them to the
     * callback on the handler's thread.
     */
    public static class EncoderHandler extends Handler {
        public static final int MSG_PROGRESS = 1;
        public static final int MSG_COMPLETE = 2;
        public static final int MSG_ERROR = 3;

        public interface Callback {
            /**
             * percent is 0..100.
             */
            void onProgress(int percent);

            void onComplete();

            void onError(int code);
        }

        private Callback callback;

        public EncoderHandler(Looper looper) {
            super(looper);
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Callback cb = callback;
            if (cb == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    cb.onProgress(msg.arg1);
                    break;
                case MSG_COMPLETE:
                    cb.onComplete();
                    break;
                case MSG_ERROR:
                    cb.onError(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }
}
