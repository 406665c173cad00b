package com.vk.voip.ui.call_view.feedback_buttons

import xsna.ReactionModel

/**
 * What the feedback buttons show: whether they are shown at all, whether the user's own hand is
 * raised, and the reactions one can send.
 */
data class FeedbackButtonsFeatureState(
    val isVisible: Boolean,
    val ownHandState: OwnHandState,
    val reactions: List<ReactionModel>,
) {
    data class OwnHandState(val isRaised: Boolean)
}
