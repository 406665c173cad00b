package com.vk.stat.scheme

/** The source (ref) argument that a screen opened from [MobileOfficialAppsCoreNavStat.EventScreen] carries. */
object EventScreenRefs {
    @JvmStatic
    fun of(screen: MobileOfficialAppsCoreNavStat.EventScreen): String = EventScreenRef.from(screen).source()
}
