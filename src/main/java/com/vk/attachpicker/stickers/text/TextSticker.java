/*
 * Draws a string as a sticker, wrapping it with a StaticLayout at a fixed width in a
 * TextStickerStyle's size, colour, font and alignment. When the style has a background colour, a
 * rectangle of that colour is filled behind the text. update rebuilds the paints and the layout,
 * and the sticker's size is read from that layout.
 */
package com.vk.attachpicker.stickers.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.vk.attachpicker.stickers.Sticker;

/**
 * A sticker of text, laid out within a width in its style. While it is edited in the text dialog
 * it is not drawn, so the dialog's copy stands in its place.
 */
public class TextSticker extends Sticker {

    private final int maxWidth;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private TextStickerStyle style;
    private StaticLayout layout;
    private boolean inEditMode;

    public TextSticker(int maxWidth, String text, TextStickerStyle style) {
        // Clamped to at least one pixel so the layout is always built with a positive width.
        this.maxWidth = Math.max(1, maxWidth);
        update(style, text);
    }

    public String getText() {
        return text;
    }

    public TextStickerStyle getStyle() {
        return style;
    }

    public void update(TextStickerStyle style, String text) {
        // A null style falls back to the default; a non-null one is kept as the same object, not a
        // copy.
        this.style = style != null ? style : TextStickerStyle.createDefault();
        this.text = text;
        paint.setTextSize(this.style.textSize);
        paint.setColor(this.style.color);
        paint.setTypeface(Typeface.create(this.style.font, Typeface.NORMAL));
        backgroundPaint.setColor(this.style.background);
        // The layout is rebuilt on each update, so size and line breaks follow the new text and
        // style.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, maxWidth).setAlignment(this.style.alignment).build();
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    @Override
    public float getOriginalWidth() {
        // StaticLayout reports the width it was built with, so this is maxWidth however short the
        // text; the height grows with the number of wrapped lines.
        return layout.getWidth();
    }

    @Override
    public float getOriginalHeight() {
        return layout.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing while edited, background included.
        if (inEditMode) {
            return;
        }
        if (style.background != 0) {
            canvas.drawRect(0, 0, layout.getWidth(), layout.getHeight(), backgroundPaint);
        }
        layout.draw(canvas);
    }
}
