/*
 * Shows one owner's documents of one type as a paged list. A Paginator drives it, and its data
 * provider serves a list passed in the arguments first or else requests pages from the API.
 * onCreate takes that preloaded list out of the arguments unless a reload was asked for.
 * onViewCreated attaches the paginator to the base class's view and decides whether it reloads on
 * start and where the next page begins; onDestroyView releases it. Each page replaces or extends
 * the adapter's items and is added to preloadedList, so a recreated view starts from what was
 * already fetched.
 */
package com.vk.documents

import android.os.Bundle
import android.view.View
import com.vk.api.base.Document
import com.vk.core.common.VkPaginationList
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.documents.list.DocumentsListFragment
import com.vk.dto.common.id.UserId
import com.vk.lists.Paginator
import com.vk.stat.scheme.SchemeStat
import com.syvitix.android.api.DocsGetTypesResult
import api.RxApi
import io.reactivex.Observable
import requests.DocumentsPageRequest
import com.vk.navigation.FragmentBuilder
import navigation.MarketArgs
import navigation.ScrollToTop

class TypedDocumentsListFragment : DocumentsListFragment(), ScrollToTop {

    /**
     * Pages fetched so far, or the list handed in through the Builder; null means the next first
     * page is requested from the API.
     */
    protected var preloadedList: VkPaginationList<Document>? = null
    private var paginator: Paginator? = null

    /**
     * Set by refresh and cleared when a page arrives; while it is set, onCreate ignores the
     * argument list and onViewCreated drops the cache and reloads on start.
     */
    var reloadRequested = false
    /**
     * Becomes true once any page arrives; refresh uses it to decide whether to reload at once.
     */
    private var pageLoaded = false

    /**
     * arguments!! throws if the fragment has no arguments, which the Builder always supplies; a
     * missing owner falls back to UserId.DEFAULT.
     */
    val ownerId: UserId by lazy {
        arguments!!.getParcelable<UserId>(MarketArgs.OWNER_ID) ?: UserId.DEFAULT
    }

    val documentType: Int by lazy {
        arguments!!.getInt(MarketArgs.DOC_TYPE, DocsGetTypesResult.DocType.Type.ALL.id)
    }

    val pageLoader: Paginator.DataProvider<VkPaginationList<Document>> by lazy {
        object : Paginator.DataProvider<VkPaginationList<Document>> {
            override fun loadFirstPage(pager: Paginator?, isReload: Boolean): Observable<VkPaginationList<Document>> {
                // A reload clears the cache so the first page is requested, and turns paging back
                // on in case an earlier last page switched it off.
                if (isReload) {
                    paginator?.setHasMore(true)
                    preloadedList = null
                }
                val list = preloadedList
                // A cached list with no items counts as missing, so an empty preloaded list still
                // triggers a request from offset 0.
                return if (list != null && list.items.isNotEmpty()) {
                    Observable.just(list)
                } else {
                    loadPage(0, pager)
                }
            }

            override fun onPageRequested(source: Observable<VkPaginationList<Document>>?, isReload: Boolean, pager: Paginator?) {
                // Pages go to onPageLoaded and errors to the view's error state.
                source?.subscribe({ onPageLoaded(pager, isReload, it) }, ::onPageError)
            }

            override fun loadPage(offset: Int, pager: Paginator?): Observable<VkPaginationList<Document>> {
                // Page size follows the paginator (50, set in onViewCreated), and is also 50 when
                // no paginator is passed.
                return RxApi.request(
                    DocumentsPageRequest(
                        ownerId,
                        offset,
                        pager?.getPageSize() ?: 50,
                        documentType
                    )
                )
            }

            private fun onPageLoaded(pager: Paginator?, isReload: Boolean, vkPaginationList: VkPaginationList<Document>) {
                pageLoaded = true
                reloadRequested = false
                // Example: offset 50, 50 items, total 120 gives 100 < 120, so more pages follow;
                // offset 100, 20 items gives 120, not below 120, so paging stops.
                val canLoadMore = vkPaginationList.items.size + (pager?.getOffset() ?: 0) < vkPaginationList.total
                pager?.setTotalCount(vkPaginationList.total)
                if (isReload) {
                    replaceDocuments(vkPaginationList.items)
                } else {
                    appendDocuments(vkPaginationList.items)
                }
                if (canLoadMore) {
                    // The next offset is the adapter's item count, so preloaded items shown before
                    // this page are counted too.
                    pager?.setOffset(documentsCount)
                } else {
                    pager?.setHasMore(false)
                }
                // A next page joins the cache; on reload the cache was cleared in loadFirstPage,
                // so it is rebuilt from this page alone, with hasMore from this latest page.
                if (!isReload || preloadedList == null) {
                    preloadedList = VkPaginationList(
                            ArrayList(preloadedList?.items?.plus(vkPaginationList.items) ?: emptyList()),
                            vkPaginationList.total, vkPaginationList.hasMore
                    )
                }
            }

            private fun onPageError(e: Throwable) {
                paginatedView?.showError(e)
            }
        }
    }

