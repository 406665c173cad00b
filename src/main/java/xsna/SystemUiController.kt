package xsna

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.syvitix.android.media.VideoTracker

/**
 * Shows and hides the system bars over the feed's [view]; shown bars tell the host, which hides
 * them again after a while. The tracker hears the bars' visibility.
 */
class SystemUiController(private val host: Host) {
    interface Host {
        fun onControlsShown()
        fun setSystemUiVisible(visible: Boolean)
        fun hideSystemUiDelayed()
    }

    private var view: View? = null
    private var tracker: VideoTracker? = null
    private var visible = true

    fun setView(view: View?) {
        this.view = view
    }

    fun setTracker(tracker: VideoTracker?) {
        this.tracker = tracker
    }

    fun setVisible(visible: Boolean, animated: Boolean) {
        this.visible = visible
        val target = view ?: return
        val controller = ViewCompat.getWindowInsetsController(target) ?: return
        if (visible) {
            controller.show(WindowInsetsCompat.Type.systemBars())
            host.onControlsShown()
            host.hideSystemUiDelayed()
        } else {
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
        tracker?.trackVisibility(visible, VideoTracker.PlayerType.CAROUSEL)
    }

    fun refresh(view: View, visible: Boolean, animated: Boolean) {
        this.view = view
        setVisible(visible, animated)
    }
}
