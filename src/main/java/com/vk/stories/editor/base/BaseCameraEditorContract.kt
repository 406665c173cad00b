package com.vk.stories.editor.base

/** The story editor's screens, between which its presenter switches. */
interface BaseCameraEditorContract {
    enum class ScreenState {
        /** The editor's own screen: the preview with its tools. */
        EDITOR_MAIN_SCREEN,

        /** The clip's fragments and timeline, over the preview. */
        FRAGMENT_EDITOR
    }
}
