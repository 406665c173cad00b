package shared

import com.vk.api.base.ApiRequest
import com.vk.api.clips.PaginationKey
import com.vk.api.generated.video.dto.VideoLiveStatusDto
import com.vk.api.generated.video.dto.VideoVideoLiveStatusItemDto
import com.vk.clips.viewer.api.routing.models.ClipFeedInitialData
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.shortvideo.ClipsListDataSourceParams
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** What a clips feed list opens with: its tab, the owner, the videos to start from, the ids to leave out. */
class ClipFeedArgs @JvmOverloads constructor(
    private val tab: ClipFeedTab,
    private val ownerId: UserId? = null,
    private val initialData: ClipFeedInitialData? = null,
    private val ids: List<Int>? = null,
) {
    fun tab(): ClipFeedTab = tab

    fun ownerId(): UserId? = ownerId

    fun initialData(): ClipFeedInitialData? = initialData

    fun ids(): List<Int>? = ids
}

/** Where the feed's items are shown: the list view the controller drives. */
interface ClipFeedListSelector {
    fun setItems(items: List<ClipFeedItem>, clear: Boolean, isTopCache: Boolean)

    fun scrollToPosition(position: Int)

    /** Scrolls to the position, then runs [then]. */
    fun scrollToPosition(position: Int, then: () -> Unit)

    fun notifyItemChanged(position: Int)

    fun currentPosition(): Int

    fun visibleItems(): Collection<ClipFeedItem>

    fun refreshVisible()

    fun setTitle(title: String)

    fun openUrl(url: String)

    fun showLoading()

    fun showReloading()

    fun showError(show: Boolean)

    fun showEmpty()

    fun setLoaded(loaded: Boolean)

    fun onPageLoaded()

    fun onLoadCompleted()
}

/** The clips the feed shows, by id, so that an updated clip is seen by every screen that holds it. */
class ClipFeedCache {
    private val clips = ConcurrentHashMap<String, ClipFeedItem.Clip>()

    fun update(clip: ClipFeedItem.Clip) {
        clips[clip.id()] = clip
    }

    fun get(id: String): ClipFeedItem.Clip? = clips[id]
}

/** Where the feed was opened from, for the items it makes. */
data class FeedLoaderArg(val ref: String? = null)

/** The running load of a feed list; [reset] cancels it. */
class FeedLoader {
    @Volatile
    var current: Disposable? = null

    fun reset() {
        current?.dispose()
        current = null
    }
}

/** The feed's cached clips by cache key, kept between openings of the feed. */
class ClipFeedRepository(val settings: Settings = Settings()) {
    private val lists = ConcurrentHashMap<String, BehaviorSubject<List<VideoFile>>>()

    class Settings(private val cacheKey: String = "clips_top_feed") {
        fun cacheKey(): String = cacheKey
    }

    fun put(key: String, videos: List<VideoFile>) {
        lists.getOrPut(key) { BehaviorSubject.create() }.onNext(videos)
    }

    /** The cached clips of the key: the current list, then each change. */
    fun observe(key: String): Observable<List<VideoFile>> = lists.getOrPut(key) { BehaviorSubject.create() }
}

/** A top video the app cached, to leave out of the next top page. */
class ClipFeedCachedTopVideo(private val ownerId: UserId, private val videoId: Int) {
    fun ownerId(): UserId = ownerId

    fun videoId(): Int = videoId
}

/** The feed tabs' shared state: the top videos the app cached. */
class ClipFeedTabInteractor {
    class TopVideoCache(private val items: List<ClipFeedCachedTopVideo>) {
        fun items(): List<ClipFeedCachedTopVideo> = items
    }

    @Volatile
    private var topVideoCache: TopVideoCache? = null

    fun setTopVideoCache(cache: TopVideoCache?) {
        topVideoCache = cache
    }

    fun topVideoCache(): TopVideoCache? = topVideoCache
}

/** Merges the clips of a page's blocks into its clips: the block clips not already there go last. */
class ClipFeedItemFilter {
    fun merge(items: List<ClipFeedItem>, blockItems: List<ClipFeedItem>): List<ClipFeedItem> {
        val ids = items.mapTo(HashSet()) { it.id() }
        return items + blockItems.filter { ids.add(it.id()) }
    }
}

/** Makes feed items of a page's block. */
class ClipFeedItemsMapper {
    fun map(block: ClipsBlock): List<ClipFeedItem> = block.videos.map { ClipFeedItem.Clip(it) }
}

/**
 * The ids the feed list has shown: a loaded page keeps only the items not shown yet. An empty page
 * ends the list; a search list whose page holds only shown items asks for a reload.
 */
class ClipFeedPager(private val isSearch: Boolean) {
    private val ids = LinkedHashSet<String>()

    sealed class Result {
        object Reload : Result()

