/*
 * Turns an NV21 frame into ARGB pixel by pixel with fixed full-range coefficients and builds an
 * ARGB_8888 bitmap. When an output size is set and differs from the frame's, the bitmap is then
 * rescaled to it.
 */
package com.vk.media.frame;

import android.graphics.Bitmap;

import com.vk.media.frame.params.RenderParams;
import com.vk.media.utils.MediaSize;

/** Turns a camera frame (NV21) into a bitmap of the settings' output size. */
public final class FrameConverter {
    private FrameConverter() {
    }

    /** Null when the settings hold no frame. */
    public static Bitmap convert(RenderParams.Settings settings) {
        byte[] data = settings.getFrame();
        if (data == null) {
            return null;
        }
        int width = settings.getWidth();
        int height = settings.getHeight();
        // The frame array must hold at least width*height*3/2 bytes: a full Y plane followed by a
        // half-height interleaved chroma plane.
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Chroma row y/2 starts after the width*height luma bytes; e.g. for a 4x2 frame with
            // y=1, uvRow = 8 + 0*4 = 8.
            int uvRow = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = data[y * width + x] & 0xff;
                // Clearing the low bit makes each pair of pixels share one chroma pair, V first
                // then U as NV21 orders them; e.g. x=3 reads offset 2.
                int uv = uvRow + (x & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                // Alpha is forced opaque and channels are packed as 0xAARRGGBB, the layout
                // createBitmap expects for ARGB_8888.
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        MediaSize out = settings.getOutputSize();
        if (out == null || out.getWidth() == width && out.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, out.getWidth(), out.getHeight(), true);
    }

    private static int clamp(float value) {
        // Rounds and bounds to 0..255; e.g. luma 250 with v=20 gives 250 + 28.04 = 278.04, stored
        // as 255.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
