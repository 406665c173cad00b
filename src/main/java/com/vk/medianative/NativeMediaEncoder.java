/*
 * Wraps a native media encoder in a Java object. create builds an event handler on a looper,
 * passes it and the settings callback to the native side, and keeps the returned handle, which
 * encode and release pass back.
 */
package com.vk.medianative;

import android.os.Looper;

public class NativeMediaEncoder {
    private long handle = 0;

    private MediaNative.EncoderHandler eventHandler;

    /**
     * Uses the calling thread's looper if it has one, otherwise the main looper.
     */
    private NativeMediaEncoder() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new MediaNative.EncoderHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new MediaNative.EncoderHandler(looper);
        }
    }

    public static NativeMediaEncoder create(MediaEncoderSettings settings) {
        NativeMediaEncoder self = new NativeMediaEncoder();
        settings.setEventHandler(self.eventHandler);
        self.eventHandler.setCallback(settings.callback);
        self.handle = MediaNative.mediaEncoderCreate(settings);
        return self;
    }

    public boolean encode() {
        // A native result of 0 counts as success.
        return MediaNative.mediaEncoderDoEncode(handle) == 0;
    }

    public void release() {
        MediaNative.mediaEncoderDoRelease(handle);
    }
}
