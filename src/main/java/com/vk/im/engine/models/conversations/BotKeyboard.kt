package com.vk.im.engine.models.conversations

/**
 * A bot's keyboard in a dialog; a one-time keyboard goes away once the user has sent a message.
 */
class BotKeyboard(val isOneTime: Boolean)
