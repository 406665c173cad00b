package xsna

import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.stat.scheme.SchemeStat

/** The tracking screen a stats event is reported from. */
object StatScreens {
    @JvmStatic
    fun of(screen: SchemeStat.EventScreen): UiTrackingScreen = UiTrackingScreen(screen)
}
