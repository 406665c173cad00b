package com.vk.stories.editor.base

/** The editor screen that a clip's fragment editor opens over. */
interface CameraEditorHost {
    /** Shows or hides the editor's bottom controls; [enabled] is whether they may be used. */
    fun updateBottomControls(visible: Boolean, enabled: Boolean)

    /** The fragment editor has closed: the editor's own controls come back. */
    fun onFragmentEditorClosed()
}
