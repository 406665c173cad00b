package com.vk.clips.viewer.impl.feed.view.list.delegates.ui_state

/** Whether the clips of a feed page show their controls: a long tap on a clip hides them, another shows them. */
class UiStateDelegate {
    var isControlsHidden: Boolean = false
        private set

    fun toggleControls(): Boolean {
        isControlsHidden = !isControlsHidden
        return isControlsHidden
    }
}
