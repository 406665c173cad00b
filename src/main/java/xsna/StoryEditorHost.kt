package xsna

import android.content.Context

/**
 * The story editor that a render delegate works for: its context, its presenter (null when it
 * has none) and what it does once a rendered photo is saved to the device.
 */
interface StoryEditorHost {
    val context: Context

    val presenter: Any?

    fun onPhotoSaved(file: java.io.File)
}
