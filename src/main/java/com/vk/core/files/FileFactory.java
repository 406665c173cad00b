package com.vk.core.files;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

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
     * Deletes the file, if any; a file that is gone already is no error.
     */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }
}
