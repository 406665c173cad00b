package com.vk.music.fragment

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.BlockLoader
import com.vk.catalog.core.Catalog
import com.vk.catalog.core.DataProvider
import com.vk.catalog.core.DataProviderImpl
import com.vk.catalog.core.api.dto.ListenEvents
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.Block.DataType
import com.vk.catalog.core.blocks.Block.ViewType
import com.vk.catalog.core.blocks.BlockList
import com.vk.catalog.core.containers.PagedContainer
import com.vk.catalog.core.containers.SimpleContainer
import com.vk.catalog.core.containers.VideoAlbumContainer
import com.vk.catalog.core.containers.VideoListContainer
import com.vk.catalog.core.containers.VideoListItemContainer
import com.vk.catalog.core.containers.VideoRatio1x1
import com.vk.catalog.core.containers.VideoRatio4x5
import com.vk.catalog.core.containers.VideoRatioContainer
import com.vk.catalog.core.containers.VideoRatioDefault
import com.vk.catalog.core.containers.VideoSliderContainer
import com.vk.catalog.core.containers.StackedContainer
import com.vk.catalog.core.containers.PaddingContainer
import com.vk.catalog.core.containers.MusicSearchHeaderContainer
import com.vk.catalog.core.containers.LinkContainer
import com.vk.catalog.core.containers.LocalRecentsHeaderContainer
import com.vk.catalog.core.containers.MusicPlaylistContainer
import com.vk.catalog.core.containers.BannerContainer
import com.vk.catalog.core.containers.MusicTrackContainer
import com.vk.catalog.core.containers.PlaceholderContainer
import com.vk.catalog.core.containers.SearchSuggestionContainer
import com.vk.catalog.core.containers.SearchSuggestionListContainer
import com.vk.catalog.core.containers.CreateAlbumContainer
import com.vk.catalog.core.containers.UploadVideoContainer
import com.vk.catalog.core.containers.FollowContainer
import com.vk.catalog.core.containers.ContainerDelegate.ContainerCallbacks
import com.vk.catalog.core.containers.picker.PickerContainer
import com.vk.catalog.core.decorations.SpacingDecoration
import com.vk.catalog.core.events.CatalogEvent
import com.vk.catalog.core.events.MusicEvent
import com.vk.catalog.core.events.VideoEvent
import com.vk.catalog.core.presenters.ListPresenter
import com.vk.catalog.core.presenters.SectionPresenter
import com.vk.catalog.core.util.CatalogUtil
import com.vk.catalog.core.util.ShowAllParams
import xsna.dimenPx
import com.vk.dto.common.VideoFile
import com.vk.im.R
import com.vk.imageloader.ImageScreenSize
import com.vk.libvideo.events.VideoAddedEvent
import com.vk.libvideo.events.VideoAddedToAlbumEvent
import com.vk.libvideo.events.VideoAlbumCreatedEvent
import com.vk.libvideo.events.VideoAlbumDeletedEvent
import com.vk.libvideo.events.VideoAlbumEditedEvent
import com.vk.libvideo.events.VideoEventBus
import com.vk.libvideo.events.VideoLikeEvent as VideoLikedEvent
import com.vk.libvideo.events.VideoDeletedEvent as VideoRemovedEvent
import com.vk.libvideo.events.VideoUnlikeEvent as VideoUnlikedEvent
import com.vk.libvideo.events.VideoUploadedEvent
import com.vk.music.common.services.MusicEventBus
import com.vk.music.common.MusicServiceLocator
import com.vk.music.events.MusicPlaylistAddedEvent
import com.vk.music.events.MusicPlaylistFollowedEvent
import com.vk.music.events.MusicPlaylistRemovedEvent
import com.vk.music.events.MusicTrackAddedEvent
import com.vk.music.events.MusicTrackRemovedEvent
import com.vk.music.player.ObservablePlayerModel

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

abstract class VKCatalog : Catalog {

