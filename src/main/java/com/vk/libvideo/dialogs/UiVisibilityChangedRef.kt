/*
 * Adapts onUiVisibilityChanged of a VideoFeedDialog into a (String, Boolean) -> Unit function.
 * invoke passes both arguments through unchanged via handleUiVisibility.
 */
package com.vk.libvideo.dialogs

class UiVisibilityChangedRef(private val receiver: VideoFeedDialog) : (String, Boolean) -> Unit {
    fun handleUiVisibility(name: String, visible: Boolean) {
        receiver.onUiVisibilityChanged(name, visible)
    }

    override fun invoke(p1: String, p2: Boolean) {
        handleUiVisibility(p1, p2)
    }
}
