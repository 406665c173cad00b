package xsna;

import android.graphics.Canvas;

import com.vk.media.qrcode.core.ui.SvgRenderer;

/**
 * Draws an SVG image stretched to the given width and height, each side scaled on its own.
 */
public final class FitXySvgRenderer extends SvgRenderer {

    public FitXySvgRenderer(String source, int maxWidth, int maxHeight) {
        super(source, maxWidth, maxHeight);
    }

    @Override
    public void draw(Canvas canvas, int left, int top) {
        drawImage(canvas, left, top, maxWidth / imageWidth(), maxHeight / imageHeight());
    }
}
