/*
 * The contract between the badges list screen and its presenter. The view reads ownerId, passes
 * its arguments, forwards card taps and asks for a reload from the error's retry.
 */
package com.vk.badges.screens.profile.list

import android.os.Bundle
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.badges.ProfileBadgeCardItem
import com.vk.dto.common.id.UserId

/** Loads a profile's badges for [ProfileBadgesFragment] and handles its taps. */
interface ProfileBadgesPresenter : BaseMvpPresenter {
    val ownerId: UserId
    fun parseArguments(arguments: Bundle?)
    fun fillTrackingScreen(screen: UiTrackingScreen)
    fun onBadgeClick(card: ProfileBadgeCardItem)
    fun reload()
}
