package com.vk.medianative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native effect processor of MediaNative, for tests: it records what it is told
 * and loads an effect whose file exists. Use with
 * {@code @Config(instrumentedPackages = "com.vk.medianative", shadows = ShadowMediaNative.class)}.
 */
@Implements(MediaNative.class)
public class ShadowMediaNative {

    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeProcessorCreate() {
        calls.add("create");
    }

    @Implementation
    protected static boolean nativeProcessorInit(String maskPath, int viewWidth, int viewHeight) {
        calls.add("init " + viewWidth + "x" + viewHeight);
        return true;
    }

    @Implementation
    protected static void nativeProcessorRelease() {
        calls.add("release");
    }

    @Implementation
    protected static boolean nativeProcessorLoad(String path, boolean valid) {
        calls.add("load " + path);
        return path != null && new File(path).exists();
    }
}
