package com.vk.attachpicker.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A picture sticker, fitted into a square of the given size; the pack id is null for a sticker
 * that came from no pack.
 */
public class ImageSticker extends Sticker {

    private final Bitmap bitmap;
    private final float width;
    private final float height;
    private final String packId;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ImageSticker(Bitmap bitmap, int size, String packId) {
        this.bitmap = bitmap;
        this.packId = packId;
        float scale = (float) size / Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()));
        this.width = bitmap.getWidth() * scale;
        this.height = bitmap.getHeight() * scale;
    }

    public String getPackId() {
        return packId;
    }

    @Override
    public float getOriginalWidth() {
        return width;
    }

    @Override
    public float getOriginalHeight() {
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), paint);
    }
}
