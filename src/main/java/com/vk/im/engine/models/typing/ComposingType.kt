package com.vk.im.engine.models.typing

/**
 * What the user is composing, as the API's "messages.setActivity" types name it.
 */
enum class ComposingType(val apiType: String) {
    TEXT("typing"),
    AUDIO("audiomessage")
}
