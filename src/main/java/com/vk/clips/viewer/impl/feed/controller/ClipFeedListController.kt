/*
 * Holds the clip feed list for one tab and drives all of its loading: the first videos come from
 * the arguments, later pages come from a request chosen by the tab's data source kind, and on the
 * first top feed load cached items are shown before any network page. Every new list goes through
 * updateItems, which stores it and passes it to the selector, so the field and the shown list stay
 * in step. loadAllSources takes a source from buildSource, drops ids the pager has already seen,
 * then appends, replaces or ends the feed based on the pager's result. Video events, NPS events,
 * live status polling and friend or group status broadcasts then edit the list in place.
 * Subscriptions other than the page load go into one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.vk.clips.viewer.impl.feed.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.vk.api.base.ApiRequest
import com.vk.api.clips.ClipsInteractiveRequest
import com.vk.api.clips.ClipsLikedRequest
import com.vk.api.clips.ClipsProfileList
import com.vk.api.clips.ClipsSearchRequest
import com.vk.api.clips.PaginationKey
import com.vk.api.generated.video.dto.VideoLiveStatusDto
import com.vk.api.generated.video.dto.VideoVideoLiveStatusItemDto
import com.vk.clips.external.nps.api.condition.ExternalNpsCondition
import com.vk.clips.internal.nps.api.InternalNpsStateHolder
import com.vk.clips.viewer.api.routing.models.ClipFeedCacheInfo
import com.vk.clips.viewer.api.routing.models.ClipFeedInitialData
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.data.source.MusicTemplateClipsSource
import com.vk.clips.viewer.impl.feed.helper.ClipFeedHelper
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.model.filterClips
import com.vk.clips.viewer.impl.feed.model.filterItems
import com.vk.clips.viewer.impl.feed.model.findClip
import com.vk.clips.viewer.impl.feed.model.forEachClip
import com.vk.clips.viewer.impl.feed.model.indexOfClip
import com.vk.clips.viewer.impl.feed.model.mapClips
import com.vk.clips.viewer.impl.grid.repository.cache.GridHeaderMemCache
import com.vk.core.concurrent.AppSchedulers
import com.vk.core.extensions.addDisposable
import com.vk.core.extensions.isActive
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.shortvideo.ClipGridParams
import com.vk.dto.shortvideo.ClipsListDataSourceParams
import com.vk.log.L
import com.vk.mediastore.media.VideoCacheIdImpl
import com.vk.mediastore.storage.ClipsVideoStorage
import shared.ApiFields
import shared.CatalogClipsSource
import shared.ClipFeedArgs
import shared.ClipFeedCache
import shared.ClipFeedCachedTopVideo
import shared.ClipFeedItemFilter
import shared.ClipFeedItemsMapper
import shared.ClipFeedItemsPage
import shared.ClipFeedItemsProvider
import shared.ClipFeedListSelector
import shared.ClipFeedPager
import shared.ClipFeedPlaylistRequester
import shared.ClipFeedPositionListener
import shared.ClipFeedRepository
import shared.ClipFeedTabInteractor
import shared.ClipInteractiveController
import xsna.ClipsComponent
import shared.ClipsDataSourceParamsFactory
import shared.ClipsFeedLoadTracker
import shared.ClipsFeedRequest
import shared.ClipsLivesTopRequest
import shared.ClipsNewsfeedRequest
import shared.ClipsPage
import shared.ClipsSearchComponent
import shared.DisposableDelegate
import shared.FeedLoader
import shared.FeedLoaderArg
import shared.LiveVideosRequest
import shared.OwnerBlockedEvent
import shared.RepeatWithDelay
import xsna.ThreadUtils
import shared.VideoApi
import shared.VideoByIdRequest
import shared.VideoCacheHolder
import shared.VideoEvents
import shared.VideoHiddenEvent
import shared.VideoListChangedEvent
import shared.VideoRemovedEvent
import shared.VideoReplacedEvent
import shared.VideoReportedEvent
import shared.VideoRequests
import shared.VideoUpdatedEvent
import shared.blockingGetOrNull
import shared.findIndexed
import shared.withRemoved
import shared.withReplaced
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Maybe
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlin.text.Regex

/**
 * Constructor arguments are read once into fields; args itself is not kept.
 */