        object End : Result()

        class Items(private val items: List<ClipFeedItem>) : Result() {
            fun items(): List<ClipFeedItem> = items
        }
    }

    @Synchronized
    fun reset() {
        ids.clear()
    }

    @Synchronized
    fun addIds(newIds: List<String>) {
        ids.addAll(newIds)
    }

    @Synchronized
    fun filterLoaded(items: List<ClipFeedItem>, idOf: (ClipFeedItem) -> String): Result {
        if (items.isEmpty()) return Result.End
        val fresh = items.filter { ids.add(idOf(it)) }
        if (fresh.isEmpty()) return if (isSearch) Result.Reload else Result.End
        return Result.Items(fresh)
    }
}

/** The items of the feed list, for the views that show them. */
interface ClipFeedItemsProvider {
    fun items(): List<ClipFeedItem>
}

/** Told when the feed list's position changes. */
interface ClipFeedPositionListener {
    fun onPositionChanged(position: Int, selected: Boolean)
}

/** The feed list's page: its items and its position, handed on to [onPosition]. */
class ClipFeedItemsPage(
    private val tab: ClipFeedTab,
    private val playlistRequester: () -> ClipFeedPlaylistRequester?,
    private val items: () -> List<ClipFeedItem>,
    private val onPosition: (Int, Boolean) -> Unit,
) : ClipFeedItemsProvider, ClipFeedPositionListener {
    override fun items(): List<ClipFeedItem> = items.invoke()

    override fun onPositionChanged(position: Int, selected: Boolean) {
        onPosition(position, selected)
    }

    fun tab(): ClipFeedTab = tab

    fun playlistRequester(): ClipFeedPlaylistRequester? = playlistRequester.invoke()
}

/** Pages through an original's playlist: the offset of the next page, until the total is reached. */
class ClipFeedPlaylistRequester(
    private val tab: ClipFeedTab.OriginalFromPlaylist,
    private val currentItems: () -> List<ClipFeedItem>,
    initialData: ClipFeedInitialData?,
) {
    @Volatile
    private var total: Int? = null
    /** The clips the feed opened with come before the tab's offset. */
    private val start = tab.offset - (initialData?.videos?.size ?: 0)

    fun setTotal(total: Int) {
        this.total = total
    }

    /** The offset after the clips the feed holds. */
    fun nextOffset(): Int? = start + currentItems().count { it is ClipFeedItem.Clip }

    fun hasMore(): Boolean = total.let { it == null || (nextOffset() ?: 0) < it }
}

/** The interactive clips of a series: shown ones are marked, links to clips of the series open them. */
class ClipInteractiveController(
    private val tab: ClipFeedTab.Interactive,
    private val items: List<ClipFeedItem.Interactive>,
    private val currentItems: () -> List<ClipFeedItem>,
    private val updateItems: (List<ClipFeedItem>) -> Unit,
    private val reload: () -> Unit,
) {
    private val shown = LinkedHashSet<String>()

    init {
        updateItems(items)
    }

    fun onItemShown(item: ClipFeedItem.Interactive): Completable = Completable.fromAction { synchronized(shown) { shown.add(item.id()) } }

    /** Opens the clip of the link (/clip<owner>_<video>): scrolls the list to it, or reloads the series. */
    fun openClip(position: Int, link: String) {
        val id = Regex("/clip([-0-9]+_[0-9]+)").find(link)?.groupValues?.get(1) ?: return
        val list = currentItems()
        val index = list.indexOfFirst { it.id() == id }
        if (index < 0) {
            reload()
        } else if (index != position) {
            updateItems(list.subList(index, list.size) + list.subList(0, index))
        }
    }

    fun tab(): ClipFeedTab.Interactive = tab
}

/** Which list a feed tab loads. */
object ClipsDataSourceParamsFactory {
    fun fromTab(tab: ClipFeedTab): ClipsListDataSourceParams = when (tab) {
        is ClipFeedTab.TopVideo, is ClipFeedTab.UserSubscriptions -> ClipsListDataSourceParams.Top()
        is ClipFeedTab.LikedClips -> ClipsListDataSourceParams.LikedClips
        is ClipFeedTab.NewsFeed -> ClipsListDataSourceParams.NewsFeed
        is ClipFeedTab.Originals -> ClipsListDataSourceParams.CatalogVideo("originals")
        is ClipFeedTab.LivesTop -> ClipsListDataSourceParams.LivesTop
        is ClipFeedTab.Search -> ClipsListDataSourceParams.Search(tab.query)
        is ClipFeedTab.Hashtag -> ClipsListDataSourceParams.Hashtag(tab.hashtag)
        is ClipFeedTab.Profile -> ClipsListDataSourceParams.Profile(tab.ownerId)
        is ClipFeedTab.ProfileLives -> ClipsListDataSourceParams.ProfileLives(tab.ownerId, tab.isActive)
        is ClipFeedTab.SingleClip -> ClipsListDataSourceParams.Video(tab.video.ownerId, tab.video.videoId)
        is ClipFeedTab.NewsfeedDiscoverMedia -> ClipsListDataSourceParams.Video(tab.video.ownerId, tab.video.videoId)
        is ClipFeedTab.Interactive -> ClipsListDataSourceParams.Interactive(tab.id)
        is ClipFeedTab.OriginalFromPlaylist -> ClipsListDataSourceParams.OriginalsFromPlaylist(tab.ownerId, tab.playlistId, tab.offset)
        is ClipFeedTab.CatalogClip.SearchCatalogClip ->
            tab.searchParams?.let { ClipsListDataSourceParams.Search(it) } ?: ClipsListDataSourceParams.CatalogVideo(tab.sectionId)
    }
}

