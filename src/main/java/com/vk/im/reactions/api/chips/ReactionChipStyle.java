package com.vk.im.reactions.api.chips;

/**
 * Стиль плашки с реакцией
 */
public enum ReactionChipStyle {
    /**
     * Для входящих сообщений
     */
    INCOMING,
    /**
     *  Для исходящих сообщений
     */
    OUTGOING,
    /**
     *  Без фона
     */
    WITHOUT_BUBBLE,
    /**
     *  Фон с градиентом
     */
    GRADIENT_BUBBLE;

    /**
     * Builds a new array in declaration order on every call; changing it never affects the
     * constants.
     */
    public static final ReactionChipStyle[] all() {
        return new ReactionChipStyle[] {
                INCOMING,
                OUTGOING,
                WITHOUT_BUBBLE,
                GRADIENT_BUBBLE,
        };
    }
}
