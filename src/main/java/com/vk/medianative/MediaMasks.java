/*
 * Loads the native mask library on first demand and exposes its processor entry points.
 * isMediaSupported attempts the load until one succeeds; after a failure loaded stays false, so
 * the next call tries again. The native methods need a successful load first.
 */
package com.vk.medianative;

public class MediaMasks {
    private static boolean loaded;

    public static boolean isMediaSupported() {
        if (!loaded) {
            ensureLoaded();
        }
        return loaded;
    }

    private static void ensureLoaded() {
        loaded = tryLoadLibrary("vkmediamasks");
    }

    private static boolean tryLoadLibrary(String src) {
        try {
            System.loadLibrary(src);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public static native int nativeProcessorGetVersion();
    public static native void nativeProcessorCreate();
    public static native boolean nativeProcessorInit(String maskPath, int viewWidth, int viewHeight);
    public static native void nativeProcessorRelease();
    public static native boolean nativeProcessorDo(byte[] data, long[] res);
    public static native boolean nativeProcessorLoad(final String path, boolean valid);
    public static native void nativeProcessorMouseTap(int event, float x, float y);
}