/** Counts the feed loads in flight. */
object ClipsFeedLoadTracker {
    private val running = AtomicInteger()

    fun onLoadStarted() {
        running.incrementAndGet()
    }

    fun onLoadFinished() {
        running.updateAndGet { (it - 1).coerceAtLeast(0) }
    }

    fun isLoading(): Boolean = running.get() > 0
}

/** A property that holds a disposable and disposes the old one when a new one (or null) is set. */
class DisposableDelegate : ReadWriteProperty<Any?, Disposable?> {
    private var value: Disposable? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): Disposable? = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Disposable?) {
        val old = this.value
        this.value = value
        if (old !== value) old?.dispose()
    }
}

/** For repeatWhen: repeats the source [delayMs] after each completion. */
class RepeatWithDelay(private val delayMs: Long) : Function<Observable<Any>, ObservableSource<*>> {
    override fun apply(completions: Observable<Any>): ObservableSource<*> = completions.delay(delayMs, TimeUnit.MILLISECONDS)
}

/** The clips search's settings. */
class ClipsSearchComponent private constructor() {
    class Features {
        /** Whether the clips search loads through the catalog; the app searches with shortVideo.search. */
        fun isCatalogSearchEnabled(): Boolean = false
    }

    private val features = Features()

    fun features(): Features = features

    companion object {
        private val instance by lazy { ClipsSearchComponent() }

        @JvmStatic
        fun get(): ClipsSearchComponent = instance
    }
}

/** The clips of a catalog section (catalog.getSection), or of a search in the catalog. */
class CatalogClipsSource @JvmOverloads constructor(
    private val sectionOrQuery: String,
    private val key: PaginationKey,
    private val isSection: Boolean = true,
) {
    fun load(): Observable<ClipsPage> =
        object : ApiRequest<ClipsPage>("catalog.getSection") {
            override fun parseResponse(r: JSONObject): ClipsPage {
                val response = r.getJSONObject("response")
                val section = response.optJSONObject("section")
                val key = PaginationKey.fromNextFrom(section?.optString("next_from")?.takeIf { section.has("next_from") })
                return ClipsPage(ClipsPage.parseVideos(response.optJSONArray("videos")), key, section?.optString("title"))
            }
        }.apply {
            param(if (isSection) "section_id" else "query", sectionOrQuery)
            param("start_from", key.value)
        }.toObservable()
}

/** The video API's service calls. */
object VideoApi {
    class Service {
        /** The statuses of live streams by their ids (owner_video). */
        fun getLiveStatus(ids: List<String>): ApiRequest<List<VideoVideoLiveStatusItemDto>> =
            object : ApiRequest<List<VideoVideoLiveStatusItemDto>>("video.getLiveStatus") {
                override fun parseResponse(r: JSONObject): List<VideoVideoLiveStatusItemDto> {
                    val items = r.optJSONObject("response")?.optJSONArray("items") ?: return emptyList()
                    return (0 until items.length()).mapNotNull { items.optJSONObject(it) }
                        .map { VideoVideoLiveStatusItemDto(it.optInt("id"), VideoLiveStatusDto.of(it.optString("status"))) }
                }
            }.apply { param("videos", ids.joinToString(",")) }
    }

    private val service = Service()

    fun service(): Service = service
}

fun <T : Any> Maybe<T>.blockingGetOrNull(): T? = try {
    blockingGet()
} catch (e: RuntimeException) {
    null
}

/** The index and the first item that matches, or null. */
inline fun <T> List<T>.findIndexed(predicate: (T) -> Boolean): Pair<Int, T>? {
    forEachIndexed { index, item -> if (predicate(item)) return index to item }
    return null
}

fun <T> List<T>.withRemoved(index: Int): List<T> = toMutableList().apply { removeAt(index) }

fun <T> List<T>.withReplaced(index: Int, item: T): List<T> = toMutableList().apply { set(index, item) }
