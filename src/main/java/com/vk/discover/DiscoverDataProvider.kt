/*
 * Serves discover feed data: a list of categories, the item section for each category, and full
 * news-entry sections. Each is read from the persistent SerializerCache when it is still fresh,
 * and fetched from the API otherwise. A section's info and items are stored under two JSON keys
 * built by DiscoverId.toCacheKey, and the categories list is stored without any section contents.
 * In-flight item and category requests are shared through replayed observables, which are dropped
 * once they emit or fail. Going to the background flags temporary sections, and the next read of
 * one then wipes every persisted temporary key.
 */
package com.vk.discover

import android.content.res.Resources
import android.net.Uri
import com.vk.api.base.ApiRequest
import com.vk.api.discover.DiscoverCategoriesGet
import com.vk.api.discover.DiscoverItemsGetCustom
import com.vk.api.discover.DiscoverItemsGetDefault
import common.SerializerCache
import com.vk.common.lifecycle.ForegroundListener
import com.vk.core.concurrent.AppSchedulers
import com.vk.core.extensions.subscribeSilently
import com.vk.core.serialize.Serializer
import com.vk.core.util.RxUtil
import com.vk.dto.common.data.VKList
import com.vk.dto.discover.DiscoverCategory
import com.vk.dto.discover.DiscoverCategoryType
import com.vk.dto.discover.DiscoverIntent
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.imageloader.ImageLoader
import com.vk.log.L
import com.vk.newsfeed.settings.NewsfeedSettings
import com.syvitix.android.api.newsfeed.NewsfeedDiscoverGet
import com.syvitix.android.auth.VkAccountManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import org.json.JSONObject

/**
 * Every caller shares this one object, so the maps and flags below hold state for the whole
 * process until clearAll resets the in-memory parts.
 */
object DiscoverDataProvider : ForegroundListener, Runnable {
    /**
     * Cache keys of temporary sections; they are dropped on the first read
     * after the app has left the foreground
     */
    private val temporaryCache = TemporaryCache()

    /**
     * Shared item requests per section, removed once they emit or fail
     */
    private val itemsCache = HashMap<DiscoverId, Observable<DiscoverItemsContainer>>()
    /**
     * Shared categories request. requestCategories reuses it when called with force set, and the
     * request sets this field back to null on its first value or error.
     */
    private var categoriesObservable: Observable<DiscoverCategoriesContainer>? = null

    /**
     * Identifies one section. Equality covers all five fields, so as an itemsCache key the same
     * category at another index, or with another title, gets its own request.
     */
    data class DiscoverId(
            val customId: String?,
            private val cacheIndex: Int,
            val categoryType: DiscoverCategoryType,
            val title: String?,
            val temporary: Boolean = false
    ) : Serializer.StreamParcelable {

        fun hasCustomId(): Boolean = customId != null

        companion object {
            /**
             * Default section with no custom id and index -1, so its cache key carries only key,
             * section and type.
             */
            val EMPTY = DiscoverId(null, -1, DiscoverCategoryType.DISCOVER, null)

            @JvmField
            val CREATOR: Serializer.Creator<DiscoverId> = object : Serializer.Creator<DiscoverId> {
                // Reads the fields in the order serializeTo writes them. If
                // DiscoverCategoryType.parse returns null, the !! throws.
                override fun createFromSerializer(s: Serializer): DiscoverId = DiscoverId(
                        s.readString(),
                        s.readInt(),
                        DiscoverCategoryType.parse(s.readString())!!,
                        s.readString(),
                        s.readBoolean()
                )

                override fun newArray(size: Int): Array<DiscoverId?> = arrayOfNulls(size)
            }
        }

        /**
         * The field order here must match createFromSerializer exactly, or restored ids get
         * shifted values.
         */
        override fun serializeTo(s: Serializer) {
            s.writeString(customId)
            s.writeInt(cacheIndex)
            s.writeString(categoryType.id)
            s.writeString(title)
            s.writeBoolean(temporary)
        }

        /**
         * Builds the key for one part (info or items) of a section. Temporary ids add their custom
         * id. Other ids with a custom id add their list index instead, and ids without one add
         * neither. Example: a non-temporary id with custom id x at index 2, with section info,
         * gives key=discover_cache, section=info, type and index=2. Moving that category to index
         * 3 therefore changes its key.
         */
        fun toCacheKey(section: String): String = JSONObject().apply {
            put("key", "discover_cache")
            put("section", section)
            put("type", categoryType.id)
            if (temporary) {
                put("custom_id", customId)
            } else if (hasCustomId()) {
                put("index", cacheIndex)
            }
        }.toString()
    }

