package xsna

import android.content.Context
import androidx.fragment.app.Fragment
import com.vk.navigation.Launcher

/**
 * A [Launcher] over a screen: it opens other screens from the screen's current host.
 */
class ActivityLauncher private constructor(private val fragment: Fragment) : Launcher {

    override val context: Context
        get() = fragment.requireContext()

    companion object {
        @JvmStatic
        fun from(fragment: Fragment): Launcher = ActivityLauncher(fragment)
    }
}
