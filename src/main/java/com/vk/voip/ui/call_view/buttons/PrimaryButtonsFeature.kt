/*
 * Drives the call's main buttons from the shared call view model. observeState merges bus refresh
 * and state-change events, reactions panel visibility and a local hand-raised flag, and rebuilds
 * the whole button state from the view model on each emission; dispatch turns taps into view model
 * calls. The hand-raised flag lives only in this object. Subscriptions passed to addDisposable are
 * held until release clears them.
 */
package com.vk.voip.ui.call_view.buttons

import com.vk.dto.common.Image
import com.vk.eventbus.RxBus
import com.vk.voip.VoipCallActivity
import com.vk.voip.VoipViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * The call's main buttons on the call in progress (VoipViewModel): their state follows the call's
 * microphone, loudspeaker, video and masks, and their taps change them. [avatar] is the user's
 * photo on the reactions button of a chat's call; the effects button opens [onEffectsClick].
 */
class PrimaryButtonsFeature(
    private val avatar: Image?,
    private val onEffectsClick: () -> Unit,
) {
    private val handRaised = BehaviorSubject.createDefault(false)
    private val disposables = CompositeDisposable()

    /**
     * Each emitted value is ignored and the state is rebuilt fresh; since handRaised is a
     * BehaviorSubject, a state is emitted as soon as one subscribes.
     */
    fun observeState(): Observable<PrimaryButtonsFeatureState> =
        Observable.merge(
            RxBus.instance().events().filter { it is VoipViewModel.RefreshEvent || it is VoipViewModel.StateChangedEvent },
            VoipViewModel.reactionsPanel().observeShown(),
            handRaised,
        ).map { buildState() }

    fun dispatch(event: PrimaryButtonsEvent) {
        when (event) {
            PrimaryButtonsEvent.MicClick -> VoipViewModel.toggleMic()
            PrimaryButtonsEvent.SpeakerClick -> VoipViewModel.toggleSpeaker()
            PrimaryButtonsEvent.CameraClick -> VoipViewModel.switchCamera()
            PrimaryButtonsEvent.EffectsClick -> onEffectsClick()
            // Emoji and hand-raise taps both flip the local hand flag, and only in a chat call;
            // elsewhere they do nothing.
            PrimaryButtonsEvent.EmojiClick, PrimaryButtonsEvent.HandRaiseClick ->
                if (isChatCall()) handRaised.onNext(handRaised.value != true)
            // The call engine shares no screen, so the state never shows this button.
            PrimaryButtonsEvent.ScreenShareClick -> Unit
        }
    }

    /** Keeps a subscription to the state until [release]. */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun release() {
        disposables.clear()
    }

    /**
     * With no current peer the result is false; the peer's uid is narrowed to Int before the
     * check.
     */
    private fun isChatCall(): Boolean = VoipViewModel.currentPeer?.let { VoipCallActivity.isChatCall(it.uid.value.toInt()) } == true

    private fun buildState(): PrimaryButtonsFeatureState {
        val active = VoipViewModel.isCallActive()
        val chatCall = isChatCall()
        val reactionsShown = VoipViewModel.reactionsPanel().isShown
        val raised = handRaised.value == true
        // A given photo always wins, marked hidden while reactions are open; without a photo, open
        // reactions give the placeholder.
        val avatarType = when {
            avatar != null -> PrimaryButtonsFeatureState.AvatarType.Image(avatar, reactionsShown)
            reactionsShown -> PrimaryButtonsFeatureState.AvatarType.Placeholder
            else -> PrimaryButtonsFeatureState.AvatarType.Default
        }
        // needPulse holds while calling the peer or connecting; the avatar and hand show only on
        // an active chat call, and the hand state's two flags both mirror the raised flag.
        return PrimaryButtonsFeatureState(
            needPulse = VoipViewModel.state == VoipViewModel.State.CallingPeer || VoipViewModel.state == VoipViewModel.State.Connecting,
            avatarState = PrimaryButtonsFeatureState.AvatarState(active && chatCall, avatarType),
            micState = PrimaryButtonsFeatureState.MicState(VoipViewModel.isVideoEnabled(), active, VoipViewModel.micEnabled),
            speakerState = PrimaryButtonsFeatureState.SpeakerState(active, VoipViewModel.speakerOn),
            effectsState = PrimaryButtonsFeatureState.EffectsState(VoipViewModel.isVideoEnabled(), VoipViewModel.masksUsed),
            handRaiseState = PrimaryButtonsFeatureState.HandRaiseState(raised, raised),
            needScreencast = false,
            needRaiseHand = active && chatCall,
        )
    }
}
