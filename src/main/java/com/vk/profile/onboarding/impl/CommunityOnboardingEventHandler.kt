/*
 * Maps each onboarding event to one router call, passing the group or the shouldExit flag through
 * unchanged.
 */
package com.vk.profile.onboarding.impl

import common.CommunityOnboardingRouter

/** Carries the onboarding's one-off events out through its router. */
class CommunityOnboardingEventHandler {
    fun handle(event: CommunityOnboardingEvent, router: CommunityOnboardingRouter) {
        when (event) {
            is CommunityOnboardingEvent.OpenCoverEditor -> router.openCoverEditor(event.group)
            is CommunityOnboardingEvent.RequestClose -> router.onCloseRequested(event.shouldExit)
            // These two events are objects, so they are matched by equality rather than by is.
            CommunityOnboardingEvent.ShowSuccess -> router.showSuccess()
            CommunityOnboardingEvent.CloseWithSuccess -> router.closeWithSuccess()
            is CommunityOnboardingEvent.OpenCommunity -> router.openCommunity(event.group)
        }
    }
}
