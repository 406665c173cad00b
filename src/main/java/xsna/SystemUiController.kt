package xsna

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.syvitix.android.media.VideoTracker
import com.vk.core.ui.themes.VkThemeHelper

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

/** Colours the system bars of the window a composition is shown in. */
class SystemBarsController(private val window: Window?) {
    fun setStatusBarColor(color: Color) {
        window?.statusBarColor = color.toArgb()
    }
}

@Composable
fun rememberSystemUiController(): SystemBarsController {
    val view = LocalView.current
    return remember(view) { SystemBarsController(view.context.findActivity()?.window) }
}

/** Whether the app shows its dark theme. */
@Composable
fun isDarkTheme(): Boolean = VkThemeHelper.isDarkTheme()

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