    /**
     * A PublishSubject keeps no backlog, so an event posted before anyone subscribes to events()
     * is lost; only subscribers present at onNext time receive it.
     */
    private val eventSubject = PublishSubject.create<CatalogEvent>()
    /**
     * The same object is returned as catalogUtil through a getter, so a subclass that overrides
     * state also changes what catalogUtil returns.
     */
    open val state = CatalogState()
    override val dataProvider: DataProvider = DataProviderImpl()
    /**
     * Uses the Catalog interface's default timestamp without changing it.
     */
    override val timestamp: Long
        get() = super<Catalog>.timestamp
    override val catalogUtil: CatalogUtil
        get() = state
    /**
     * One wrapper around the locator's player model, shared by all track containers this catalog
     * creates and released in dispose.
     */
    override val player = ObservablePlayerModel(MusicServiceLocator.playerModel())
    /**
     * Holds the bus subscriptions made in subscribeEvents. clear() disposes them but leaves the
     * composite usable, so subscribeEvents can add new ones later.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * One pool per catalog instance, so every RecyclerView that takes it draws view holders from
     * the same pool.
     */
    override val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Returns 5 for every data type; dataType is not consulted.
     */
    override fun getColumnCount(dataType: DataType): Int {
        return 5
    }

    /**
     * Track blocks page in 33 items and every other data type in 10.
     */
    override fun getPageSize(dataType: DataType): Int {
        return when (dataType) {
            DataType.MUSIC_TRACKS -> 33
            else -> 10
        }
    }

    /**
     * Returns a pixel width read from a dimension resource. Types not listed, such as PLACEHOLDER
     * or ACTION, get 0. Videos in a view type other than LIST or the sliders get
     * ImageScreenSize.BIG.size, the one width here that is not read from resources.
     */
    override fun getItemWidth(context: Context, dataType: DataType, viewType: ViewType, columnsCount: Int): Int {
        return when (dataType) {
            DataType.LINKS -> {
                context.dimenPx(R.dimen.catalog_link_small_content_item_width)
            }
            DataType.MUSIC_PLAYLISTS -> {
                when (viewType) {
                    ViewType.SLIDER,
                    ViewType.LARGE_SLIDER -> {
                        context.dimenPx(R.dimen.music_playlist_vertical_thumb_size)
                    }
                    else -> {
                        context.dimenPx(R.dimen.music_playlist_image)
                    }
                }
            }
            DataType.MUSIC_TRACKS -> {
                context.dimenPx(R.dimen.music_track_image)
            }
            DataType.VIDEO_ALBUMS -> {
                when (viewType) {
                    ViewType.SLIDER,
                    ViewType.LARGE_SLIDER,
                    ViewType.DOUBLE_STACKED_SLIDER -> {
                        context.dimenPx(R.dimen.video_catalog_album_small_content_item_width)
                    }
                    else -> {
                        context.dimenPx(R.dimen.video_catalog_album_small_content_item_width)
                    }
                }
            }
            DataType.VIDEO_VIDEOS -> {
                when (viewType) {
                    ViewType.LIST -> {
                        context.dimenPx(R.dimen.video_catalog_small_content_item_width)
                    }
                    ViewType.SLIDER,
                    ViewType.DOUBLE_STACKED_SLIDER -> {
                        context.dimenPx(R.dimen.video_catalog_small_slider_content_item_width)
                    }
                    ViewType.LARGE_SLIDER -> {
                        context.dimenPx(R.dimen.video_catalog_large_slider_content_item_width)
                    }
                    else -> {
                        ImageScreenSize.BIG.size
                    }
                }
            }
            else -> 0
        }
    }

    /**
     * Builds a new list with a single SpacingDecoration on each call, configured by the header and
     * footer flags.
     */
    override fun getItemDecorations(hasHeader: Boolean, hasFooter: Boolean): List<RecyclerView.ItemDecoration> {
        return listOf(SpacingDecoration(hasHeader, hasFooter))
    }

    /**
     * The ListPresenter's loader passes only the block and the from cursor to loadBlockList; the
     * count argument it receives is dropped.
     */
    private fun createSimpleContainer(): SimpleContainer {
        return SimpleContainer(this, ListPresenter(object : BlockLoader {
            override fun load(block: Block, from: String?, count: Int?): ApiRequest<BlockList> {
                return loadBlockList(block, from)
            }
        }))
    }