    /**
     * Persisted key for the categories container, which is stored without section contents.
     */
    private const val CATEGORIES_MAIN_CACHE_KEY = "discover_categories"
    /**
     * Persisted key for the set of cache keys written by temporary sections.
     */
    private const val TEMPORARY_CACHE_KEY = "discover_temp_keys"

    /**
     * Going to the background only arms the pending flag, and the wipe happens on the next
     * temporary read. Coming back merges the persisted temporary keys into the in-memory set, so
     * keys written by an earlier process are known again.
     */
    override fun onAppStateChanged(time: Long, foreground: Boolean) {
        if (!foreground) {
            temporaryCache.markPending()
        } else {
            temporaryCache.subscribeToKeys()
        }
    }

    /**
     * Preloads only for an authorized account whose app is alive. The newsfeed setting picks
     * between the categories flow and the single default section.
     */
    override fun run() {
        val account = VkAccountManager.getCurrent()
        if (account.isAuthorized && account.isAppAlive) {
            if (NewsfeedSettings.isDiscoverCategoriesEnabled()) {
                preloadCategories()
            } else {
                preloadItems()
            }
        }
    }

    /**
     * cached section as a list holding at most one container
     */
    fun getDiscoverCache(discoverId: DiscoverId): Observable<List<DiscoverItemsContainer>> {
        // consumePending clears the flag as it reads it. So only the first temporary read after
        // backgrounding wipes the stored temporary keys and returns an empty list, and later reads
        // go to the cache.
        return if (discoverId.temporary && temporaryCache.consumePending()) {
            clearPersistedTemporaryCache()
            Observable.just(emptyList<DiscoverItemsContainer>())
        } else {
            // Zips the stored info list with the stored items list. A container is built only when
            // exactly one info record is present; otherwise the list is empty.
            SerializerCache.get<DiscoverItemsContainer.Info>(discoverId.toCacheKey("info") as String)
                    .zipWith(SerializerCache.get<DiscoverItem>(discoverId.toCacheKey("items") as String),
                            BiFunction<List<DiscoverItemsContainer.Info>, List<DiscoverItem>, List<DiscoverItemsContainer>> { t1, t2 ->
                                if (t1.size == 1) {
                                    listOf(DiscoverItemsContainer(t2.copyToMutableList(), t1[0]))
                                } else {
                                    emptyList<DiscoverItemsContainer>()
                                }
                            })
        }
    }

    /**
     * stores section info and items under separate keys
     */
    fun cacheItems(discoverId: DiscoverId, data: DiscoverItemsContainer) {
        val cacheInfoKey = discoverId.toCacheKey("info")
        val cacheItemsKey = discoverId.toCacheKey("items")
        // Stamps the info with the id's custom id and category type, so matchesItems can later
        // reject a stored section that belongs to a different category under the same key.
        SerializerCache.put(cacheInfoKey as String, listOf(data.info.copy(customId = discoverId.customId, categoryType = discoverId.categoryType)))
        SerializerCache.put(cacheItemsKey as String, data.items)
        // Temporary keys are added to the set and the whole set is persisted each time, so a later
        // process can find and remove them.
        if (discoverId.temporary) {
            temporaryCache.addKey(cacheInfoKey)
            temporaryCache.addKey(cacheItemsKey)
            SerializerCache.put(TEMPORARY_CACHE_KEY, temporaryCache)
        }
    }

    /**
     * Removes both parts of one section, so a later read cannot return its old info or items.
     */
    private fun clearItemsCache(discoverId: DiscoverId) {
        SerializerCache.remove(discoverId.toCacheKey("info"))
        SerializerCache.remove(discoverId.toCacheKey("items"))
    }

