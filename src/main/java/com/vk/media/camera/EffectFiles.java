package com.vk.media.camera;

import com.vk.core.util.AppContextHolder;
import com.vk.medianative.MediaNative;

import java.io.File;

/**
 * The effects' files in the app's files folder: the processor's resources and the effects (masks),
 * by a path of their own or one under the effects folder.
 */
public final class EffectFiles {
    private EffectFiles() {
    }

    private static File getDir() {
        return new File(AppContextHolder.context.getFilesDir(), "effects");
    }

    /** The native processor and its resources are both there. */
    public static boolean isAvailable() {
        return MediaNative.isMediaSupported() && new File(getHandle()).isDirectory();
    }

    public static String getHandle() {
        return new File(getDir(), "res").getAbsolutePath();
    }

    public static File getFile(String effectPath) {
        File file = new File(effectPath);
        return file.isAbsolute() ? file : new File(getDir(), effectPath);
    }
}