    /**
     * Builds the outer container used when containDefault is true. Track blocks get a
     * StackedContainer with 3 for the three triple-stacked view types, and album blocks get one
     * with 2 for DOUBLE_STACKED_SLIDER. Links, playlists, suggestions, videos and other album view
     * types get a SimpleContainer.
     */
    private fun createDefaultContainer(dataType: DataType, viewType: ViewType): ContainerCallbacks {
        return when (dataType) {
            DataType.LINKS,
            DataType.MUSIC_PLAYLISTS,
            DataType.SEARCH_SUGGESTION,
            DataType.VIDEO_VIDEOS -> {
                createSimpleContainer()
            }
            DataType.MUSIC_TRACKS -> {
                when (viewType) {
                    ViewType.MUSIC_CHART_TRIPLE_STACKED_SLIDER,
                    ViewType.TRIPLE_STACKED_SLIDER,
                    ViewType.TRIPLE_STACKED_SLIDER_PICKER -> {
                        StackedContainer(this, 3)
                    }
                    else -> {
                        // For example, MUSIC_TRACKS with LIST throws NotImplementedError here,
                        // although createContainer handles that same pair when containDefault is
                        // false.
                        throwNotImplemented(dataType, viewType)
                    }
                }
            }
            DataType.VIDEO_ALBUMS -> {
                when (viewType) {
                    ViewType.DOUBLE_STACKED_SLIDER -> {
                        StackedContainer(this, 2)
                    }
                    else -> {
                        createSimpleContainer()
                    }
                }
            }
            else -> {
                throwNotImplemented(dataType, viewType)
            }
        }
    }

