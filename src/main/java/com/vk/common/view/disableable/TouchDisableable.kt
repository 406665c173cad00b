package com.vk.common.view.disableable

/**
 * A view whose touch handling can be switched off.
 */
interface TouchDisableable {
    fun setTouchEnabled(touchEnabled: Boolean)
}
