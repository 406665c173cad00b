/*
 * Holds the public, mutable look of a text sticker, with a default preset and a copy method.
 */
package com.vk.attachpicker.stickers.text;

import android.graphics.Color;
import android.text.Layout;

import com.vk.core.util.Screen;

/**
 * How a text sticker looks: size in px, font family name, colour, background colour (0 for none)
 * and alignment.
 */
public class TextStickerStyle {

    public float textSize;
    public String font;
    public int color;
    public int background;
    public Layout.Alignment alignment;

    public TextStickerStyle(float textSize, String font, int color, int background, Layout.Alignment alignment) {
        this.textSize = textSize;
        this.font = font;
        this.color = color;
        this.background = background;
        this.alignment = alignment;
    }

    /**
     * White 28 dp medium sans-serif text, no background, centred.
     */
    public static TextStickerStyle createDefault() {
        return new TextStickerStyle(Screen.dp(28), "sans-serif-medium", Color.WHITE, 0, Layout.Alignment.ALIGN_CENTER);
    }

    /**
     * A separate instance with the same values, so changes to it leave this one as it was.
     */
    public TextStickerStyle copy() {
        return new TextStickerStyle(textSize, font, color, background, alignment);
    }
}
