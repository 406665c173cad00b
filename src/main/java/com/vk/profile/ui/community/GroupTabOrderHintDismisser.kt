/*
 * When invoked, marks the group tab order onboarding hint as seen through the given HintsManager.
 */
package com.vk.profile.ui.community

import com.vk.dto.hints.HintId
import xsna.HintsManager

internal class GroupTabOrderHintDismisser(val hintsManager: HintsManager) : () -> Unit {
    override fun invoke() {
        hintsManager.markSeen(HintId.GROUP_TAB_ORDER_ONBOARDING.id)
    }
}
