package com.vk.badges.screens.profile.detailed

import android.os.Bundle
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.id.UserId

/** Loads one badge's senders for [BadgeDetailsFragment] and opens a sender's profile. */
interface BadgeDetailsPresenter : BaseMvpPresenter {
    fun parseArguments(arguments: Bundle?)
    fun openSender(userId: UserId, position: Int)
    fun fillTrackingScreen(screen: UiTrackingScreen)
}
