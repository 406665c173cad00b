/*
 * Lists the states a border around an avatar can be in, from none through the story states.
 * allStates returns every constant in declaration order.
 */
package com.vk.avatar.api.border;

/**
 * Набор стейтов состояния бордера (границы) вокруг аватара
 */
public enum AvatarBorderState {
    NONE,

    STORY_UPLOAD,

    STORY_NEW,

    STORY_LIVE,

    STORY_SEEN,

    STORY_ERROR,

    STORY_PROMO,

    STORY_NEW_PURPLE,

    STORY_NEW_ORANGE,

    STORY_GARLAND_PURPLE,
    STORY_GARLAND_BLUE,
    ;

    /**
     * Все стейты в порядке объявления
     */
    public static final AvatarBorderState[] allStates() {
        // Each call builds a new array, so a caller can change its copy without affecting other
        // callers.
        return new AvatarBorderState[] {
                NONE,
                STORY_UPLOAD,
                STORY_NEW,
                STORY_LIVE,
                STORY_SEEN,
                STORY_ERROR,
                STORY_PROMO,
                STORY_NEW_PURPLE,
                STORY_NEW_ORANGE,
                STORY_GARLAND_PURPLE,
                STORY_GARLAND_BLUE
        };
    }
}
