/*
 * Passed whole to MediaNative.mediaEncoderCreate(); the callback is fixed at construction, while
 * the event handler can be set afterwards.
 */
package com.vk.medianative;

/**
 * What NativeMediaEncoder encodes and where its events go; the native encoder reads the fields.
 */
public class MediaEncoderSettings {
    public int width;
    public int height;
    public int bitrate;
    /**
     * The default 0.5625 is 9/16.
     */
    public float aspectRatio = 0.5625f;
    public float scale = 1f;
    public float startTime = 0f;
    public int rotation = 0;
    public String inputPath;
    public String outputPath;
    public String tempDirectory;
    public boolean muteAudio = false;
    public boolean fastStart = false;

    public final MediaNative.EncoderHandler.Callback callback;

    private MediaNative.EncoderHandler eventHandler;

    public MediaEncoderSettings(MediaNative.EncoderHandler.Callback callback) {
        this.callback = callback;
    }

    public void setEventHandler(MediaNative.EncoderHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public MediaNative.EncoderHandler getEventHandler() {
        return eventHandler;
    }
}
