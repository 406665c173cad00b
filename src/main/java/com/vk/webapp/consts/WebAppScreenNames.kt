/*
 * Turns an AppIds value into a screen name, "app" plus its number (APP_ID_UNKNOWN gives "app-1"),
 * and toUrl places that name after a fixed site URL.
 */
package com.vk.webapp.consts

object WebAppScreenNames {
    fun toScreenName(id: AppIds): String {
        return "app${id.value}"
    }

    fun toUrl(id: AppIds): String {
        return "https://vk.com/${toScreenName(id)}"
    }

    enum class AppIds(val value: Int) {
        APP_ID_UNKNOWN(-1),
        APP_ID_VK_PAY(6217559),
        APP_ID_CHECK_BACK(6739175),
        APP_ID_PODCASTS(6756455),
        APP_ID_MEMORIES(6911063),
    }
}
