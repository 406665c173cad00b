package com.vk.stat.scheme

/**
 * The names under which the screens are reported and passed as the ref of their API calls: the
 * screen's constant in lower case (FRIENDS_REQUESTS is "friends_requests").
 */
object EventScreens {
    fun toScreenName(screen: MobileOfficialAppsCoreNavStat.EventScreen): String = screen.name.lowercase()

    fun name(screen: SchemeStat.EventScreen): String = screen.name.lowercase()
}
