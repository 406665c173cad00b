package xsna

import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen

/**
 * The names the statistics give the app's screens.
 */
object EventScreenNames {
    fun of(screen: EventScreen): String = screen.name.lowercase()
}
