package com.vk.media.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A still image drawn over every frame of an encoded video. The image is kept in [cacheFile] as
 * PNG, so the bitmap can be dropped while the encoder runs and read back per use.
 */
public class ImageOverlay {

    private final int maxSize;
    private final File cacheFile;
    private Bitmap bitmap;

    public ImageOverlay(Bitmap bitmap, int maxSize, File cacheFile) throws IOException {
        this.maxSize = maxSize;
        this.cacheFile = cacheFile;
        this.bitmap = fit(bitmap, maxSize);
        try (FileOutputStream out = new FileOutputStream(cacheFile)) {
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap fit(Bitmap bitmap, int maxSize) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / side;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public Bitmap getBitmap() {
        if (bitmap == null && cacheFile.exists()) {
            bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        }
        return bitmap;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void release() {
        bitmap = null;
        cacheFile.delete();
    }
}
