package com.vk.stat.scheme

/** The screen a screen is opened from, as the navigation stats name it. */
data class EventScreenRef(val screen: MobileOfficialAppsCoreNavStat.EventScreen) {
    /** The screen's name as a screen's source argument carries it. */
    fun source(): String = screen.name.lowercase()

    companion object {
        @JvmStatic
        fun from(screen: MobileOfficialAppsCoreNavStat.EventScreen): EventScreenRef = EventScreenRef(screen)
    }
}
