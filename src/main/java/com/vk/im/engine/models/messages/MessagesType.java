package com.vk.im.engine.models.messages;

/**
 * Тип диалога
 */
public enum MessagesType {

    /**
     * Обычный диалог
     */
    DIALOG,

    /**
     * Сообщения в каналах
     */
    CHANNEL;

    /**
     * Constants are listed by hand in a fresh array; add any new constant here too.
     */
    public static final MessagesType[] getAll() {
        return new MessagesType[]{DIALOG, CHANNEL};
    }
}
