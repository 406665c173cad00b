package com.vk.core.ui.tracking

import androidx.fragment.app.Fragment
import xsna.UiTrackingListener
import xsna.UiTrackingScreenResolver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tracks which screen the user is on; listeners hear each change of screen with the one before
 * it.
 */
object UiTracker {

    private val listeners = CopyOnWriteArrayList<UiTrackingListener>()

    @Volatile
    private var current: UiTrackingScreen? = null

    fun addListener(listener: UiTrackingListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: UiTrackingListener) {
        listeners.remove(listener)
    }

    fun currentScreen(): UiTrackingScreen? = current

    /** The name of the current screen that a request tells as where it comes from, if any. */
    fun getCurrentRef(): String? = current?.screen?.name?.lowercase()

    /** A screen came to the front; showing the current screen again tells nobody. */
    fun onScreenShown(screen: UiTrackingScreen) {
        val from = current
        if (from == screen) return
        current = screen
        listeners.forEach { it.onTrackingChanged(from, screen) }
    }

    /** The part [trackable] of the current screen came to the front: it adds what it shows to it. */
    fun onScreenShown(trackable: uh0.ScreenTrackable) {
        val screen = UiTrackingScreen(current?.screen ?: return)
        trackable.trackScreen(screen)
        onScreenShown(screen)
    }

    /** The part [screenTrackable] is back on screen: reported at once when [sendImmediately], else only added to the current screen. */
    fun onScreenResumed(screenTrackable: uh0.ScreenTrackable, sendImmediately: Boolean) {
        if (sendImmediately) onScreenShown(screenTrackable) else current?.let { screenTrackable.trackScreen(it) }
    }

    /** The tracking of the fragments a pager or a host shows. */
    val tracker: FragmentTracker = FragmentTracker()

    /** Makes the screen of the fragment shown the current one. */
    class FragmentTracker {
        /** The pager moved from [from] (null at first) to [to]; [visited] when [to] was shown before. */
        fun onFragmentChanged(from: Fragment?, to: Fragment, visited: Boolean) {
            onScreenShown(UiTrackingScreenResolver.resolve(to), visited)
        }

        /** [restored] when the screen comes back rather than being opened. */
        fun onScreenShown(screen: UiTrackingScreen, restored: Boolean) {
            UiTracker.onScreenShown(screen)
        }
    }

    /**
     * A move that leaves the current screen: [leave] closes it (as the back key does), then
     * [navigate] opens the next one.
     */
    fun trackNavigation(leave: () -> Unit, navigate: () -> Unit) {
        leave()
        navigate()
    }
}
