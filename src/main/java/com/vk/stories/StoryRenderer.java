package com.vk.stories;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Renders a story's picture: the captured media with the editor's overlay, at the story's size.
 */
public final class StoryRenderer {

    private StoryRenderer() {
    }

    /** The image in [file], or null when it can't be decoded. */
    public static Bitmap decodeBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
