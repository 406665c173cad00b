/*
 * Opens the full-screen video dialog for an autoplay and reports its opening and closing to the
 * callback. Set the options with the chained setters before show(). show() notes which fragments
 * already exist, opens the dialog, and then watches fragment destruction for a VideoDialog that
 * was not there before.
 */
package xsna

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.libvideo.dialogs.VideoDialog

/**
 * Opens a feed card's video in the full-screen video dialog; [callback] hears it open and, when
 * the dialog goes away, close and return.
 */
class FullscreenVideoLauncher(
    private val activity: FragmentActivity,
    private val autoPlay: VideoAutoPlay,
    private val callback: AnimationSource,
    private val keepPlaying: Boolean,
    private val fromFeed: Boolean,
) {
    /**
     * While this stays null, show() makes a VideoOrientationListener for the activity.
     */
    private var orientationListener: VideoOrientationListener? = null
    private var animated = false
    private var byRotation = false

    fun orientationListener(listener: VideoOrientationListener) = apply { orientationListener = listener }

    fun animated(animated: Boolean) = apply { this.animated = animated }

    fun byRotation(byRotation: Boolean) = apply { this.byRotation = byRotation }

    fun show() {
        val fm = activity.supportFragmentManager
        // This snapshot keeps a VideoDialog that was already open from setting off the close
        // callbacks.
        val before = fm.fragments.toSet()
        // When the autoplay has no ref of its own, the dialog gets "video_carousel".
        VideoDialog.Builder(autoPlay, null, false, keepPlaying, autoPlay.getRef() ?: "video_carousel", animated, byRotation, null)
            .open(activity, autoPlay, DefaultDialogUiProvider(), orientationListener ?: VideoOrientationListener(activity))
        callback.onFullscreenOpened()
        // Passing false means only this manager's own fragments are reported, not their child
        // fragments.
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(manager: FragmentManager, f: Fragment) {
                if (f is VideoDialog && f !in before) {
                    // The listener removes itself at the first match, so the close callbacks run
                    // only once.
                    manager.unregisterFragmentLifecycleCallbacks(this)
                    callback.onFullscreenClosed()
                    callback.onReturnAnimationEnd()
                }
            }
        }, false)
    }
}
