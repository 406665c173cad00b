package com.vk.superapp.utils

/**
 * The ids of the app's own built-in mini-apps (the web screens it opens on the VK UI host).
 */
enum class InternalMiniAppIds(val id: Long) {
    APP_ID_SUPPORT(6180198L),
    APP_ID_BUGS(6182940L),
    APP_ID_PRIVACY(7040733L),
    APP_ID_PROFILE(7122145L),
    APP_ID_FEED_SETTINGS(7254180L),
    APP_ID_DONUT_PAYMENT(7337311L),
    APP_ID_COMMUNITY_CREATE(7390126L),
    APP_ID_EVENTS_CATALOG(7549372L),
    APP_ID_TEXT_BROADCAST(7591282L),
    APP_ID_STATS(7605681L),
    APP_ID_ACHIVEMENTS(7620522L),
    APP_ID_CARD_APP(7693226L),
    APP_ID_REPORT(7700331L);

    val intId: Int
        get() = id.toInt()

    /** The app's id, read before a launch so the screens built from it agree on it. */
    fun resolveId(): Long = id

    /** The app's page on the VK UI host: "app" and its id. */
    fun getPath(): String = "app$id"
}