class ClipFeedListController(
    args: ClipFeedArgs,
    private val selector: ClipFeedListSelector,
    private val itemCache: ClipFeedCache,
    feedLoaderArg: FeedLoaderArg,
    private val feedRepository: ClipFeedRepository,
    private val feedLoader: FeedLoader,
    private val tabInteractor: ClipFeedTabInteractor,
    private val helper: ClipFeedHelper,
    private val itemFilter: ClipFeedItemFilter,
    private val mapper: ClipFeedItemsMapper,
    private val npsStateHolder: InternalNpsStateHolder
) {
    private val initialData = args.initialData()
    private val initialIds = args.ids()
    private val tab = args.tab()
    private val ownerId = args.ownerId()
    /**
     * Both actions are handled by handleStatusIntent, and the filter is registered together with a
     * permission in setActive.
     */
    private val filter = IntentFilter().apply {
        addAction("com.syvitix.android.ACTION_FRIEND_STATUS_CHANGED")
        addAction("com.syvitix.android.ACTION_GROUP_STATUS_CHANGED")
    }
    /**
     * Forwards every delivered broadcast to handleStatusIntent.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = handleStatusIntent(intent)
    }
    /**
     * True only for the top tab opened without initial data; it enables the cache-first load in
     * loadAllSources, the top video cache in loadTopVideos, and owner-wide removal in
     * onVideoRemoved.
     */
    private val useTopVideoCache = tab == ClipFeedTab.TopVideo && initialData == null
    /**
     * Parsed from the initial data when present, otherwise Empty; once it is LoadedFull,
     * loadAllSources stops unless fullLoad is set.
     */
    private var paginationKey: PaginationKey = initialData?.let { PaginationKey.parse(it.paginationKey) } ?: PaginationKey.Empty
    /**
     * The flag is true for the search tab and for a search catalog clip that has search params.
     */
    private val pager = ClipFeedPager(tab is ClipFeedTab.Search || (tab as? ClipFeedTab.CatalogClip.SearchCatalogClip)?.searchParams != null)
    private val itemsMapper = ClipFeedItemFactory(ownerId, tab, feedLoaderArg)
    /**
     * Marks that loading has begun, so the cache-first path in loadAllSources can run at most once
     * per controller.
     */
    private val loadStarted = AtomicBoolean(false)
    /**
     * Holds the running page load; loadAllSources returns early while it is active.
     */
    private var loadDisposable: Disposable? by DisposableDelegate()
    private val disposables = CompositeDisposable()
    /**
     * The lambdas read playlistRequester and items at call time, so later assignments are seen; a
     * selected position is scrolled to, other positions are only redrawn.
     */
    private val feedState = ClipFeedItemsPage(tab, { playlistRequester }, { currentItems() }) { position, selected ->
        if (selected) selector.scrollToPosition(position) else selector.notifyItemChanged(position)
    }

    private var items: List<ClipFeedItem> = emptyList()
    private val gridCache = ClipsComponent.get().gridHeaderCache()

    /**
     * Both values are set before the first top request and then taken once by takeTopVideoIds and
     * takeTopVideoItems.
     */
    @Volatile private var topVideoIds: List<Int>? = null
    @Volatile private var topVideoItems: List<ClipFeedCachedTopVideo>? = null
    /**
     * Created only when a page for an Interactive tab arrives in loadAllSources.
     */
    private var interactiveHandler: ClipInteractiveController? = null
    /**
     * title and isLoaded are written in mapPage on the request thread and read later in
     * doOnComplete, hence Volatile.
     */
    @Volatile private var title: String? = null
    @Volatile private var isLoaded = false
    private var playlistRequester: ClipFeedPlaylistRequester? = null

    /**
     * Order matters: the initial videos are shown first, then tab-specific setup runs, then NPS
     * events are watched. In the elvis chain the first non-null branch wins, so a SingleClip tab
     * that also has initial videos uses those videos and skips fetchVideoInfo.
     */
    init {
        // Negative fromPosition values are raised to 0; cacheInfo is passed only while the feed
        // cache feature is on.
        initialData?.takeIf { it.videos.isNotEmpty() }?.let { data ->
            loadFromSource(
                videos = data.videos,
                initialPosition = data.fromPosition.coerceAtLeast(0),
                cacheInfo = data.cacheInfo.takeIf { ClipsComponent.get().features().isFeedCacheEnabled() }
            )
        } ?: (tab as? ClipFeedTab.SingleClip)?.let {
            // loadFromSource shows the clip at once, and the asynchronous fetch replaces it with
            // fresh data when it returns.
            fetchVideoInfo(it.video)
            loadFromSource(listOf(it.video), 0, null)
        } ?: (tab as? ClipFeedTab.NewsfeedDiscoverMedia)?.let {
            fetchVideoInfo(it.video)
            loadFromSource(listOf(it.video), 0, null)
        }

        when (tab) {
            is ClipFeedTab.TopVideo -> {
                // The initial ids become exclusions for the first top request, and the cached top
                // videos are loaded before polling starts.
                topVideoIds = initialIds
                topVideoItems = loadTopVideos()
                refreshTopVideoStatus()
            }
            is ClipFeedTab.OriginalFromPlaylist -> createPlaylistRequester(tab, initialData)
            is ClipFeedTab.LivesTop -> refreshTopVideoStatus()
            is ClipFeedTab.ProfileLives -> if (!tab.isActive) initialData?.let { loadVideoList(it.videos) }
            else -> Unit
        }
        subscribeNpsEvents()
    }

    fun currentItems() = items

    fun selector(): ClipFeedListSelector = selector

    internal fun cacheSource(): ClipFeedItemFactory = itemsMapper

    fun seenKeys(): ClipFeedPager = pager

    fun setPaginationKey(key: PaginationKey) {
        paginationKey = key
    }

    /**
     * This is the single write path for the list, so the selector always gets the same list as the
     * field.
     */
    fun updateItems(newItems: List<ClipFeedItem>, clear: Boolean = false, isTopCache: Boolean = false) {
        items = newItems
        selector.setItems(newItems, clear, isTopCache)
    }

    /**
     * Fetches fresh data for the given videos and swaps in each current clip with a matching id;
     * for example, if only clip B of A, B, C comes back, the result is A, new B, C. Fetched videos
     * with no matching current clip are not added.
     */
    fun loadVideoList(videos: List<VideoFile>) {
        disposables.addDisposable(
            fetchVideoFeed(videos)
                .map { loaded ->
                    val newItems = itemsMapper.createItems(loaded)
                    currentItems().mapClips { clip -> newItems.find { it.id() == clip.id() } ?: clip }
                }
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe({ updateItems(it) }, L::error)
        )
    }

    /**
     * Requests the single video, builds an item, and replaces only the clip whose id equals the
     * video's full id.
     */
    fun fetchVideoInfo(video: VideoFile) {
        disposables.addDisposable(
            VideoByIdRequest.create(video.ownerId, video.videoId, video.accessKey).toSingle()
                .map { itemsMapper.createItem(it) }
                .map { clip -> currentItems().mapClips { if (it.id() == video.fullId()) clip else it } }
                .observeOn(AppSchedulers.main())
                .subscribe({ updateItems(it) }, L::error)
        )
    }

    /**
     * Registering with a permission means only senders holding it reach the receiver. Calls must
     * alternate, since unregisterReceiver throws for a receiver that is not registered; going
     * inactive also clears itemsMapper.
     */
    fun setActive(context: Context?, active: Boolean) {
        if (active) {
            context?.registerReceiver(receiver, filter, "com.syvitix.android.permission.21.ACCESS_DATA", null)
        } else {
            context?.unregisterReceiver(receiver)
            itemsMapper.clear()
        }
    }

    /**
     * Only Interactive items are reported, and nothing happens until an interactive handler
     * exists.
     */
    fun handleCloseNps(videoId: Int, item: ClipFeedItem) {
        if (item is ClipFeedItem.Interactive) {
            interactiveHandler?.onItemShown(item)?.subscribe()?.let { disposables.add(it) }
        }
    }

    /**
     * Each call adds a new video event subscription to disposables before the stored title is
     * reapplied.
     */
    fun refreshTitle() {
        subscribeVideoEvents()
        title?.let(selector::setTitle)
    }

    /**
     * Restarts paging from the chosen item. For example, choosing position 2 of 10 leaves a
     * one-item list with that item's id seeded in the pager, so it is not loaded again. A position
     * outside the list reloads the tab.
     */
    fun onItemSelected(position: Int) {
        ThreadUtils.checkMainThread()

        val item = items.getOrNull(position) ?: return reloadTab()
        paginationKey = PaginationKey.Empty
        pager.reset()
        pager.addIds(listOf(item.id()))

        updateItems(listOf(item))
        loadAllSources()
    }

    /**
     * For the top tab the given ids replace the stored exclusions before paging restarts.
     */
    fun onItemSelected(position: Int, videoIds: List<Int>) {
        ThreadUtils.checkMainThread()
        if (tab is ClipFeedTab.TopVideo) {
            topVideoIds = videoIds
        }
        onItemSelected(position)
    }

    /**
     * On the subscriptions tab any status change reloads the whole feed; on other tabs only the
     * owner status of the matching clips changes. A missing status extra reads as 0, meaning not a
     * friend, and a missing id ends handling.
     */
    private fun handleStatusIntent(intent: Intent?) {
        intent ?: return
        when (intent.action) {
            "com.syvitix.android.ACTION_FRIEND_STATUS_CHANGED", "com.syvitix.android.ACTION_GROUP_STATUS_CHANGED" -> {
                if (tab == ClipFeedTab.UserSubscriptions) {
                    reloadTab()
                    return
                }
                val ownerId = intent.getParcelableExtra<UserId>("id") ?: return
                val isFriend = intent.getIntExtra("status", 0) != 0
                updateItems(items.mapClips { it.withOwnerStatus(ownerId, isFriend) })
            }
        }
    }

    /**
     * Drops the stored load, disposes every other subscription, then clears the video cache.
     */
    fun onDestroy() {
        loadDisposable = null
        disposables.dispose()
        clearCache()
    }

    /**
     * The order matters: the loader stops, cached video data is cleared, key and pager go back to
     * empty, and the top cache is reread before the full load. fullLoad bypasses the LoadedFull
     * guard in loadAllSources.
     */
    fun reloadTab() {
        cancelLoad()
        clearCache()
        loadDisposable = null
        paginationKey = PaginationKey.Empty
        pager.reset()
        topVideoItems = loadTopVideos()
        loadAllSources(fullLoad = true)
    }

    /**
     * Maps the tab to data source params and returns a stream of pairs of next pagination key and
     * new items; most branches go through requestPage or mapPage.
     */
    fun buildSource(offset: Int, seed: Int?): Observable<Pair<PaginationKey, List<ClipFeedItem>>> =
        when (val params = ClipsDataSourceParamsFactory.fromTab(tab)) {
            is ClipsListDataSourceParams.Top -> {
                // With offset 0, cachedCount and cachedSeed are both null; with offset 7 and seed
                // 42 the request gets 7 and 42, so the server can continue after the cached items.
                val pageSize = ClipsComponent.get().features().topFeedConfig().pageSize()
                val cachedCount = offset.takeIf { it > 0 }
                val cachedSeed = if (offset > 0) seed else null
                // The take calls clear the stored values, so only the first top request sends
                // these exclusions.
                val topParams = params.withExclusions(takeTopVideoIds(), takeTopVideoItems()?.map { it.videoId() })
                requestPage(ClipsFeedRequest(ownerId, paginationKey, topParams, pageSize, cachedCount, cachedSeed), ::applyBlocks)
            }
            is ClipsListDataSourceParams.Mask,
            is ClipsListDataSourceParams.Video,
            is ClipsListDataSourceParams.Audio,
            is ClipsListDataSourceParams.Compilation,
            is ClipsListDataSourceParams.Hashtag,
            is ClipsListDataSourceParams.GeoPlace -> requestPage(ClipsFeedRequest(ownerId, paginationKey, params))
            is ClipsListDataSourceParams.Interactive -> requestPage(ClipsInteractiveRequest(params.id))
            is ClipsListDataSourceParams.Profile -> requestPage(ClipsProfileList(params.ownerId, paginationKey))
            is ClipsListDataSourceParams.NewsFeed -> requestPage(ClipsNewsfeedRequest(paginationKey))
            is ClipsListDataSourceParams.LikedClips -> requestPage(ClipsLikedRequest(paginationKey))
            is ClipsListDataSourceParams.ProfileLives ->
                LiveVideosRequest(
                    params.ownerId,
                    paginationKey = paginationKey,
                    platform = "mobile",
                    status = if (params.isActive) "active" else "ended"
                )
                    .toObservable()
                    .concatMapSingle { page ->
                        val (videos, key) = page
                        // Each page's videos are fetched again through fetchVideoFeed, and the
                        // page's key is kept with the items built from them.
                        fetchVideoFeed(videos).map { loaded -> key to itemsMapper.createItems(loaded) }
                    }
            is ClipsListDataSourceParams.LivesTop -> requestPage(ClipsLivesTopRequest(paginationKey.value))
            is ClipsListDataSourceParams.Search ->
                if (ClipsSearchComponent.get().features().isCatalogSearchEnabled()) {
                    // The catalog flag decides between the catalog source and the plain search
                    // request.
                    mapPage(CatalogClipsSource(params.query, paginationKey, false).load())
                } else {
                    requestPage(ClipsSearchRequest(params.query, paginationKey))
                }
            is ClipsListDataSourceParams.CatalogVideo -> mapPage(CatalogClipsSource(params.sectionId, paginationKey).load())
            is ClipsListDataSourceParams.MusicTemplate -> mapPage(MusicTemplateClipsSource(params.templateId, paginationKey).load())
            is ClipsListDataSourceParams.OriginalsFromPlaylist -> {
                // A missing requester or one with no more videos yields one empty LoadedFull page,
                // which ends paging.
                if (playlistRequester?.hasMore() != true) {
                    Observable.just<Pair<PaginationKey, List<ClipFeedItem>>>(PaginationKey.LoadedFull to emptyList())
                } else {
                    // Falls back to params.offset when nextOffset gives null, and requests 5
                    // videos. The stored key is passed through unchanged, so when paging stops
                    // depends on the requester.
                    val playlistOffset = playlistRequester?.nextOffset() ?: params.offset
                    VideoRequests.playlistVideos(UserId(params.ownerId.toLong()), params.playlistId.toInt(), playlistOffset, 5)
                        .toObservable()
                        .doOnNext { playlistRequester?.setTotal(it.total()) }
                        .map { paginationKey to itemsMapper.createItems(it.toList()) }
                }
            }
        }

    fun removeOwnerClips(id: UserId) {
        updateItems(items.filterClips { it.video().ownerId != id })
    }

    fun removeClip(clipId: String) {
        updateItems(items.filterClips { it.id() != clipId })
    }

    /**
     * The block is matched by identity with the condition; removal runs in the scroll callback,
     * after the view has moved past it.
     */
    fun removeExternalNps(condition: ExternalNpsCondition) {
        val blockIndex = items.indexOfFirst { it is ClipFeedItem.Nps.External && it.condition() === condition }
        if (blockIndex >= 0) {
            selector.scrollToPosition(blockIndex + 1) {
                updateItems(currentItems().withRemoved(blockIndex))
            }
        }
    }

    /**
     * Skipped when there is no finished id or at most one item. Items the selector reports as
     * visible stay even if their live has ended.
     */
    private fun removeFinishedLives(finishedIds: Set<Int>) {
        if (finishedIds.isNotEmpty() && items.size > 1) {
            val visibleItems = selector.visibleItems()
            updateItems(items.filterItems { item ->
                item in visibleItems || !(item is ClipFeedItem.Clip && item.video().videoId in finishedIds)
            })
        }
    }

    /**
     * A sole item is never removed. In the cached top feed all clips of the owner go; otherwise
     * only the clip with the video's full id goes.
     */
    private fun onVideoRemoved(video: VideoFile) {
        if (items.size == 1) return
        if (useTopVideoCache) {
            removeOwnerClips(video.ownerId)
        } else {
            removeClip(video.fullId())
        }
    }

    /**
     * Ids are sent as owner_video strings; a failed request gives an empty list, so polling goes
     * on with nothing removed.
     */
    fun loadLiveStatuses(videos: Set<Pair<UserId, Int>>): Single<List<VideoVideoLiveStatusItemDto>> {
        if (videos.isEmpty()) {
            return Single.just(emptyList())
        }
        val service = VideoApi.service()
        val ids = videos.map { (userId, videoId) -> "${userId.value}_$videoId" }
        return service.getLiveStatus(ids).toSingle().onErrorReturnItem(emptyList())
    }

    private fun cancelLoad() = feedLoader.reset()

    /**
     * A match such as "/clip-12_34" anywhere in the link goes to the interactive handler, and
     * nothing happens if none exists; other links open as URLs.
     */
    fun openLink(position: Int, link: String) {
        if (Regex("/clip([-0-9]+)_([0-9]+)").find(link)?.value != null) {
            interactiveHandler?.openClip(position, link)
        } else {
            selector.openUrl(link)
        }
    }

    /**
     * Inserts right after position. For example, with 4 items and position 3, insertIndex 4 is not
     * below the size, so the block is appended; with position 1 it goes to index 2.
     */
    fun insertExternalNps(condition: ExternalNpsCondition, position: Int) {
        val insertIndex = position + 1
        val block = ClipFeedItem.Nps.External(condition)
        if (insertIndex >= items.size) {
            updateItems(items + block)
        } else {
            val list = items.toMutableList()
            list.add(insertIndex, block)
            updateItems(list)
        }
        helper.onExternalNpsShown(condition)
    }

    fun createPlaylistRequester(tab: ClipFeedTab.OriginalFromPlaylist, initialData: ClipFeedInitialData?) {
        playlistRequester = ClipFeedPlaylistRequester(
            tab = tab,
            currentItems = { currentItems() },
            initialData = initialData
        )
    }

    /**
     * Stores a profile header for each clip whose owner has a uid, keyed by the profile grid
     * params string, so a later profile grid can show the header at once.
     */
    private fun cacheOwnerHeaders(newItems: List<ClipFeedItem>) {
        for (item in newItems) {
            val clip = item as? ClipFeedItem.Clip ?: continue
            val video = clip.video()
            val owner = video.owner
            if (owner?.uid != null) {
                gridCache.put(
                    ClipGridParams.OnlyId.Profile(video.ownerId).toString(),
                    GridHeaderMemCache.HeaderCache.ProfileHeader(owner)
                )
            }
        }
    }

    /**
     * The cache config decides whether the new clips cache or the older storage is cleared.
     */
    fun clearCache() {
        val cacheHolder = VideoCacheHolder
        if (cacheHolder.config().isNewCacheEnabled()) {
            cacheHolder.cache().clear(VideoCacheIdImpl.CLIPS)
        } else {
            ClipsVideoStorage.clear()
        }
    }

    /**
     * Shows the starting video at once, marks every id as seen, then builds the full list on the
     * io scheduler and replaces the list with it. initialPosition must be inside videos, or the
     * index access throws.
     */
    fun loadFromSource(videos: List<VideoFile>, initialPosition: Int, cacheInfo: ClipFeedCacheInfo? = null) {
        updateItems(items + itemsMapper.createItem(videos[initialPosition], cacheInfo), isTopCache = true)
        pager.addIds(videos.map { it.fullId() })
        disposables.addDisposable(
            Single.fromCallable { itemsMapper.createItems(videos, cacheInfo) }
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe({ updateItems(it) }, L::error)
        )
    }

    fun requestPage(
        request: ApiRequest<ClipsPage>,
        itemsModifier: ((ClipsPage, List<ClipFeedItem>) -> List<ClipFeedItem>)? = null
    ): Observable<Pair<PaginationKey, List<ClipFeedItem>>> =
        mapPage(request.toObservable(), itemsModifier)

    /**
     * Records the page title and loaded flag as a side effect, then builds items; applyBlocks is
     * one modifier that merges server blocks into the items.
     */
    fun mapPage(
        source: Observable<ClipsPage>,
        itemsModifier: ((ClipsPage, List<ClipFeedItem>) -> List<ClipFeedItem>)? = null
    ): Observable<Pair<PaginationKey, List<ClipFeedItem>>> =
        source.map { page ->
            title = page.title
            isLoaded = page.isLoaded
            val newItems = itemsMapper.createItems(page.videos)
            if (itemsModifier != null) page.paginationKey to itemsModifier(page, newItems) else page.paginationKey to newItems
        }

    /**
     * Takes the first cached value for the cache key; if none arrives within 10 ms an empty list
     * is used, and the seed is passed to the item factory.
     */
    fun loadCacheItems(seed: Int?): Maybe<List<ClipFeedItem.Clip>> {
        val repository = feedRepository
        return repository.observe(repository.settings.cacheKey()).firstElement()
            .timeout(10L, TimeUnit.MILLISECONDS, AppSchedulers.io(), Maybe.just(emptyList()))
            .flatMap { cache -> Maybe.just(itemsMapper.createCachedItems(cache, seed)) }
    }

    fun subscribeNpsEvents() {
        disposables.addDisposable(
            npsStateHolder.observeEvents()
                .observeOn(AppSchedulers.main())
                .doOnNext { event ->
                    val found = currentItems().findIndexed { it is ClipFeedItem.Nps && it.matches(event) }
                    if (found != null) {
                        val index = found.first
                        // A block counts as current only when it is selected and not the last
                        // item. For example, with 5 items an NPS block at index 4 is never
                        // current, so a CLOSED event removes it without scrolling.
                        val isCurrent = index < currentItems().lastIndex && index == selector.currentPosition()
                        when (event.type) {
                            InternalNpsStateHolder.NpsEventType.CLOSED ->
                                if (isCurrent) {
                                    selector.scrollToPosition(index + 1) {
                                        updateItems(currentItems().withRemoved(index))
                                    }
                                } else {
                                    updateItems(currentItems().withRemoved(index))
                                }
                            InternalNpsStateHolder.NpsEventType.FINISHED ->
                                if (isCurrent) {
                                    selector.scrollToPosition(index + 1)
                                }
                            else -> Unit
                        }
                    }
                }
                .subscribe()
        )
    }

    fun setClipsVisible(visible: Boolean) {
        items.forEachClip { it.setVisible(visible) }
    }

    // Polls the live status of the shown streams and drops the ones that have ended.
    fun refreshTopVideoStatus() {
        disposables.addDisposable(
            Single.fromCallable { items }
                .map { list ->
                    list.filterIsInstance<ClipFeedItem.Clip>()
                        .mapTo(LinkedHashSet()) { it.video().ownerId to it.video().videoId }
                }
                .flatMap { loadLiveStatuses(it) }
                .toObservable()
                .repeatWhen(RepeatWithDelay(5000))
                .observeOn(AppSchedulers.main())
                .subscribe { statuses ->
                    val finishedIds = LinkedHashSet<Int>()
                    for (dto in statuses) {
                        // Only FINISHED and DELETED statuses count as ended.
                        val finished = dto.status == VideoLiveStatusDto.FINISHED || dto.status == VideoLiveStatusDto.DELETED
                        val id = if (finished) dto.id else null
                        if (id != null) {
                            finishedIds.add(id)
                        }
                    }
                    removeFinishedLives(finishedIds)
                }
        )
    }

    /**
     * Pages without blocks keep their items unchanged; otherwise the mapped block items are merged
     * by itemFilter.
     */
    private fun applyBlocks(page: ClipsPage, newItems: List<ClipFeedItem>): List<ClipFeedItem> {
        val blocks = page.blocks ?: return newItems
        return itemFilter.merge(newItems, blocks.items().flatMap { mapper.map(it) })
    }

    /**
     * Returns the cached top videos only for the cached top feed while the cache config is on,
     * otherwise null.
     */
    fun loadTopVideos(): List<ClipFeedCachedTopVideo>? =
        if (useTopVideoCache && ClipsComponent.get().features().topVideoCacheConfig().isEnabled()) {
            tabInteractor.topVideoCache()?.items()
        } else {
            null
        }

    /**
     * Reads and clears under the lock, so of two racing callers only one gets the list.
     */
    fun takeTopVideoItems(): List<ClipFeedCachedTopVideo>? = synchronized(this) {
        val list = topVideoItems
        topVideoItems = null
        list
    }

    /**
     * Removal-type events share onVideoRemoved, and the visible views refresh after every event,
     * including unmatched ones.
     */
    fun subscribeVideoEvents() {
        disposables.addDisposable(
            VideoEvents.observe()
                .observeOn(AppSchedulers.main())
                .subscribe({ event ->
                    when (event) {
                        is VideoRemovedEvent -> onVideoRemoved(event.video())
                        is VideoHiddenEvent -> onVideoRemoved(event.video())
                        is VideoReportedEvent -> onVideoRemoved(event.video())
                        is VideoUpdatedEvent -> onClipUpdated(event)
                        is VideoReplacedEvent -> onClipReplaced(event)
                        is VideoListChangedEvent -> updateItems(currentItems())
                        is OwnerBlockedEvent -> onOwnerBlocked(event)
                        else -> Unit
                    }
                    selector.refreshVisible()
                }, L::error)
        )
    }

    fun itemsProvider(): ClipFeedItemsProvider = feedState

    fun positionListener(): ClipFeedPositionListener = feedState

    fun takeTopVideoIds(): List<Int>? = synchronized(this) {
        val list = topVideoIds
        topVideoIds = null
        list
    }

    /**
     * Requests extended data for the given videos as owner_video ids, with count set to the list
     * size and the standard video fields added.
     */
    private fun fetchVideoFeed(vids: List<VideoFile>): Single<List<VideoFile>> =
        FeedRequest(
            paginationKey = PaginationKey.Empty,
            count = vids.size
        ).apply {
            putList("videos", vids.map { "${it.ownerId}_${it.videoId}" })
            putInt("extended", 1)
            ApiFields.addVideoFields(this)
        }
            .toSingle()
            .map { it.items }

    /**
     * Loads the next page, or the whole feed when fullLoad is set. It returns early while a load
     * runs or, unless fullLoad, after LoadedFull. The pager filters the new items and its result
     * decides between reload, end, or adding items.
     */
    fun loadAllSources(fullLoad: Boolean = false) {
        if (loadDisposable?.isActive() == true) return
        if (paginationKey is PaginationKey.LoadedFull && !fullLoad) return
        if (fullLoad) {
            selector.showReloading()
        }
        ClipsFeedLoadTracker.onLoadStarted()

        // getAndSet marks loading as started even when the cache path does not apply.
        val isFirstLoad = !loadStarted.getAndSet(true) && useTopVideoCache
        var cacheItems: List<ClipFeedItem.Clip> = emptyList()
        val seed: Int?
        // On the first top feed load the cached items are shown before the network page arrives.
        if (isFirstLoad) {
            // The seed lies in 1 until Int.MAX_VALUE, exclusive, and stays null when the feed
            // cache feature is off.
            seed = if (ClipsComponent.get().features().isFeedCacheEnabled()) Random.nextInt(1, Int.MAX_VALUE) else null
            // Blocks the calling thread for at most the 10 ms timeout in loadCacheItems; duplicate
            // ids are dropped.
            cacheItems = loadCacheItems(seed).blockingGetOrNull()?.distinctBy { it.id() }.orEmpty()
            if (cacheItems.isNotEmpty()) {
                updateItems(cacheItems, clear = true, isTopCache = true)
            }
        } else {
            seed = null
        }

        // Cached ids go into the pager on the io scheduler before the request, so the first page
        // skips them; the seed is sent only when cached items were shown.
        val requestSource = Completable.fromAction { pager.addIds(cacheItems.map { it.id() }) }
            .subscribeOn(AppSchedulers.io())
            .andThen(buildSource(cacheItems.size, if (cacheItems.isNotEmpty()) seed else null))

        loadDisposable = requestSource
            .doOnSubscribe {
                selector.showError(false)
                // The loading view shows only for a normal load with no cached items on screen.
                if (!fullLoad && cacheItems.isEmpty()) {
                    selector.showLoading()
                }
            }
            .observeOn(AppSchedulers.io())
            .map { (key, newItems) -> key to pager.filterLoaded(newItems) { it.id() } }
            .observeOn(AppSchedulers.main(), true)
            .doFinally { ClipsFeedLoadTracker.onLoadFinished() }
            .doOnError { L.error(it) }
            .doOnComplete {
                title?.let(selector::setTitle)
                selector.setLoaded(isLoaded)
                selector.onLoadCompleted()
            }
            .doOnNext { (_, result) ->
                if (result is ClipFeedPager.Result.Items) {
                    cacheOwnerHeaders(result.items())
                }
            }
            .subscribe({ (key, result) ->
                when (result) {
                    is ClipFeedPager.Result.Reload -> reloadTab()
                    is ClipFeedPager.Result.End -> {
                        paginationKey = PaginationKey.LoadedFull
                        selector.onPageLoaded()
                    }
                    is ClipFeedPager.Result.Items -> {
                        selector.onPageLoaded()
                        // On an Interactive tab the items go to the new controller, which updates
                        // the list through the given callbacks, instead of being appended here.
                        if (tab is ClipFeedTab.Interactive) {
                            interactiveHandler = ClipInteractiveController(
                                tab,
                                result.items().filterIsInstance<ClipFeedItem.Interactive>(),
                                { currentItems() },
                                { newItems -> updateItems(newItems) },
                                { reloadTab() }
                            )
                        } else if (fullLoad) {
                            // A full load stops the loader and replaces the list with clear set.
                            cancelLoad()
                            updateItems(result.items(), clear = true)
                        } else {
                            updateItems(currentItems() + result.items())
                        }
                        paginationKey = key
                        // A list of one item, for example after onItemSelected, has nothing to
                        // scroll to, so the next page is requested at once while the feed is not
                        // finished.
                        if (currentItems().size == 1 && paginationKey !is PaginationKey.LoadedFull) {
                            loadDisposable?.dispose()
                            loadAllSources()
                        } else if (currentItems().isEmpty()) {
                            selector.showEmpty()
                        }
                    }
                }
            }, {
                L.error(it)
                selector.showError(true)
            })
    }

    /**
     * Refetches the clip at position, replaces it, then keeps paging; a missing or non-clip item,
     * or a failed request, reloads the tab.
     */
    fun refreshFromPosition(position: Int) {
        ThreadUtils.checkMainThread()
        val clip = items.getOrNull(position) as? ClipFeedItem.Clip ?: return reloadTab()
        clearCache()
        loadDisposable = VideoByIdRequest.create(clip.video().ownerId, clip.video().videoId, clip.video().accessKey).toSingle()
            .observeOn(AppSchedulers.main())
            .doOnSuccess { video ->
                updateItems(currentItems().mapClips { if (it.id() == clip.id()) itemsMapper.createItem(video) else it })
            }
            .subscribe({ loadAllSources() }, { reloadTab() })
    }

    /**
     * Removes all clips of the blocked owner, and reloads when nothing is left.
     */
    private fun onOwnerBlocked(event: OwnerBlockedEvent) {
        val list = items.filterClips { it.video().ownerId != event.ownerId() }
        if (list.isEmpty()) {
            reloadTab()
        } else {
            updateItems(list)
        }
    }

    /**
     * The list is not changed; only itemCache and helper are told about the updated clip.
     */
    private fun onClipUpdated(event: VideoUpdatedEvent) {
        val clip = items.findClip { it.id() == event.video().fullId() }
        if (clip != null) {
            itemCache.update(clip)
            helper.onClipUpdated(clip)
        }
    }

    /**
     * Replaces the clip with the same id by a new item built from the event's video; without a
     * match nothing changes.
     */
    private fun onClipReplaced(event: VideoReplacedEvent) {
        val index = items.indexOfClip { it.id() == event.video().fullId() }.takeIf { it >= 0 }
        if (index != null) {
            updateItems(items.withReplaced(index, itemsMapper.createItem(event.video())))
        }
    }
}
