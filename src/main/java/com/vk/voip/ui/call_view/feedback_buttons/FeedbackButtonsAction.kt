package com.vk.voip.ui.call_view.feedback_buttons

/**
 * A tap on the call's feedback buttons: a reaction, the hand, or the button beside the hand.
 */
sealed class FeedbackButtonsAction {
    data class ReactionClick(val reactionId: String) : FeedbackButtonsAction()

    object HandButtonClick : FeedbackButtonsAction()

    object SecondaryButtonClick : FeedbackButtonsAction()
}
