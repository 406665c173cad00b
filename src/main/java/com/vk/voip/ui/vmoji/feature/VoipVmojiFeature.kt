/*
 * All state lives in one VoipVmojiState that viewStates emits once; later changes reach the view
 * through its properties, not new emissions. initialize, ScreenResumed and Retry all run load. Its
 * avatars go to show, and its error goes to showError only when no list was shown yet. Select
 * writes the pick into VoipViewModel.vmoji and sets close. release disposes the running load.
 */
package com.vk.voip.ui.vmoji.feature

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.exceptions.VKNetworkIOException
import com.vk.api.vmoji.VmojiGetAvatars
import com.vk.dto.stickers.VmojiAvatar
import com.vk.voip.VoipViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import shared.InitializableFeature
import shared.MviFeature
import xsna.VmojiState

/**
 * The call's vmoji sheet: loads the user's vmoji avatars (vmoji.getAvatars), shows which one the
 * call uses instead of the camera, and puts the picked one on the call.
 */
class VoipVmojiFeature : MviFeature<VoipVmojiState, VoipVmojiEvent>, InitializableFeature, AutoCloseable {
    private val state = VoipVmojiState()
    private var loading: Disposable? = null

    /**
     * The same object every time, so the view has to observe the properties inside it.
     */
    override fun viewStates(): Observable<VoipVmojiState> = Observable.just(state)

    override fun initialize() = load()

    override fun accept(action: VoipVmojiEvent) = dispatch(action)

    fun dispatch(event: VoipVmojiEvent) {
        when (event) {
            VoipVmojiEvent.ScreenResumed, VoipVmojiEvent.Retry -> load()
            is VoipVmojiEvent.Select -> select(event.item)
        }
    }

    /** Shows the list while it is loaded anew; a load already running is not started again. */
    private fun load() {
        // Returns only while the previous subscription is not yet disposed.
        if (loading?.isDisposed == false) return
        val content = state.contentState().get()
        // With a list already shown, only its refresh flag turns on and the rows stay; otherwise
        // the loading screen replaces every other screen.
        if (content != null) content.loadingFlag().set(true) else state.show(state.loadingState(), Unit)
        // content is captured before the request. On a refresh an error is dropped and the list
        // stays, and the flag goes off on success and on error alike.
        loading = VmojiGetAvatars().toUiObservable().doFinally { content?.loadingFlag()?.set(false) }
            .subscribe(::show) { error -> if (content == null) showError(error) }
    }

    private fun show(avatars: List<VmojiAvatar>) {
        if (avatars.isEmpty()) {
            state.show(state.emptyState(), Unit)
            return
        }
        // Off is row 0, so the avatar at index i is row i + 1.
        val items = listOf(VoipVmojiItem.Off) + avatars.map { VoipVmojiItem.Avatar(it) }
        val vmoji = VoipViewModel.vmoji
        // With avatars [a, b] and b enabled: indexOfFirst gives 1, and 1 + 1 = 2. An id not in the
        // list gives -1 + 1 = 0, the Off row.
        val selected = if (vmoji.isEnabled) avatars.indexOfFirst { it.id == vmoji.avatarId } + 1 else 0
        val content = state.contentState().get()
        val rows = VoipVmojiItems(items, selected)
        // An existing list takes the new rows in place and keeps its loading flag.
        if (content != null) content.itemsState().set(rows) else state.show(state.contentState(), VoipVmojiContent(rows))
    }

    /** No connection, a server that has no vmoji method, or any other failure. */
    private fun showError(error: Throwable) {
        val screen = when {
            error is VKNetworkIOException -> state.noNetworkState()
            // Server error code 3 shows the unsupported screen.
            error is VKApiExecutionException && error.code == ERROR_UNKNOWN_METHOD -> state.unsupportedState()
            else -> state.errorState()
        }
        state.show(screen, Unit)
    }

    private fun select(item: VoipVmojiItem) {
        VoipViewModel.vmoji = when (item) {
            VoipVmojiItem.Off -> VmojiState(isEnabled = false, avatarId = null)
            is VoipVmojiItem.Avatar -> VmojiState(isEnabled = true, avatarId = item.avatar.id)
        }
        // Set after the pick is stored, so the sheet closes on the new value.
        state.closeState().set(Unit)
    }

    override fun release() {
        loading?.dispose()
    }

    override fun close() = release()

    private companion object {
        const val ERROR_UNKNOWN_METHOD = 3
    }
}
