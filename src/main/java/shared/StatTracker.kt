package shared

import com.vk.stat.scheme.SchemeStat
import xsna.StatEvent

/** Sends the app's tap statistics. */
object StatTracker {
    fun track(click: SchemeStat.TypeClick) {
        StatEvent().setItem(click).send()
    }
}
