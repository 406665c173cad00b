/*
 * Enumerates eight story background kinds; allValues returns a new array of them in declaration
 * order.
 */
package com.vk.dto.stories.entities.stat;

public enum StoryBackgroundType {
    DEFAULT,
    EMOJIES,
    GRADIENTS,
    BLUR,
    COLOR,
    GRAPHICS,
    ANIMATED,
    MARUSIA;
    public static final StoryBackgroundType[] allValues() {
        return new StoryBackgroundType[] {DEFAULT, EMOJIES, GRADIENTS, BLUR, COLOR, GRAPHICS, ANIMATED, MARUSIA};
    }
}
