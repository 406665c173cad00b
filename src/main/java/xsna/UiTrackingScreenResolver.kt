package xsna

import androidx.fragment.app.Fragment
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat

/**
 * The screen a fragment stands for in the tracking.
 */
object UiTrackingScreenResolver {
    /** The screen a [TrackableFragment] names; NOWHERE for a fragment that names none. */
    fun resolve(fragment: Fragment): UiTrackingScreen =
        UiTrackingScreen((fragment as? TrackableFragment)?.trackingScreen() ?: MobileOfficialAppsCoreNavStat.EventScreen.NOWHERE)
}
