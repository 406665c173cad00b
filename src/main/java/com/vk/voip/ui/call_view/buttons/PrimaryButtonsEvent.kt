package com.vk.voip.ui.call_view.buttons

/** A tap on one of the call's main buttons. */
sealed class PrimaryButtonsEvent {
    object CameraClick : PrimaryButtonsEvent()
    object MicClick : PrimaryButtonsEvent()
    object SpeakerClick : PrimaryButtonsEvent()
    object EmojiClick : PrimaryButtonsEvent()
    object ScreenShareClick : PrimaryButtonsEvent()
    object HandRaiseClick : PrimaryButtonsEvent()
    object EffectsClick : PrimaryButtonsEvent()
}
