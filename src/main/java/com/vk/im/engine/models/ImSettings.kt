package com.vk.im.engine.models

/**
 * The messenger settings the server sends: whether messages are sent with Enter.
 */
class ImSettings(val sendByEnter: Boolean) {

    companion object {
        val DEFAULT = ImSettings(false)
    }
}
