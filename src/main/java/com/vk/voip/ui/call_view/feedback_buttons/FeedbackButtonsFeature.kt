package com.vk.voip.ui.call_view.feedback_buttons

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The raised hand and the reactions of a group call. A tap on the hand raises or lowers it and
 * tells the call; a reaction is sent to the call; the button beside the hand hides the buttons.
 */
class FeedbackButtonsFeature(
    initialState: FeedbackButtonsFeatureState,
    private val call: Call,
) {

    /**
     * What the call is told of the user's feedback.
     */
    interface Call {
        fun setHandRaised(raised: Boolean)

        fun sendReaction(reactionId: String)
    }

    private val state = BehaviorSubject.createDefault(initialState)
    private val disposables = CompositeDisposable()

    fun observeState(): Observable<FeedbackButtonsFeatureState> = state

    fun onAction(action: FeedbackButtonsAction) {
        val current = state.value ?: return
        when (action) {
            is FeedbackButtonsAction.HandButtonClick -> {
                val raised = !current.ownHandState.isRaised
                call.setHandRaised(raised)
                state.onNext(current.copy(ownHandState = FeedbackButtonsFeatureState.OwnHandState(raised)))
            }
            is FeedbackButtonsAction.ReactionClick ->
                if (current.reactions.any { it.reactionId == action.reactionId }) {
                    call.sendReaction(action.reactionId)
                }
            is FeedbackButtonsAction.SecondaryButtonClick -> state.onNext(current.copy(isVisible = false))
        }
    }

    /**
     * Called by the call when the user's hand is raised or lowered elsewhere (by a host, say).
     */
    fun onHandStateChanged(raised: Boolean) {
        val current = state.value ?: return
        state.onNext(current.copy(ownHandState = FeedbackButtonsFeatureState.OwnHandState(raised)))
    }

    fun show() {
        val current = state.value ?: return
        state.onNext(current.copy(isVisible = true))
    }

    fun release() {
        disposables.clear()
        state.onComplete()
    }

    companion object {
        /**
         * Keeps a subscription to the feature's state until the feature is released.
         */
        fun bindDisposable(disposable: Disposable, feature: FeedbackButtonsFeature) {
            feature.disposables.add(disposable)
        }
    }
}
