package com.vk.ecomm.common.checklist.presentation.feature

import androidx.fragment.app.Fragment
import xsna.AppRouter
import xsna.FeatureBridge
import xsna.LinkHandler

/** Carries out the check list's navigation: opens links and shows messages. */
class CommunityCheckListNavigator(
    private val fragment: Fragment,
    val router: AppRouter,
    private val linkHandler: LinkHandler,
    private val featureBridge: FeatureBridge,
) {
    fun handleEvent(event: CommunityCheckListNavigationEvent) {
        // Nothing happens once the screen has left its activity.
        val context = fragment.context ?: return
        when (event) {
            is CommunityCheckListNavigationEvent.OpenLink -> linkHandler.open(context, event.url)
            is CommunityCheckListNavigationEvent.ShowMessage -> featureBridge.notifiers().show(context, event.message)
        }
    }
}
