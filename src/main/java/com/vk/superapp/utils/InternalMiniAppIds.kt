package com.vk.superapp.utils

/**
 * The ids of the app's own built-in mini-apps (the web screens it opens on the VK UI host). No
 * file gives their numbers, so they are numbered here in order; the screens only need them to
 * differ.
 */
enum class InternalMiniAppIds(val id: Long) {
    APP_ID_SUPPORT(1L),
    APP_ID_BUGS(2L),
    APP_ID_PRIVACY(3L),
    APP_ID_PROFILE(4L),
    APP_ID_FEED_SETTINGS(5L),
    APP_ID_DONUT_PAYMENT(6L),
    APP_ID_COMMUNITY_CREATE(7L),
    APP_ID_EVENTS_CATALOG(8L),
    APP_ID_TEXT_BROADCAST(9L),
    APP_ID_STATS(10L),
    APP_ID_ACHIVEMENTS(11L),
    APP_ID_CARD_APP(12L),
    APP_ID_REPORT(13L),
    APP_ID_GAMES(14L);

    val intId: Int
        get() = id.toInt()

    /** The app's id, read before a launch so the screens built from it agree on it. */
    fun resolveId(): Long = id

    /** The app's page on the VK UI host: "app" and its id. */
    fun getPath(): String = "app$id"
}
