package org.webrtc.videoengine;

/**
 * A capture mode of a camera: frame size and the highest frame rate.
 */
public class CaptureCapabilityAndroid {
    public int width = 0;
    public int height = 0;
    public int maxFPS = 0;
}
