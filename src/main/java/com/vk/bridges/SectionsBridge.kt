package com.vk.bridges

import android.content.Context

/**
 * The screens of the app's sections that a catalog opens by their names: recommendations,
 * birthdays and friend requests. The part that holds those screens sets its bridge when it starts.
 */
interface SectionsBridge {

    fun openRecommendations(ctx: Context, ref: String, fromCatalog: Boolean)

    fun openBirthdays(ctx: Context, ref: String)

    fun openFriendRequests(ctx: Context, ref: String)

    companion object {
        lateinit var bridge: SectionsBridge

        fun get(): SectionsBridge = bridge
    }
}
