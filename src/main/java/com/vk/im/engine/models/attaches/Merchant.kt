/*
 * Maps a merchant alias string to a constant. Only the aliexpress alias matches; any other value,
 * or null, yields NONE.
 */
package com.vk.im.engine.models.attaches

enum class Merchant(alias: String) {
    NONE("none"),
    ALIEXPRESS("aliexpress");

    private val alias = alias

    companion object {
        fun fromAlias(str: String?): Merchant {
            return when (str) {
                Merchant.ALIEXPRESS.alias -> Merchant.ALIEXPRESS
                else -> Merchant.NONE
            }
        }

    }
}
