package xsna

import com.vk.im.R

/** The clip editor's warnings. */
class ClipsAlertsHandler {
    /** The clip is shorter than a clip may be. */
    fun showTooShortAlert() {
        Toasts.show(R.string.clips_editor_too_short)
    }

    /** A fragment made by a deepfake effect cannot be edited. */
    fun showDeepfakeAlert() {
        Toasts.show(R.string.clips_editor_deepfake_locked)
    }
}