    /**
     * cached entries section as a list holding at most one container
     */
    private fun getEntriesCache(discoverId: DiscoverId): Observable<List<NewsEntriesContainer>> {
        // Same pending check as getDiscoverCache, so whichever of the two reads a temporary
        // section first performs the wipe.
        return if (discoverId.temporary && temporaryCache.consumePending()) {
            clearPersistedTemporaryCache()
            Observable.just(emptyList<NewsEntriesContainer>())
        } else {
            SerializerCache.get<NewsEntriesContainer.Info>(discoverId.toCacheKey("info") as String)
                    .zipWith(SerializerCache.get<NewsEntry>(discoverId.toCacheKey("items") as String),
                            BiFunction<List<NewsEntriesContainer.Info>, List<NewsEntry>, List<NewsEntriesContainer>> { t1, t2 ->
                                if (t1.size == 1) {
                                    listOf(NewsEntriesContainer(t2.copyToMutableList(), t1[0]))
                                } else {
                                    emptyList<NewsEntriesContainer>()
                                }
                            })
        }
    }

    /**
     * stores entries section info and items under separate keys
     */
    fun cacheEntries(discoverId: DiscoverId, data: NewsEntriesContainer) {
        val cacheInfoKey = discoverId.toCacheKey("info")
        val cacheItemsKey = discoverId.toCacheKey("items")
        // Only the feed id is stamped here, because matchesEntries compares just that field.
        SerializerCache.put(cacheInfoKey as String, listOf(data.info.copy(feedId = discoverId.customId)))
        SerializerCache.put(cacheItemsKey as String, data.items)
        if (discoverId.temporary) {
            temporaryCache.addKey(cacheInfoKey)
            temporaryCache.addKey(cacheItemsKey)
            SerializerCache.put(TEMPORARY_CACHE_KEY, temporaryCache)
        }
    }

    /**
     * Marks a loaded container as coming from cache, so cacheCategories keeps sections it has no
     * contents for. An empty load emits DiscoverCategoriesContainer.EMPTY instead of completing
     * with nothing.
     */
    private fun getCategoriesCache(): Observable<DiscoverCategoriesContainer> {
        return SerializerCache.load<DiscoverCategoriesContainer>(CATEGORIES_MAIN_CACHE_KEY)
                .map {
                    it.fromCache = true
                    it
                }
                .defaultIfEmpty(DiscoverCategoriesContainer.EMPTY)
    }

    /**
     * Pairs the categories with the stored section of the selected category. The pair holds null
     * when selectedIndex is out of range or no section is stored.
     */
    private fun attachItemsToCategories(stream: Observable<DiscoverCategoriesContainer>): Observable<Pair<DiscoverCategoriesContainer, DiscoverItemsContainer?>> {
        return stream.flatMap {
            val category = it.categories.getOrNull(it.selectedIndex)
            if (category != null) {
                val id = createDiscoverId(category, it.selectedIndex)
                Observable.zip(
                        Observable.just(it),
                        getDiscoverCache(id),
                        BiFunction<DiscoverCategoriesContainer, List<DiscoverItemsContainer>, Pair<DiscoverCategoriesContainer, DiscoverItemsContainer?>> { categories, cache ->
                            categories to cache.firstOrNull()
                        })
            } else {
                Observable.just<Pair<DiscoverCategoriesContainer, DiscoverItemsContainer?>>(it to null)
            }
        }
    }

    /**
     * Moves each category's contents into its own section keys, then stores the list. The items
     * and entries of the passed categories are set to null, so the caller's container is changed
     * as well.
     */
    fun cacheCategories(result: DiscoverCategoriesContainer) {
        result.categories.forEachIndexed { i, category ->
            val id = DiscoverId(category.id, i, category.type, category.title)
            // section contents are stored under their own keys, apart from the categories list
            when {
                category.type == DiscoverCategoryType.DISCOVER && category.items != null -> cacheItems(id, category.items!!)
                category.type == DiscoverCategoryType.DISCOVER_FULL && category.entries != null -> cacheEntries(id, category.entries!!)
                // A server result that has no contents for a category drops whatever section is
                // stored under that id. This keeps the category from showing another category's
                // old data.
                !result.fromCache -> clearItemsCache(id)
            }
            category.items = null
            category.entries = null
        }
        // Stored after the loop, so the saved container holds no section contents.
        SerializerCache.put(CATEGORIES_MAIN_CACHE_KEY, result)
    }

