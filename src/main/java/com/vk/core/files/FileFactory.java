package com.vk.core.files;

import android.content.Context;
import android.os.Environment;

import com.vk.core.util.AppContextHolder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's files and streams.
 */
public final class FileFactory {

    public static final FileFactory instance = new FileFactory();

    private FileFactory() {
    }

    /**
     * Closes the stream, if any; an error while closing is ignored.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is gone either way
        }
    }

    /**
     * A new, not yet existing file for a picture in the app's pictures folder (its files folder
     * when there is no external one), named by the time it was asked for.
     */
    public static File newImageFile() {
        Context context = AppContextHolder.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        File file;
        do {
            file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + IMAGE_COUNTER.incrementAndGet() + ".png");
        } while (file.exists());
        return file;
    }

    private static final AtomicInteger IMAGE_COUNTER = new AtomicInteger();

    /**
     * Deletes the file, if any; a file that is gone already is no error.
     */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }
}