    fun selectDocumentById(id: Int) {
        val index = indexOfDocument(id)
        // indexOfDocument gives -1 for an unknown id, so such ids scroll nowhere.
        if (index in 0 until documentsCount) {
            scrollToIndex(index)
        }
    }

    fun isPageLoaded(): Boolean {
        return pageLoaded
    }

    fun setPageLoaded(pageLoaded: Boolean) {
        this.pageLoaded = pageLoaded
    }

    fun refresh() {
        reloadRequested = true

        // перезагружаем сразу, только если страница уже была загружена
        if (pageLoaded) {
            // Before the first page, or when no view exists, only the flag is set; onViewCreated
            // then reloads on start because reloadRequested is still true.
            paginator?.reload(true)
        }
    }

    /** Whether a page is shown, so that an event can change the list in place. */
    fun hasData(): Boolean = pageLoaded

    /** The type this tab lists (DocsGetTypesResult's ids; ALL for every type). */
    fun getDocType(): Int = documentType

    /** Loads the list again from the first page (at once, or when the view comes). */
    fun reload() {
        refresh()
    }

    override fun onDocumentUpdated(document: Document?, pos: Int) {
    }

    override fun scrollToTop(): Boolean {
        paginatedView?.recyclerView?.scrollToPosition(0)
        // Reports the scroll as handled even when no view exists.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!reloadRequested) {
            // The list is removed from the arguments after reading, so a recreated fragment does
            // not show it again.
            preloadedList = requireArguments().getParcelable(EXTRA_PRELOADED)
            requireArguments().remove(EXTRA_PRELOADED)
        }
    }

    override fun onDestroyView() {
        paginator?.release()
        paginator = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeRefreshEnabled = arguments?.getBoolean(EXTRA_SWIPE_REFRESH, true) ?: true
        paginatedView?.setSwipeRefreshEnabled(swipeRefreshEnabled)
        if (reloadRequested) {
            preloadedList = null
        }
        paginator = Paginator.attach(Paginator.createBuilder(pageLoader).apply {
            setNextPageThreshold(10)
            setPageSize(50)
            // With a cache and no pending reload, the cached items are shown without a request and
            // paging continues after them.
            setReloadOnStart(reloadRequested || preloadedList == null)
            if (preloadedList?.hasMore == true) {
                val size = preloadedList?.items?.size ?: 0
                // Example: 50 preloaded items with hasMore set make the next request start at
                // offset 50.
                setInitialOffset(size)
            }
        }, paginatedView!!)
        // A cached list known to be complete turns paging off, so reaching its end sends no
        // request.
        if (preloadedList?.hasMore == false) {
            paginator?.setHasMore(false)
        }
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        // Unknown type ids are reported as NOWHERE.
        screen.setEventScreen(when (documentType) {
            DocsGetTypesResult.DocType.Type.ALL.id -> SchemeStat.EventScreen.DOCS_ALL
            DocsGetTypesResult.DocType.Type.EBOOKS.id -> SchemeStat.EventScreen.DOCS_BOOKS
            DocsGetTypesResult.DocType.Type.IMAGES.id -> SchemeStat.EventScreen.DOCS_IMAGES
            DocsGetTypesResult.DocType.Type.MUSIC.id -> SchemeStat.EventScreen.DOCS_AUDIOS
            DocsGetTypesResult.DocType.Type.GIFS.id -> SchemeStat.EventScreen.DOCS_GIFS
            DocsGetTypesResult.DocType.Type.VIDEOS.id -> SchemeStat.EventScreen.DOCS_VIDEOS
            DocsGetTypesResult.DocType.Type.ARCHIVES.id -> SchemeStat.EventScreen.DOCS_ARCHIVES
            DocsGetTypesResult.DocType.Type.TEXTS.id -> SchemeStat.EventScreen.DOCS_TEXT
            DocsGetTypesResult.DocType.Type.OTHERS.id -> SchemeStat.EventScreen.DOCS_OTHERS
            else -> SchemeStat.EventScreen.NOWHERE
        })
    }

    /**
     * Fills the arguments that the lazy properties, onCreate and onViewCreated read; unset owner
     * and type default to UserId.DEFAULT and ALL.
     */
    class Builder : FragmentBuilder(TypedDocumentsListFragment::class.java) {

        fun setOwnerId(ownerId: UserId): Builder = apply {
            args.putParcelable(MarketArgs.OWNER_ID, ownerId)
        }

        fun setDocumentType(type: Int): Builder = apply {
            args.putInt(MarketArgs.DOC_TYPE, type)
        }

        fun setPreloaded(preloaded: VkPaginationList<Document>): Builder = apply {
            args.putParcelable(EXTRA_PRELOADED, preloaded)
        }

        fun disableSwipeRefresh(): Builder = apply {
            args.putBoolean(EXTRA_SWIPE_REFRESH, false)
        }
    }

    companion object {
        private const val EXTRA_SWIPE_REFRESH: String = "swipeRefresh"
        private const val EXTRA_PRELOADED: String = "preloaded"
    }
}
