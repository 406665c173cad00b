/*
 * Serves as the list adapter for the clip feed, mapping each feed item class to a factory that
 * builds its view holder. The init block walks every ViewType entry and registers one factory per
 * entry. Six of the factories share the adapter's `items` list and receive their ViewType, while
 * the music template uses the simpler registration. Holders are built from the constructor
 * dependencies, and the original, live and live recording holders each get a fresh ClipState.
 * Clearing goes through setItems, and position lookups read currentList rather than `items`.
 */
package com.vk.clips.viewer.impl.feed.view.list

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.view.list.delegates.ui_state.UiStateDelegate
import com.vk.clips.viewer.impl.feed.view.list.viewholders.autoplay.OriginalClipViewHolder
import com.vk.clips.viewer.impl.feed.view.list.viewholders.block.ExternalNpsViewHolder
import xsna.BaseFeedAdapter
import xsna.ClipIdentity
import xsna.ClipState
import xsna.ClipViewHolder
import xsna.DataProvider
import xsna.ActionHandler
import xsna.Experiments
import xsna.FeedAdapterListener
import xsna.FeedDataSource
import xsna.FeedState
import xsna.InteractionHandler
import xsna.InternalNpsViewHolder
import xsna.ItemViewHolder
import shared.ListItem
import xsna.LiveRecordingViewHolder
import xsna.LiveViewHolder
import xsna.MediaController
import xsna.MusicTemplateViewHolder
import xsna.Repository
import xsna.StatsProvider
import xsna.Supplier
import xsna.Tracker
import xsna.ViewHolderFactory

class ClipFeedAdapter(
    private val feedState: FeedState,
    private val sourceId: Int,
    private val repository: Repository,
    private val actionHandler: ActionHandler,
    private val dataProvider: Supplier<DataProvider>?,
    private val statsProvider: Supplier<StatsProvider>?,
    private val lookupProvider: () -> FeedDataSource,
    private val uiStateDelegate: UiStateDelegate,
    private val interactionHandler: InteractionHandler,
    private val autoplayEnabled: Boolean,
    private val tracker: Tracker,
    private val mediaController: MediaController,
    private val experiments: Experiments,
) : BaseFeedAdapter(), FeedAdapterListener {

    /**
     * The same mutable list instance is handed to every ViewHolderFactory below, so those
     * factories see whatever this list holds. It is a separate list from currentList, which
     * getClipItemAt reads.
     */
    val items: MutableList<ListItem> = mutableListOf()

    /**
     * Each entry gets its factory only through its own branch in the init block, so a new entry
     * needs a matching branch there.
     */
    enum class ViewType {
        CLIP,
        ORIGINAL,
        LIVE,
        LIVE_RECORDING,
        BLOCK_EXTERNAL_NPS,
        BLOCK_INTERNAL_NPS,
        MUSIC_TEMPLATE;
    }

    companion object {}

    /**
     * Registration follows the declaration order of ViewType, and each factory is given the entry
     * it was registered for.
     */
    init {
        ViewType.values().forEach {
            when (it) {
                ViewType.CLIP -> {
                    registerFactory(ViewHolderFactory(ClipFeedItem.Clip::class.java, items, it) { p ->
                        val holder = ClipViewHolder(
                            feedState = feedState,
                            context = p.context,
                            repository = repository,
                            actionHandler = actionHandler,
                            sourceId = sourceId,
                            lookupProvider = lookupProvider,
                            uiStateDelegate = uiStateDelegate,
                            interactionHandler = interactionHandler,
                            experiments,
                        )
                        // The identity provider is set only when autoplay is on. It pairs the
                        // holder key with the hash code of the attached RecyclerView, and it
                        // yields null while `recyclerView` is null.
                        if (autoplayEnabled) {
                            holder.setIdentityProvider {
                                recyclerView?.let {
                                    ClipIdentity(holder.getHolderKey(), it.hashCode())
                                }
                            }
                        }
                        holder
                    })
                }
                ViewType.ORIGINAL -> {
                    // createState runs once per created holder, so holders never share a ClipState
                    // instance.
                    registerFactory(ViewHolderFactory(ClipFeedItem.OriginalItem::class.java, items, it) { p ->
                        val holder = OriginalClipViewHolder(
                            feedState = feedState,
                            context = p.context,
                            repository = repository,
                            actionHandler = actionHandler,
                            sourceId = sourceId,
                            state = createState(),
                            experiments = experiments
                        )
                        holder
                    })
                }
                ViewType.LIVE -> {
                    // Live holders receive only the context, the repository and their own
                    // ClipState.
                    registerFactory(ViewHolderFactory(ClipFeedItem.LiveItem::class.java, items, it) {p ->
                        LiveViewHolder(
                            context = p.context,
                            repository = repository,
                            state = createState()
                        )
                    })
                }
                ViewType.LIVE_RECORDING -> {
                    registerFactory(ViewHolderFactory(ClipFeedItem.LiveRecordingItem::class.java, items, it) {p ->
                        LiveRecordingViewHolder(
                            feedState = feedState,
                            context = p.context,
                            repository = repository,
                            actionHandler = actionHandler,
                            sourceId = sourceId,
                            state = createState(),
                            experiments = experiments
                        )
                    })
                }
                // The NPS blocks need no feed state. The external one gets the tracker and the
                // internal one gets the media controller.
                ViewType.BLOCK_EXTERNAL_NPS -> {
                    registerFactory(ViewHolderFactory(ClipFeedItem.Nps.External::class.java, items, it) {p ->
                        ExternalNpsViewHolder(
                            context = p.context,
                            tracker = tracker
                        )
                    })
                }
                ViewType.BLOCK_INTERNAL_NPS -> {
                    registerFactory(ViewHolderFactory(ClipFeedItem.Nps.Internal::class.java, items, it) {p ->
                        InternalNpsViewHolder(
                            context = p.context,
                            mediaController = mediaController
                        )
                    })
                }
                ViewType.MUSIC_TEMPLATE -> {
                    // Unlike the other branches, this one passes neither `items` nor the ViewType.
                    registerSimpleFactory(ClipFeedItem.MusicTemplateItem::class.java) { p ->
                        MusicTemplateViewHolder(
                            context = p.context,
                            repository = repository,
                            actionHandler = actionHandler,
                            sourceId = sourceId,
                            lookupProvider = lookupProvider,
                            uiStateDelegate = uiStateDelegate,
                            experiments = experiments
                        )
                    }
                }
            }
        }
    }

    /**
     * Clearing submits an empty list instead of mutating `items` directly.
     */
    override fun clear() {
        setItems(emptyList())
    }

    /**
     * The suppliers are asked for a value on every call, so each holder gets whatever `get()`
     * returns at that moment. A null supplier leaves that provider null.
     */
    private fun createState() =
        ClipState(
            provider = dataProvider?.get(),
            statsProvider = statsProvider?.get(),
            lookupProvider = lookupProvider,
            uiStateDelegate = uiStateDelegate,
        )

    /**
     * Returns null both for an index outside currentList and for an item that is not a
     * ClipFeedItem.
     */
    fun getClipItemAt(index: Int) =
        currentList.getOrNull(index) as? ClipFeedItem

    /**
     * Every holder is reported as recyclable, whatever its current state.
     */
    override fun isHolderRecyclable(holder: ItemViewHolder<*>) = true
}
