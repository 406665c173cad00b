package xsna

import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.stat.scheme.SchemeStat

/** The tracking screen of a stat screen. */
object EventFactory {
    fun create(screen: SchemeStat.EventScreen): UiTrackingScreen = UiTrackingScreen(screen)
}
