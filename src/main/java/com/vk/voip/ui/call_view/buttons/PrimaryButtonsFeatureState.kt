package com.vk.voip.ui.call_view.buttons

/** What the call's main buttons show. */
data class PrimaryButtonsFeatureState(
    val needPulse: Boolean,
    val avatarState: AvatarState,
    val micState: MicState,
    val speakerState: SpeakerState,
    val effectsState: EffectsState,
    val handRaiseState: HandRaiseState,
    val needScreencast: Boolean,
    val needRaiseHand: Boolean,
) {
    /** [isVisible]: Switch camera shows (video is on); [isActive]: the button can be used; [isMicOn]: the microphone is on. */
    data class MicState(val isVisible: Boolean, val isActive: Boolean, val isMicOn: Boolean)

    data class SpeakerState(val isActive: Boolean, val isSpeakerEnabled: Boolean)

    data class EffectsState(val isVisible: Boolean, val isActive: Boolean)

    /** [isVisible]: the user's hand is raised. */
    data class HandRaiseState(val isVisible: Boolean, val isActive: Boolean)

    data class AvatarState(val isVisible: Boolean, val type: AvatarType)

    sealed class AvatarType {
        /** No photo of the user, the reactions closed. */
        object Default : AvatarType()

        /** No photo of the user, the reactions open. */
        object Placeholder : AvatarType()

        /** The user's photo; [isHidden]: the reactions are open over it. */
        data class Image(val avatar: com.vk.dto.common.Image, val isHidden: Boolean) : AvatarType()
    }
}
