package com.vk.voip.ui.vmoji.feature

import shared.MviAction

/** What the call's vmoji sheet asks of its feature. */
sealed class VoipVmojiEvent : MviAction {
    /** The sheet is shown again: the user's vmoji are loaded anew. */
    object ScreenResumed : VoipVmojiEvent()

    object Retry : VoipVmojiEvent()

    /** The user picked [item] for the call. */
    data class Select(val item: VoipVmojiItem) : VoipVmojiEvent()
}