    /**
     * Goes by view type first, so the synthetic section types get a PagedContainer whatever their
     * data type. All other view types are resolved by data type and then by view type.
     */
    override fun createContainer(dataType: DataType, viewType: ViewType, containDefault: Boolean, block: Block?): ContainerCallbacks {
        if (containDefault) {
            return createDefaultContainer(dataType, viewType)
        }
        return when (viewType) {
            // List sections load through loadBlock and get no ShowAllParams.
            ViewType.SYNTHETIC_LIST_SECTION -> {
                PagedContainer(
                        catalog = this,
                        block = block,
                        presenter = SectionPresenter(object : BlockLoader {
                            override fun load(block: Block, from: String?, count: Int?): ApiRequest<BlockList> {
                                return loadBlock(block, from)
                            }
                        }))
            }
            ViewType.SYNTHETIC_SECTION_BY_OWNER_ID,
            ViewType.SYNTHETIC_SECTION_BY_LINK -> {
                // Only owner-id sections enable ghost cards; link sections pass false. Both kinds
                // use the show-all list layout.
                val enableGhostCards = viewType == ViewType.SYNTHETIC_SECTION_BY_OWNER_ID
                PagedContainer(
                        catalog = this,
                        block = block,
                        presenter = SectionPresenter(object : BlockLoader {
                            override fun load(block: Block, from: String?, count: Int?): ApiRequest<BlockList> {
                                return loadSectionBlock(block, from, enableGhostCards)
                            }
                        }),
                        params = ShowAllParams(R.layout.catalog_show_all_fragment_list)
                )
            }
            else -> {
                // Per-item containers. The else branches inside each data type catch every
                // remaining view type, so only data types not listed here and unknown ACTION view
                // types throw.
                when (dataType) {
                    DataType.LINKS -> {
                        when (viewType) {
                            ViewType.LARGE_SLIDER,
                            ViewType.SLIDER -> {
                                // Each LinkContainer gets a layout together with a width resource;
                                // sliders use the slider width and every other view type uses the
                                // list width.
                                LinkContainer(R.layout.catalog_link_slider_item, R.dimen.catalog_link_small_slider_content_item_width)
                            }
                            else -> {
                                LinkContainer(R.layout.catalog_link_list_item, R.dimen.catalog_link_small_content_item_width)
                            }
                        }
                    }
                    DataType.MUSIC_PLAYLISTS -> {
                        when (viewType) {
                            ViewType.LARGE_SLIDER,
                            ViewType.SLIDER -> {
                                MusicPlaylistContainer(R.layout.music_playlist_vertical)
                            }
                            else -> {
                                MusicPlaylistContainer(R.layout.music_playlist_horizontal)
                            }
                        }
                    }
                    DataType.MUSIC_TRACKS -> {
                        when (viewType) {
                            ViewType.SLIDER,
                            ViewType.LARGE_SLIDER -> {
                                // Track rows receive this catalog's shared player instead of
                                // building their own.
                                MusicTrackContainer(player, R.layout.music_audio_item_no_duration_320)
                            }
                            ViewType.BANNER -> {
                                BannerContainer(this)
                            }
                            // The stacked picker uses the 320 picker layout, and LIST_PICKER below
                            // uses the plain picker layout.
                            ViewType.TRIPLE_STACKED_SLIDER_PICKER -> {
                                PickerContainer(this, R.layout.music_audio_item_picker_320)
                            }
                            ViewType.LIST_PICKER -> {
                                PickerContainer(this, R.layout.music_audio_item_picker)
                            }
                            else -> {
                                MusicTrackContainer(player, R.layout.music_audio_item_playlist)
                            }
                        }
                    }
                    DataType.PLACEHOLDER -> {
                        PlaceholderContainer()
                    }
                    DataType.SEARCH_SUGGESTION -> {
                        when (viewType) {
                            ViewType.LIST -> {
                                SearchSuggestionListContainer(this)
                            }
                            else -> {
                                SearchSuggestionContainer(this)
                            }
                        }
                    }
                    // Plain lists and sliders wrap an item container in VideoListContainer. The
                    // two synthetic ratio types get their matching ratio, and every other view
                    // type gets the default ratio.
                    DataType.VIDEO_VIDEOS -> {
                        when (viewType) {
                            ViewType.LIST -> {
                                VideoListContainer(VideoListItemContainer())
                            }
                            ViewType.SLIDER,
                            ViewType.DOUBLE_STACKED_SLIDER -> {
                                // Small sliders pair the small item layout with the small slider
                                // width and the 64 placeholder, and the large slider below uses
                                // the large variants. These widths match the ones getItemWidth
                                // returns for the same view types.
                                VideoListContainer(VideoSliderContainer(R.layout.catalog_video_slider_small_item, R.dimen.video_catalog_small_slider_content_item_width, R.drawable.video_placeholder_64))
                            }
                            ViewType.LARGE_SLIDER -> {
                                VideoListContainer(VideoSliderContainer(R.layout.catalog_video_slider_large_item, R.dimen.video_catalog_large_slider_content_item_width, R.drawable.video_placeholder_130))
                            }
                            ViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_4_5 -> {
                                VideoRatioContainer(VideoRatio4x5())
                            }
                            ViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_1_1 -> {
                                VideoRatioContainer(VideoRatio1x1())
                            }
                            else -> {
                                VideoRatioContainer(VideoRatioDefault())
                            }
                        }
                    }
                    DataType.VIDEO_ALBUMS -> {
                        when (viewType) {
                            ViewType.SLIDER,
                            ViewType.LARGE_SLIDER,
                            ViewType.DOUBLE_STACKED_SLIDER -> {
                                VideoAlbumContainer(R.layout.catalog_video_album_slider_item, R.dimen.video_catalog_album_small_content_item_width)
                            }
                            else -> {
                                VideoAlbumContainer(R.layout.catalog_video_album_list_item, R.dimen.video_catalog_album_small_content_item_width)
                            }
                        }
                    }
                    DataType.ACTION -> {
                        when (viewType) {
                            ViewType.UPLOAD_VIDEO -> {
                                UploadVideoContainer()
                            }
                            ViewType.CREATE_ALBUM -> {
                                CreateAlbumContainer()
                            }
                            ViewType.FOLLOW -> {
                                FollowContainer()
                            }
                            else -> {
                                throwNotImplemented(dataType, viewType)
                            }
                        }
                    }
                    // Padding, music search and local recents headers each get their own
                    // container. Any other header view type falls back to
                    // MusicSearchHeaderContainer with its own default layout.
                    DataType.SYNTHETIC_HEADER -> {
                        when (viewType) {
                            ViewType.SYNTHETIC_HEADER_PADDING -> {
                                PaddingContainer()
                            }
                            ViewType.SYNTHETIC_HEADER_MUSIC_SEARCH -> {
                                MusicSearchHeaderContainer(this, R.layout.catalog_music_search_header)
                            }
                            ViewType.SYNTHETIC_HEADER_LOCAL_RECENTS -> {
                                // Local recents headers reuse the music search header layout.
                                LocalRecentsHeaderContainer(this, layoutId = R.layout.catalog_music_search_header)
                            }
                            else -> {
                                MusicSearchHeaderContainer(this)
                            }
                        }
                    }
                    else -> {
                        throwNotImplemented(dataType, viewType)
                    }
                }
            }
        }
    }

    private fun throwNotImplemented(dataType: DataType, viewType: ViewType): Nothing {
        TODO("NOT IMPLEMENTED $dataType - $viewType")
    }

    override fun events(): io.reactivex.Observable<CatalogEvent> = eventSubject