    private fun clearCategoriesCache() {
        SerializerCache.remove(CATEGORIES_MAIN_CACHE_KEY)
    }

    /**
     * Loads the persisted temporary key set and removes every key in it from SerializerCache,
     * without the caller waiting on the result.
     */
    private fun clearPersistedTemporaryCache() {
        loadTemporaryCacheKeys()
                .map { SerializerCache.remove(*it.toArray()) }
                .subscribeSilently()
    }

    fun requestItems(discoverId: DiscoverId,
                     updateFrom: String?,
                     intent: DiscoverIntent? = null): Observable<DiscoverItemsContainer> {
        // A custom id selects the custom items request, and every other id gets the default feed.
        val apiCall: ApiRequest<DiscoverItemsContainer> = if (discoverId.hasCustomId()) {
            DiscoverItemsGetCustom(updateFrom, intent, discoverId.customId!!)
        } else {
            DiscoverItemsGetDefault(updateFrom, intent)
        }
        return apiCall.toObservable()
    }

    /**
     * With force false, a new request always replaces the shared one. With force true, a pending
     * shared request is reused, and a new one starts only when none exists.
     */
    private fun requestCategories(force: Boolean,
                                  intent: DiscoverIntent,
                                  expandItem: Boolean = true,
                                  contentWidth: Int = -1): Observable<DiscoverCategoriesContainer> {
        var observable = categoriesObservable
        if (!force || observable == null) {
            // replay(1).autoConnect(1) starts the call on the first subscriber and replays the
            // last value to later ones. The hooks clear the shared field, so the next call issues
            // a new request.
            observable = DiscoverCategoriesGet(intent, expandItem, contentWidth).toObservable()
                    .replay(1)
                    .autoConnect(1)
                    .doOnNext { categoriesObservable = null }
                    .doOnError { categoriesObservable = null }
            categoriesObservable = observable
        }
        return observable
    }

    fun requestEntries(discoverId: DiscoverId, updateFrom: String?): Observable<NewsEntriesContainer> {
        // A null updateFrom starts the feed from "0". The id must carry a custom id, because the
        // !! throws otherwise.
        return NewsfeedDiscoverGet(
                updateFrom ?: "0",
                discoverId.customId!!,
                0,
                0,
                "discover_full"
        ).toObservable()
    }

    /**
     * Walks both lists by position up to the longer length and clears the stored section of each
     * old category whose slot now holds a different category or none. Example: old [A, B, C] and
     * new [A, C] clear B at index 1 and C at index 2, since their index-based keys no longer fit.
     * The new container passes through unchanged.
     */
    private fun validateCategories(stream: Observable<DiscoverCategoriesContainer>, current: DiscoverCategoriesContainer): Observable<DiscoverCategoriesContainer> {
        return stream.map {
            max(it.categories.size, current.categories.size).also { maxSize ->
                repeat(maxSize) { i ->
                    val newCategory = it.categories.getOrNull(i)
                    val cachedCategory = current.categories.getOrNull(i)
                    if (cachedCategory != null && !cachedCategory.isSameCategory(newCategory)) {
                        clearItemsCache(createDiscoverId(cachedCategory, i))
                    }
                }
            }
            it
        }
    }

    private fun prefetchOnLoad(stream: Observable<DiscoverCategoriesContainer>, fastRequest: Boolean): Observable<DiscoverCategoriesContainer> {
        // Acts only when fastRequest is set, meaning the selected section's stored data was judged
        // invalid, and targets that section with the PRELOAD intent.
        return stream.doOnNext { container ->
            if (fastRequest) {
                val category = container.categories.getOrNull(container.selectedIndex)
                val id = category?.let { createDiscoverId(it, container.selectedIndex) }
                id?.let { discoverId ->
                    loadItemsCached(discoverId, true, DiscoverIntent.PRELOAD)
                            .doOnNext { cacheItems(discoverId, it.prefetchItemImages()) }
                }
            }
        }
    }

