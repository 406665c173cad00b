/*
 * Holds the character screen's current CharacterState and publishes each change through show,
 * which stores the state and then calls render. Construction first renders a loading state for the
 * starting context, then starts the vmoji.getCharacter request. A response is reduced into the
 * list rows and a context derived from canEdit. An error replaces the whole state with a failure.
 * close disposes the pending request; VmojiCharacterScreen calls it on dismiss.
 */
package com.vk.vmoji.character.mvi

import com.vk.api.vmoji.VmojiGetCharacter
import com.vk.vmoji.R
import com.vk.vmoji.character.model.CharacterContext
import com.vk.vmoji.character.view.PlaceholderItem
import io.reactivex.disposables.Disposable
import xsna.ActionItem
import xsna.CharacterHeaderItem
import xsna.ProductItem
import xsna.TitleItem

/**
 * The character screen's store: loads the character (vmoji.getCharacter) in [context] while the
 * list waits, hands each state to [render], and reduces the user's actions.
 */
class VmojiCharacterFeature(
    private val characterId: String,
    private var context: CharacterContext,
    private val render: (CharacterState) -> Unit
) : AutoCloseable {

    /**
     * Starts with no content, only a context change, which makes the view show the loading list.
     */
    var state = CharacterState(contextChanged = CharacterState.ContextChanged(context))
        private set

    private var loading: Disposable? = null

    /**
     * render runs before load, so the loading state is drawn before any response arrives.
     */
    init {
        render(state)
        load()
    }

    fun accept(action: CharacterAction) {
        val loaded = state.content?.loaded
        when (action) {
            CharacterAction.Refresh -> load()
            CharacterAction.RetryClick -> {
                show(CharacterState(contextChanged = CharacterState.ContextChanged(context)))
                load()
            }
            // Acts only while content is loaded; copy keeps every other field of the content.
            CharacterAction.BackClick -> loaded?.let { show(CharacterState(CharacterState.Content(it.copy(productsBlock = null)))) }
            is CharacterAction.ProductClick -> loaded?.let { show(CharacterState(CharacterState.Content(it.copy(productsBlock = action.model)))) }
            is CharacterAction.ProductSelected -> loaded?.let { show(CharacterState(CharacterState.Content(it.copy(productsBlock = action.model)))) }
            else -> Unit
        }
    }

    private fun load() {
        // Skips the call while the previous subscription is still live, so repeated Refresh taps
        // share one request.
        if (loading?.isDisposed == false) return
        // The refreshing flag is set only when content exists. On the first load or after a
        // failure, the loading or failure state stays as it is.
        state.content?.loaded?.let { show(CharacterState(CharacterState.Content(it.copy(refreshing = true)))) }
        // Both outcomes go through show, so state and view stay in step.
        loading = VmojiGetCharacter(characterId).toUiObservable()
            .subscribe({ show(reduce(it)) }, { show(CharacterState(failure = CharacterState.Failure(it))) })
    }

    private fun reduce(response: VmojiGetCharacter.Response): CharacterState {
        // Overwrites the field, so a later RetryClick shows the loading list for the context the
        // server reported.
        context = if (response.canEdit) CharacterContext.MY_CHARACTER else CharacterContext.OTHER_CHARACTER
        val items = mutableListOf<Any>(CharacterHeaderItem(response.character, response.canEdit))
        if (response.canEdit) items += ActionItem(ActionItem.Kind.CREATE)
        items += TitleItem(R.string.vmoji_character_packs)
        // Example: with canEdit true and two packs, the rows are header, create action, title and
        // two ProductItems (5 rows). With canEdit false and no packs, the rows are header, title
        // and placeholder (3 rows).
        if (response.packs.isEmpty()) items += PlaceholderItem(R.string.vmoji_character_no_packs) else response.packs.mapTo(items, ::ProductItem)
        val loaded = CharacterState.Loaded(response.character, context, response.canEdit, items, refreshing = false)
        return CharacterState(CharacterState.Content(loaded))
    }

    private fun show(state: CharacterState) {
        this.state = state
        render(state)
    }

    /**
     * Disposing the request stops a late response from calling render after the screen is gone.
     */
    override fun close() {
        loading?.dispose()
    }
}
