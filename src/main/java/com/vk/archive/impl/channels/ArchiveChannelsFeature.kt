/*
 * Keeps the item list of the archived-channels screen in step with a channels source built for the
 * archived filter. Each state the source emits is compared with the one before it to catch the
 * moment the first load settles. The state is then rebuilt into a list: an optional placeholder,
 * one entry per channel, and a trailing Empty entry while the initial load runs. Wishes from the
 * UI drive loading, refresh, selection, removal and dismissal. Selection is kept in selectedIds,
 * so it survives every rebuild.
 */
package com.vk.archive.impl.channels

import com.vk.channels.api.ChannelFilter
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.mvicomponent.BaseFeature
import xsna.ArchiveChannelsInteractor
import xsna.ArchiveChannelsState
import xsna.ChannelsSource
import xsna.ChannelsSourceConfig
import xsna.ChannelsSourceFactory

internal class ArchiveChannelsFeature(
    channelsSourceFactory: ChannelsSourceFactory,
    private val interactor: ArchiveChannelsInteractor,
    config: ChannelsSourceConfig,
    config2: ChannelsSourceConfig,
    private val hasPlaceholder: Boolean,
    private val autoLoad: Boolean
) : BaseFeature<ArchiveChannelsState, ArchiveChannelsWish, ArchiveChannelsNews, ArchiveChannelsAction>(
    defaultState = createDefaultState()
) {
    /**
     * Set only by the Load wish. With autoLoad on, Refresh does nothing until this becomes true.
     */
    private var loaded = false
    private val channelsSource = channelsSourceFactory.create(ChannelFilter.ARCHIVED, config, config2)

    /**
     * Replaces the whole item list with one built from a source emission. selectedIds is left as
     * it is.
     */
    private class ChannelListUpdate(val items: List<ArchiveChannelItem>) : (ArchiveChannelsState) -> ArchiveChannelsState {
        override fun invoke(state: ArchiveChannelsState): ArchiveChannelsState {
            return state.copy(items = items)
        }
    }

    /**
     * Drops every placeholder entry but keeps channel and Empty entries. Used when the user
     * dismisses the placeholder.
     */
    private object PlaceholderRemover : (ArchiveChannelsState) -> ArchiveChannelsState {
        override fun invoke(state: ArchiveChannelsState): ArchiveChannelsState {
            return state.copy(items = state.items.filter { it !is ArchiveChannelItem.Placeholder })
        }
    }

    init {
        // Before the source emits anything, the default single Empty is replaced by the
        // placeholder (when due) followed by Empty.
        updateState { state ->
            state.copy(
                items = buildInitialItems() + ArchiveChannelItem.Empty
            )
        }
        
        // Folding starts from an empty initial-load seed, so the first real emission is compared
        // against a state with no items that is still loading.
        channelsSource.observe()
            .scan(createInitialState()) { previousState, currentState ->
                checkEmptyTransition(previousState, currentState)
                // Returning the new state makes it the previous state for the next emission.
                currentState
            }
            .map { state ->
                buildInitialItems() +
                    state.toChannelItems() +
                    state.buildStateItems()
            }
            .bindSubscribe { items ->
                updateState(ChannelListUpdate(items))
            }
    }

    // Emits news when an empty, still loading state settles into a loaded or non-empty one.
    private fun checkEmptyTransition(
        previousState: ChannelsSource.State,
        currentState: ChannelsSource.State
    ) {
        // Example: a seed with no items and isInitialLoad true, followed by a state with
        // isInitialLoad false and no items, emits ShowEmpty. The same news fires if the next state
        // is still loading but already has items. Once a settled state becomes the previous one,
        // no more news comes unless the source goes back to an empty loading state.
        val wasEmptyLoading = previousState.items.isEmpty() && previousState.isInitialLoad
        val isSettled = !currentState.isInitialLoad || currentState.items.isNotEmpty()
        if (wasEmptyLoading && isSettled) {
            emitNews(ArchiveChannelsNews.ShowEmpty)
        }
    }

    private fun buildInitialItems(): List<ArchiveChannelItem> {
        // The placeholder appears only when the interactor reports itself unavailable and
        // hasPlaceholder is false. This runs again on every source emission, so whether it returns
        // after a dismissal depends on what isAvailable() says at that time.
        return if (!interactor.isAvailable() && !hasPlaceholder) {
            listOf(ArchiveChannelItem.Placeholder)
        } else {
            emptyList()
        }
    }

    private fun createInitialState(): ChannelsSource.State {
        return ChannelsSource.State(
            items = emptyList(),
            posts = emptyMap(),
            profilesInfo = ProfilesInfo(),
            isInitialLoad = true,
            isLoaded = false
        )
    }

    private fun ChannelsSource.State.toChannelItems(): List<ArchiveChannelItem.Channel> {
        // Selection is read from the feature's current state, not from the source, so channels
        // selected before an emission stay selected in the rebuilt list.
        return items.map { channel ->
            ArchiveChannelItem.Channel(
                id = channel.id,
                title = channel.title,
                photo = channel.photo,
                subtitle = channel.subtitle,
                selected = currentState().selectedIds.contains(channel.id)
            )
        }
    }

    private fun ChannelsSource.State.buildStateItems(): List<ArchiveChannelItem> {
        return when {
            // Example: three channels with isInitialLoad true give the three channel items plus
            // Empty. Once isInitialLoad is false, only the three channels remain.
            isInitialLoad -> listOf(ArchiveChannelItem.Empty)
            else -> emptyList()
        }
    }

    private fun onDismissed() {
        // The placeholder is removed from the state first; only then is the interactor told about
        // the dismissal.
        updateState(PlaceholderRemover)
        interactor.dismiss()
    }

    private fun onInitialLoad() {
        channelsSource.refresh()
        loaded = true
    }

    private fun onRefresh() {
        // Without autoLoad, every Refresh reloads. With autoLoad, a Refresh that arrives before
        // the first Load is dropped.
        if (!autoLoad) {
            channelsSource.refresh()
        } else {
            if (loaded) channelsSource.refresh()
        }
    }

    override fun handleWish(wish: ArchiveChannelsWish) {
        when (wish) {
            is ArchiveChannelsWish.Load -> onInitialLoad()
            is ArchiveChannelsWish.Refresh -> onRefresh()
            is ArchiveChannelsWish.OpenChannel -> openChannel(wish.channelId)
            is ArchiveChannelsWish.ToggleSelection -> toggleChannelSelection(wish.channelId)
            is ArchiveChannelsWish.RemoveChannel -> onRemoveChannel(wish.channelId)
            is ArchiveChannelsWish.Dismiss -> onDismissed()
        }
    }

    private fun openChannel(channelId: Long) {
        sendAction(ArchiveChannelsAction.OpenChannel(channelId))
    }

    private fun toggleChannelSelection(channelId: Long) {
        // If no channel item has this id, the state comes back unchanged and no news is emitted.
        // Example: with selectedIds {5}, toggling 5 makes that item unselected, emits
        // ChannelDeselected(5) and leaves selectedIds empty.
        updateState { state ->
            val channel = state.items.filterIsInstance<ArchiveChannelItem.Channel>()
                .find { it.id == channelId } ?: return@updateState state

            val position = state.items.indexOf(channel)
            val selected = channel.selected.not()

            state.copy(
                items = state.items.toMutableList().apply {
                    // The item is replaced at its own index, so the list order stays the same.
                    this[position] = channel.copy(selected = selected)
                },
                selectedIds = if (selected) {
                    emitNews(ArchiveChannelsNews.ChannelSelected(channelId))
                    state.selectedIds + channelId
                } else {
                    emitNews(ArchiveChannelsNews.ChannelDeselected(channelId))
                    state.selectedIds - channelId
                }
            )
        }
    }

    private fun onRemoveChannel(channelId: Long) {
        interactor.removeChannel(channelId)
    }

    override fun onDestroy() {
        super.onDestroy()
        channelsSource.destroy()
    }

    companion object {
        /**
         * Kept in the companion because it is called in the superclass constructor argument,
         * before any instance member exists.
         */
        private fun createDefaultState() = ArchiveChannelsState(
            items = listOf(ArchiveChannelItem.Empty),
            selectedIds = emptySet()
        )
    }
}
