package com.vk.im.engine.models.messages;

/**
 * How the user sent a message: with the send button or the keyboard's send action.
 */
public enum MsgSendSource {
    BUTTON,
    KEYBOARD
}
