package videoplay

import java.lang.ref.WeakReference

/** The video holders on screen, told when the screen pauses and resumes. */
class VisibilityTracker {
    interface Holder {
        fun onScreenPaused()

        fun onScreenResumed()
    }

    private val holders = ArrayList<WeakReference<Holder>>()

    fun add(holder: WeakReference<Holder>) {
        holders.add(holder)
    }

    fun remove(holder: Holder) {
        holders.removeAll { it.get() == null || it.get() === holder }
    }

    fun pause() = holders.forEach { it.get()?.onScreenPaused() }

    fun resume() = holders.forEach { it.get()?.onScreenResumed() }
}
