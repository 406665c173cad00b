/*
 * Lists three story link sticker looks, each tied to a string name. getAll returns a new array in
 * declaration order, and no lookup by name exists here.
 */
package com.vk.stickers.api.models.link;

public enum StoryLinkStyle {
    TRANSPARENT("transparent"),
    BLUE_GRADIENT("blue_gradient"),
    DARK("dark");
    
    private final String styleName;

    StoryLinkStyle(String str) {
        this.styleName = str;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public static final StoryLinkStyle[] getAll() {
        return new StoryLinkStyle[]{TRANSPARENT, BLUE_GRADIENT, DARK};
    }
}