    /**
     * A reload drops the stored categories and always starts a new request. Otherwise a valid
     * stored container is emitted as is. An invalid one triggers a request, shared with any
     * pending one, and its result clears sections of categories that moved or vanished.
     */
    fun getCategories(reload: Boolean): Observable<DiscoverCategoriesContainer> {
        if (reload) {
            clearCategoriesCache()
        }
        val intent = if (reload) {
            DiscoverIntent.RELOAD
        } else {
            DiscoverIntent.INITIAL
        }
        return if (reload) {
            requestCategories(false, intent)
        } else {
            getCategoriesCache()
                    .flatMap { current ->
                        if (isCategoriesCacheValid(current)) {
                            Observable.just(current)
                        } else {
                            validateCategories(requestCategories(true, intent), current)
                        }
                    }
                    .subscribeOn(AppSchedulers.background())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Synchronized so the lookup and insert on itemsCache cannot interleave with another call or
     * with clearAll. force follows the same rule as in requestCategories.
     */
    @Synchronized
    private fun loadItemsCached(discoverId: DiscoverId, force: Boolean, intent: DiscoverIntent?): Observable<DiscoverItemsContainer> {
        var upstream = itemsCache[discoverId]
        if (!force || upstream == null) {
            upstream = requestItems(discoverId, null, intent)
                    .replay(1)
                    .autoConnect(1)
                    .doOnNext { itemsCache.remove(discoverId) }
                    .doOnError { itemsCache.remove(discoverId) }
            itemsCache[discoverId] = upstream
        }
        return upstream
    }

    /**
     * A reload clears the stored section and always starts a new request. Otherwise the stored
     * section is used when it is fresh, non-empty and stamped with this id's custom id and type.
     * Failing that, a pending request for the same id is reused or a new one is started.
     */
    fun getItems(discoverId: DiscoverId, reload: Boolean): Observable<DiscoverItemsContainer> {
        if (reload) {
            clearItemsCache(discoverId)
        }
        val intent = if (reload) {
            DiscoverIntent.RELOAD
        } else {
            DiscoverIntent.INITIAL
        }
        return if (reload) {
            loadItemsCached(discoverId, false, intent)
        } else {
            getDiscoverCache(discoverId)
                    .flatMap {
                        val cache = it.firstOrNull()
                        // matchesItems rejects a null cache, so the !! below cannot throw.
                        if (isItemsCacheValid(cache) && cache.matchesItems(discoverId)) {
                            Observable.just(cache!!)
                        } else {
                            loadItemsCached(discoverId, true, intent)
                        }
                    }
        }
    }

    /**
     * Works like getItems but for news entries, with no request sharing: every reload or cache
     * miss calls the API directly.
     */
    fun getEntries(discoverId: DiscoverId, reload: Boolean): Observable<NewsEntriesContainer> {
        if (reload) {
            clearItemsCache(discoverId)
        }
        return if (reload) {
            requestEntries(discoverId, null)
        } else {
            getEntriesCache(discoverId)
                    .flatMap {
                        val cache = it.firstOrNull()
                        if (isEntriesCacheValid(cache) && cache.matchesEntries(discoverId)) {
                            Observable.just(cache!!)
                        } else {
                            requestEntries(discoverId, null)
                        }
                    }
        }
    }

    /**
     * Fresh means non-empty, stamped after the account's items reset time, and inside the TTL
     * chosen by isTimestampValid.
     */
    fun isItemsCacheValid(result: DiscoverItemsContainer?): Boolean {
        return result != null
                && result.items.isNotEmpty()
                && result.info.timestamp > VkAccountManager.getCurrent().discoverItemsResetTime
                && isTimestampValid(result.info.timestamp, result.info.categoryCache)
    }

    private fun isEntriesCacheValid(result: NewsEntriesContainer?): Boolean {
        return result != null
                && result.items.isNotEmpty()
                && result.info.timestamp > VkAccountManager.getCurrent().discoverItemsResetTime
                && isTimestampValid(result.info.timestamp, result.info.categoryCache)
    }

    /**
     * Checks the freshness of an info record alone, with no rule on the item count.
     */
    fun isEntriesInfoValid(info: NewsEntriesContainer.Info?): Boolean {
        return info != null
                && info.timestamp > VkAccountManager.getCurrent().discoverItemsResetTime
                && isTimestampValid(info.timestamp, info.categoryCache)
    }

    /**
     * Uses the categories reset time instead of the items reset time.
     */
    private fun isCategoriesCacheValid(result: DiscoverCategoriesContainer?): Boolean {
        return result != null
                && result.categories.isNotEmpty()
                && result.timestamp > VkAccountManager.getCurrent().discoverCategoriesResetTime
                && isTimestampValid(result.timestamp, result.categoryCache)
    }

    /**
     * checks that the timestamp is not in the future and still within the TTL from the account settings
     */
    private fun isTimestampValid(timestamp: Long, categoryCache: Boolean): Boolean {
        // A timestamp in the future fails. Data with categoryCache false uses the categories TTL
        // when that TTL is positive, and everything else uses the feed TTL. Example: now 10000,
        // timestamp 4000, categoryCache false, categoriesTtl 5000 gives an age of 6000, which is
        // not below 5000, so the data is stale.
        val now = System.currentTimeMillis()
        val categoriesTtl = VkAccountManager.getCurrent().discoverCategoriesTtl
        val feedTtl = VkAccountManager.getCurrent().discoverFeedTtl
        return timestamp <= now &&
                if (!categoryCache && categoriesTtl > 0) now - timestamp < categoriesTtl
                else now - timestamp < feedTtl
    }

    /**
     * Resets only in-memory state. Persisted entries, including the stored temporary key set, stay
     * in SerializerCache.
     */
    @Synchronized
    fun clearAll() {
        itemsCache.clear()
        categoriesObservable = null
        temporaryCache.clear()
    }

    /**
     * fastRequest is true when the selected section's stored data is missing or stale. A valid
     * stored categories list goes to prefetchOnLoad. Otherwise categories are requested with
     * expandItem set to the opposite of fastRequest, and the result is stored with categoryCache
     * false.
     */
    private fun preloadCategories() {
        attachItemsToCategories(getCategoriesCache())
                .flatMap {
                    val fastRequest = !isItemsCacheValid(it.second)
                    val cache = it.first
                    if (isCategoriesCacheValid(cache)) {
                        prefetchOnLoad(Observable.just(cache), fastRequest)
                    } else {
                        validateCategories(requestCategories(true, DiscoverIntent.PRELOAD, !fastRequest, cache.selectedIndex), cache)
                                .doOnNext { result ->
                                    result.categoryCache = false
                                    cacheCategories(result)
                                    prefetchCategoryImages(result.categories.getOrNull(result.selectedIndex))
                                }
                    }
                }
                .subscribeOn(AppSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxUtil.emptyConsumer(), RxUtil.errorHandler())
    }

    /**
     * Runs when categories are off. A valid default section is turned into a VKList that the empty
     * consumer drops. An invalid one is fetched with PRELOAD, stored, and its first images
     * prefetched.
     */
    private fun preloadItems() {
        getDiscoverCache(DiscoverId.EMPTY)
                .flatMap { items ->
                    val cache = items.firstOrNull()
                    if (isItemsCacheValid(cache)) {
                        Observable.fromCallable { items.transformToList() }
                    } else {
                        loadItemsCached(DiscoverId.EMPTY, true, DiscoverIntent.PRELOAD)
                                .doOnNext {
                                    cacheItems(DiscoverId.EMPTY, it)
                                    it.prefetchItemImages()
                                }
                    }
                }
                .subscribeOn(AppSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxUtil.emptyConsumer(), RxUtil.errorHandler())
    }

    /**
     * Needs a non-empty list. Its caller reaches this only after isItemsCacheValid accepted the
     * first element. The VKList carries the items plus nextFrom for paging.
     */
    private fun List<DiscoverItemsContainer>.transformToList(): VKList<DiscoverItem> {
        // only the first cached container is used
        return this[0].let {
            VKList<DiscoverItem>().apply {
                addAll(it.items)
                setNextFrom(it.info.nextFrom)
            }
        }
    }

    /**
     * prefetches images of the first four items that have one
     */
    private fun prefetchCategoryImages(category: DiscoverCategory?): DiscoverCategory? {
        if (category != null) {
            if (category.type == DiscoverCategoryType.DISCOVER && category.items != null) {
                var remaining = 4
                // firstOrNull acts as a loop with an early stop: its predicate turns true once
                // four URLs were prefetched. Items without an image URL do not count. For [img,
                // none, img, img, img, img], items 0, 2, 3 and 4 are prefetched.
                category.items?.items?.firstOrNull { item ->
                    DiscoverLayoutParams.imageSizeFor(Resources.getSystem().displayMetrics, item)?.url?.let {
                        ImageLoader.prefetch(Uri.parse(it))
                        remaining--
                    }
                    remaining <= 0
                }
            } else if (category.type == DiscoverCategoryType.DISCOVER_FULL) {
                category.entries
            }
        }
        return category
    }

    /**
     * Same four-image rule as prefetchCategoryImages. It returns the container itself, so it can
     * be chained into cacheItems.
     */
    private fun DiscoverItemsContainer.prefetchItemImages() =
            apply {
                var remaining = 4
                for (item in items) {
                    DiscoverLayoutParams.imageSizeFor(Resources.getSystem().displayMetrics, item)?.url?.let {
                        ImageLoader.prefetch(Uri.parse(it))
                        remaining--
                    }
                    if (remaining <= 0) {
                        break
                    }
                }
            }

    /**
     * A null on either side counts as different, so a category missing from the new list gets its
     * old section cleared.
     */
    private fun DiscoverCategory?.isSameCategory(that: DiscoverCategory?) =
            this != null && that != null && id == that.id && type == that.type

    private fun createDiscoverId(category: DiscoverCategory, index: Int) =
            DiscoverId(category.id, index, category.type, category.title)

    /**
     * Custom ids must be equal, with both null counting as equal, and the category types must
     * match.
     */
    private fun DiscoverItemsContainer?.matchesItems(discoverId: DiscoverId) =
            this != null
                    && ((info.customId == null && discoverId.customId == null) || info.customId == discoverId.customId)
                    && info.categoryType == discoverId.categoryType


    /**
     * Compares the stored feed id with the id's custom id only; the category type is not checked.
     */
    private fun NewsEntriesContainer?.matchesEntries(discoverId: DiscoverId) =
            this != null
                    && ((info.feedId == null && discoverId.customId == null) || info.feedId == discoverId.customId)

    /**
     * Holds the cache keys written by temporary sections. Only the key set is serialized; the
     * pending flag lives in memory, so a new process starts with it unset.
     */
    private class TemporaryCache(private val items: HashSet<String> = HashSet()) : Serializer.StreamParcelableAdapter() {
        private var pending = AtomicBoolean(false)
        override fun serializeTo(s: Serializer) {
            s.writeStringList(items.toList())
        }

        fun addKey(key: String) = items.add(key)

        fun clear() = items.clear()

        // Atomic test-and-clear: after markPending, exactly one caller gets true.
        fun consumePending(): Boolean = pending.compareAndSet(true, false)

        fun markPending() = pending.set(true)

        fun toArray(): Array<String> = items.toTypedArray()

        // Merges the persisted keys into the in-memory set rather than replacing it, and load
        // errors are only logged.
        fun subscribeToKeys(): Disposable {
            return loadTemporaryCacheKeys()
                    .subscribe({
                        items.addAll(it.items)
                    }, {
                        L.d(it)
                    })
        }
        companion object {
            @JvmField
            val CREATOR: Serializer.Creator<TemporaryCache> = object : Serializer.Creator<TemporaryCache> {
                override fun createFromSerializer(s: Serializer): TemporaryCache {
                    // A missing list gives an empty set, and null entries are filtered out instead
                    // of failing.
                    val keys = s.readStringArrayList()?.filterNotNull()?.toHashSet() ?: HashSet<String>()
                    return TemporaryCache(keys)
                }

                override fun newArray(size: Int): Array<TemporaryCache?> = arrayOfNulls(size)
            }
        }
    }
    /**
     * Reads the persisted temporary key set. It is used when returning to the foreground and
     * before wiping temporary keys.
     */
    private fun loadTemporaryCacheKeys(): Observable<TemporaryCache> {
        return SerializerCache.load<TemporaryCache>(TEMPORARY_CACHE_KEY)
    }
}

/**
 * Returns the same list when it is already mutable and a copy otherwise, so the built container
 * may share the list it was given.
 */
private fun <E> List<E>.copyToMutableList(): MutableList<E> {
    return if (this is MutableList) this else this.toMutableList()
}
