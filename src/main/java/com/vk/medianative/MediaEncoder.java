/*
 * Starts a native video transcode from a settings object and relays progress back through a
 * handler. create builds the encoder and attaches the settings callback to its handler. It then
 * hands native code a weak reference to that handler together with every setting. encode runs the
 * work and release frees it. The handler uses the creating thread's looper, falling back to the
 * main looper.
 */
package com.vk.medianative;

import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MediaEncoder {
    private MediaNative.EncoderHandler handler;

    public static MediaEncoder create(MediaEncoderSettings settings) {
        MediaEncoder encoder = new MediaEncoder();
        encoder.handler.setCallback(settings.callback);
        // The weak reference lets the handler be collected while native code still holds it; note
        // that height is passed before width.
        MediaNative.nativeVideoEncoderCreate(new WeakReference<MediaNative.EncoderHandler>(encoder.handler),
                settings.height,
                settings.width,
                settings.bitrate,
                Float.valueOf(String.format(Locale.US, "%.3f", settings.aspectRatio)),
                settings.scale,
                settings.startTime,
                settings.rotation,
                settings.inputPath,
                settings.outputPath,
                settings.tempDirectory,
                settings.muteAudio,
                settings.fastStart);
        return encoder;
    }

    public MediaEncoder() {
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            handler = new MediaNative.EncoderHandler(myLooper);
        } else {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                handler = new MediaNative.EncoderHandler(mainLooper);
            }
        }
    }

    public boolean encode() {
        // Native code reports success as 0; any other code gives false.
        return MediaNative.nativeVideoEncoderDoEncode() == 0;
    }

    public void release() {
        MediaNative.nativeVideoEncoderRelease();
    }

    public static class MediaEncoderSettings {
        public int width;
        public int height;

        //битрейт
        public int bitrate;

        /**
         * The default 0.5625 is 9/16.
         */
        public float aspectRatio = 0.5625f; //h/w

        public float scale = 1f;

        public float startTime = 0f; //сек
        public int rotation = 0;

        public String inputPath;
        public String outputPath;

        public String tempDirectory;

        public boolean muteAudio = false;
        public final MediaNative.EncoderHandler.Callback callback;

        public boolean fastStart = false;

        public MediaEncoderSettings(MediaNative.EncoderHandler.Callback callback) {
            this.callback = callback;
        }
    }
}
