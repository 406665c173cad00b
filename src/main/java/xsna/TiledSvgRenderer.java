package xsna;

import android.graphics.Canvas;

import com.vk.media.qrcode.core.ui.SvgRenderer;

/**
 * Fills the given width and height with copies of an SVG image at its own size, side by side from
 * the top-left corner; the copies at the right and bottom edges are cut off.
 */
public final class TiledSvgRenderer extends SvgRenderer {

    public TiledSvgRenderer(String source, int maxWidth, int maxHeight) {
        super(source, maxWidth, maxHeight);
    }

    @Override
    public void draw(Canvas canvas, int left, int top) {
        float tileWidth = imageWidth();
        float tileHeight = imageHeight();
        int save = canvas.save();
        canvas.clipRect(left, top, left + maxWidth, top + maxHeight);
        for (float y = 0f; y < maxHeight; y += tileHeight) {
            for (float x = 0f; x < maxWidth; x += tileWidth) {
                drawImage(canvas, left + x, top + y, 1f, 1f);
            }
        }
        canvas.restoreToCount(save);
    }
}
