package com.vk.profile.ui.donut

import android.os.Bundle

/**
 * Loads the friends who are dons of a community; the community comes in the screen's arguments.
 */
interface DonutFriendsPresenter {

    fun bindArguments(args: Bundle?)
}
