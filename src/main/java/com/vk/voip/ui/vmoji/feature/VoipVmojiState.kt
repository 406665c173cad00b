package com.vk.voip.ui.vmoji.feature

import com.vk.dto.stickers.VmojiAvatar
import shared.MviViewState
import xsna.StateProperty

/** A row of the call's vmoji sheet: no vmoji (the camera as is), or one of the user's avatars. */
sealed class VoipVmojiItem {
    object Off : VoipVmojiItem()

    data class Avatar(val avatar: VmojiAvatar) : VoipVmojiItem()
}

/** The rows of the sheet and the one the call uses. */
data class VoipVmojiItems(private val items: List<VoipVmojiItem>, private val selectedIndex: Int) {
    fun items(): List<VoipVmojiItem> = items

    fun selectedIndex(): Int = selectedIndex
}

/** The sheet's list: its rows, and whether they are being loaded anew. */
class VoipVmojiContent(items: VoipVmojiItems) {
    private val itemsState = StateProperty(items)
    private val loadingFlag = StateProperty(false)

    fun itemsState(): StateProperty<VoipVmojiItems> = itemsState

    fun loadingFlag(): StateProperty<Boolean> = loadingFlag
}

/** The call's vmoji sheet: one of its screens is set at a time, and the close once it is done. */
class VoipVmojiState : MviViewState {
    private val loading = StateProperty<Unit>()
    private val noNetwork = StateProperty<Unit>()
    private val error = StateProperty<Unit>()
    private val unsupported = StateProperty<Unit>()
    private val empty = StateProperty<Unit>()
    private val content = StateProperty<VoipVmojiContent>()
    private val close = StateProperty<Unit>()

    fun loadingState(): StateProperty<Unit> = loading

    fun noNetworkState(): StateProperty<Unit> = noNetwork

    fun errorState(): StateProperty<Unit> = error

    fun unsupportedState(): StateProperty<Unit> = unsupported

    fun emptyState(): StateProperty<Unit> = empty

    fun contentState(): StateProperty<VoipVmojiContent> = content

    fun closeState(): StateProperty<Unit> = close

    /** Shows [screen] alone of the sheet's screens. */
    internal fun <T : Any> show(screen: StateProperty<T>, value: T) {
        listOf(loading, noNetwork, error, unsupported, empty, content).filter { it !== screen }.forEach { it.set(null) }
        screen.set(value)
    }
}