    /**
     * Emits straight to the subject, so subscribers run on the calling thread. The bus
     * subscriptions in subscribeEvents post their events through here.
     */
    override fun postEvent(event: CatalogEvent) = eventSubject.onNext(event)

    /**
     * No event gets a key from this catalog.
     */
    override fun getEventKey(event: CatalogEvent, targetBlock: Block): String? {
        return null
    }

    /**
     * Only a VideoRemovedEvent payload can produce a result. When the target block's key equals
     * the removed video's string form, the method returns that key paired with the video; any
     * other event returns null.
     */
    override fun getEventPayload(event: CatalogEvent, targetBlock: Block): Pair<String, Any?>? {
        val payload = event.payload
        if (payload is VideoRemovedEvent) {
            val video: VideoFile? = payload.video
            val key = targetBlock.getKey() ?: ""
            val file = video as Any
            if (key == file.toString()) {
                return key to file
            }
        }
        return null
    }

    /**
     * Refreshes only when the event wrapper fits the block's data type and the block lists the
     * ListenEvents mapped from the payload's class. For example, a VideoLikedEvent maps to LIKE,
     * so a VIDEO_VIDEOS block whose updateOnEvents contains LIKE refreshes, while a MUSIC_TRACKS
     * block never refreshes on a VideoEvent.
     */
    override fun shouldRefresh(event: CatalogEvent, targetBlock: Block): Boolean {
        return when (event) {
            is VideoEvent -> {
                when (targetBlock.dataType) {
                    DataType.PLACEHOLDER,
                    DataType.VIDEO_ALBUMS,
                    DataType.VIDEO_VIDEOS -> {
                        // The lookup uses the payload's exact runtime class, so a subclass of a
                        // mapped event gets no entry and yields null.
                        targetBlock.updateOnEvents.contains(listenEventsByClass[event.payload.javaClass])
                    }
                    else -> {
                        false
                    }
                }
            }
            is MusicEvent -> {
                when (targetBlock.dataType) {
                    DataType.VIDEO_ALBUMS,
                    DataType.VIDEO_VIDEOS -> {
                        targetBlock.updateOnEvents.contains(listenEventsByClass[event.payload.javaClass])
                    }
                    else -> {
                        false
                    }
                }
            }
            else -> {
                false
            }
        }
    }

    override fun subscribeEvents() {
        // Uploaded-video events are filtered out before the debounce. The 300 ms debounce forwards
        // only the last event of a burst: three likes arriving within 300 ms of each other post a
        // single VideoEvent for the third.
        disposables.add(VideoEventBus.events().filter { it !is VideoUploadedEvent }
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribe {
                    postEvent(VideoEvent(it))
                })

        // Music events are not debounced, so each one is wrapped and posted as soon as it arrives.
        disposables.add(MusicEventBus.events().subscribe {
            postEvent(MusicEvent(it))
        })
    }

    /**
     * After clear, bus events no longer reach eventSubject. The player is released here, so this
     * catalog's track containers have no live player afterwards.
     */
    override fun dispose() {
        disposables.clear()
        player.release()
    }

    companion object {
        /**
         * Keys are exact payload classes read by shouldRefresh. Several unlike events share one
         * ListenEvents value: created albums, videos added to albums and edited albums all count
         * as ADD, and deleted albums count as REMOVE.
         */
        private val listenEventsByClass = mapOf<Class<*>, ListenEvents>(
                VideoUnlikedEvent::class.java to ListenEvents.UNLIKE,
                VideoLikedEvent::class.java to ListenEvents.LIKE,
                VideoRemovedEvent::class.java to ListenEvents.REMOVE,
                VideoAddedEvent::class.java to ListenEvents.ADD,
                VideoUploadedEvent::class.java to ListenEvents.ADD,
                VideoAlbumCreatedEvent::class.java to ListenEvents.ADD,
                VideoAlbumDeletedEvent::class.java to ListenEvents.REMOVE,
                VideoAddedToAlbumEvent::class.java to ListenEvents.ADD,
                VideoAlbumEditedEvent::class.java to ListenEvents.ADD,
                MusicPlaylistFollowedEvent::class.java to ListenEvents.FOLLOW,
                MusicTrackAddedEvent::class.java to ListenEvents.ADD,
                MusicTrackRemovedEvent::class.java to ListenEvents.REMOVE,
                MusicPlaylistAddedEvent::class.java to ListenEvents.ADD,
                MusicPlaylistRemovedEvent::class.java to ListenEvents.REMOVE
        )
    }
}
