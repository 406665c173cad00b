/*
 * Shows an owner's documents under a search bar, using two paginators that share one list view:
 * one pages the full document list, the other pages server search results for the typed query.
 * Debounced query changes store the current query and call setQuery, which clears the list,
 * scrolls to the top, binds the paginator that fits the query and unbinds the other. Search
 * responses for an older query are dropped, and full-list pages are dropped while any query text
 * is present. Loaded full-list pages are kept in memory so a later reload can replay them. Both
 * paginators send failures to one handler that shows a toast.
 */
package com.vk.documents

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import api.ApiErrorMessages
import api.RequestExecutor
import cache.DocsCache
import com.google.android.material.appbar.AppBarLayout
import com.vk.api.base.Document
import com.vk.core.common.VkPaginationList
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.view.search.VkSearchView
import com.vk.documents.list.DocumentsListFragment
import com.vk.dto.common.id.UserId
import com.vk.lists.PaginationHelper
import com.vk.stat.scheme.SchemeStat
import com.syvitix.android.api.DocsGetTypesResult
import io.reactivex.Observable
import io.reactivex.rxjava3.core.BackpressureStrategy
import com.vk.navigation.FragmentNavigator
import pagination.EmptyMessageProvider
import pagination.PaginatorFactory
import requests.DocsGetRequest
import requests.DocsSearchRequest
import com.vk.im.R
import stats.SearchClickStats
import strings.hasText
import com.vk.core.util.KeyboardUtils
import xsna.ToastUtils
import com.vk.extensions.findView

class SearchDocumentsListFragment : DocumentsListFragment() {

    companion object

    /**
     * setOwnerId stores the id under "ownerId", the same key ownerIdLazy reads, so the two strings
     * must stay identical.
     */
    class Builder : FragmentNavigator(SearchDocumentsListFragment::class.java) {
        fun setOwnerId(id: UserId): SearchDocumentsListFragment.Builder {
            args.putParcelable("ownerId", id)
            return this
        }
    }

    private var searchView: VkSearchView? = null
    private var searchController: PaginationHelper? = null
    private var documentsController: PaginationHelper? = null

    /**
     * Server total for the full list, kept next to documents so reload can rebuild a
     * VkPaginationList without a request.
     */
    private var totalCount: Int = 0
    /**
     * Resolved once on first access; falls back to UserId.DEFAULT when there are no arguments or
     * no "ownerId" entry.
     */
    private val ownerIdLazy = lazy { arguments?.getParcelable<UserId>("ownerId") ?: UserId.DEFAULT }
    /**
     * Last trimmed text from the search view; both callbacks compare responses against it to
     * discard results that no longer match.
     */
    private var query: String = ""
    /**
     * Full-list items collected from non-reload pages, or from the first reload when nothing is
     * stored yet, and replayed by DocumentsPaginationCallback.reload.
     */
    private val documents = ArrayList<Document>()

    private val searchCallback = lazy { SearchPaginationCallback() }
    private val documentsCallback = lazy { DocumentsPaginationCallback() }
    private val errorHandler = lazy { ErrorHandler() }

    private val ownerId: UserId
        get() = ownerIdLazy.value

    /**
     * Only records a search-click statistic with the current query, the position and the document
     * id.
     */
    override fun onDocumentClick(document: Document, position: Int) {
        SearchClickStats.track(
            SchemeStat.TypeSearchClickItem.Action.TAP, SearchClickStats.ClickParams(
                query, position, SchemeStat.EventItem.Type.DOCUMENT, document.id, null
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_documents_search, container, false)
        // The superclass builds the list view, which is given a scrolling behavior and inserted
        // into this layout's content container at index 1, after its first existing child.
        val documentsView = super.onCreateView(inflater, container, bundle)!!

        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.behavior = AppBarLayout.ScrollingViewBehavior()
        documentsView.layoutParams = params

        searchView = view.findView<VkSearchView>(R.id.search_view)
        val content = view.findView<ViewGroup>(R.id.content_container)
        content.addView(documentsView, 1)

        return view
    }

    override fun onDestroyView() {
        // Both paginators are unbound and released before the superclass destroys the view, so
        // they keep no reference to the old paginated view.
        documentsController?.unbind()
        documentsController = null

        searchController?.unbind()
        searchController = null

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The search view takes focus on creation, so the soft keyboard is hidden whenever the
        // screen pauses.
        activity?.let { KeyboardUtils.hideKeyboard(it) }
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?
    ) {
        super.onViewCreated(view, bundle)
        val search = searchView!!.apply {
            setOnBackClickListener {
                activity?.onBackPressed()
            }
            setVoiceInputEnabled(true)
        }

        // Emits only after a 200 ms pause in typing; query is assigned before setQuery so
        // callbacks already compare against the new text.
        search.observeQueryChanges(200L)
            .map { it.text.trim().toString() }
            .doOnNext { query = it }
            .subscribe { setQuery(it) }
        search.setHint(R.string.docs_search_hint)

        // reloadOnBind is off because setQuery calls reload itself after binding; an empty result
        // shows the docs_search_empty text.
        searchController = PaginatorFactory.build(
            PaginationHelper.createWithOffset(searchCallback.value).setPageSize(50).setReloadOnBind(false)
                .setPreloadCount(10)
                .setEmptyMessageProvider(object : EmptyMessageProvider {
                    override fun getMessage(): String {
                        return requireContext().getString(R.string.docs_search_empty)
                    }
                }), paginatedView
        )

        // Binding this paginator uses its default reload behavior, which goes through
        // DocumentsPaginationCallback.reload and serves stored or cached documents.
        documentsController = PaginatorFactory.build(
            PaginationHelper.createWithOffset(documentsCallback.value).setPageSize(50).setPreloadCount(10),
            paginatedView
        )

        val toolbar = view.findView<Toolbar>(R.id.toolbar)
        toolbar?.setTitle(R.string.docs_search_title)
        searchView!!.focusWithDelay(500L)
    }

    /**
     * For example, input "   " trims to "" and shows the full list, while "cv" unbinds the full
     * list and starts a search at offset 0.
     */
    private fun setQuery(s: String) {
        clear()
        paginatedView?.getRecyclerView()?.scrollToPosition(0)
        // The trimmed-length check also treats whitespace-only text as empty when setQuery is
        // called directly.
        if (TextUtils.isEmpty(s) || TextUtils.getTrimmedLength(s) == 0) {
            searchController?.unbind()
            documentsController?.bind(paginatedView, true, false, 0L)
        } else {
            documentsController?.unbind()
            searchController?.bind(paginatedView, true, false, 0L)
            // Clears any end-of-list state left by the previous query before reload requests the
            // first page.
            searchController?.setHasMore(true)
            searchController?.reload()
        }
    }

    private inner class ErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            // Errors other than API execution errors are ignored without a message; the 512-letter
            // server error gets its own text.
            if (throwable !is VKApiExecutionException) return
            val msg: String = if (throwable.message?.contains("q should be not more 512 letters length") == true) {
                getString(R.string.docs_search_query_too_long)
            } else {
                ApiErrorMessages.getMessage(activity, throwable)
            }
            ToastUtils.show(msg)
        }
    }

    private inner class SearchPaginationCallback : PaginationHelper.PagedDataProviderWithOffset<DocsSearchRequest.Result> {
        override fun onNewData(
            request: Observable<DocsSearchRequest.Result>?,
            isReload: Boolean,
            controller: PaginationHelper?
        ) {
            request?.subscribe(
                {
                    // Results for "cv" that arrive after the user typed "cvs" are skipped, because
                    // query is then "cvs".
                    if (query != it.query) {
                        return@subscribe
                    }
                    submitList(it.items)
                    setLoaded(true)
                    // count feeds updateTotal only for the first page, while total is given to the
                    // controller on every page.
                    if (controller?.getOffset() == 0) {
                        updateTotal(it.count)
                    }
                    controller?.setTotalCount(it.total)
                }, errorHandler.value)?.let {
                addDisposable(it)
            }
        }

        override fun loadNext(
            offset: Int,
            controller: PaginationHelper?
        ): Observable<DocsSearchRequest.Result> {
            // Page size follows searchController, defaulting to 50 when it is not set.
            return RequestExecutor.toObservable(
                DocsSearchRequest(
                    query, ownerId, true, offset, searchController?.getPageSize() ?: 50
                )
            )
        }

        override fun reload(
            controller: PaginationHelper?,
            isReload: Boolean
        ): Observable<DocsSearchRequest.Result> {
            return loadNext(0, controller)
        }
    }

    private inner class DocumentsPaginationCallback : PaginationHelper.PagedDataProviderWithOffset<VkPaginationList<Document>> {
        override fun onNewData(
            request: Observable<VkPaginationList<Document>>?,
            isReload: Boolean,
            controller: PaginationHelper?
        ) {
            request?.subscribe({ vkPaginationList ->
                // The full list is not shown while a search query is active.
                if (query.hasText()) {
                    return@subscribe
                }
                // With offset 0, 50 items and total 120, offset becomes 50 < 120 and loading
                // continues; at offset 100 with 20 items it reaches 120, so paging stops.
                val nextFrom = controller?.getOffset() ?: 0
                val totalCount = vkPaginationList.total
                val offset = nextFrom + (vkPaginationList.items.size)
                val canLoadMore = offset < totalCount

                controller?.setTotalCount(vkPaginationList.total)
                // A reload adds items only when nothing is stored, so replaying the stored list
                // does not duplicate it.
                if (!isReload || documents.isEmpty()) {
                    documents.addAll(vkPaginationList.items)
                    this@SearchDocumentsListFragment.totalCount = vkPaginationList.total
                }
                submitList(vkPaginationList.items)
                if (canLoadMore) {
                    // The next offset comes from the superclass's documentsCount, not from the
                    // offset computed above.
                    controller?.setNextOffset(documentsCount)
                } else {
                    controller?.setHasMore(false)
                }
            }, errorHandler.value)?.let { addDisposable(it) }
        }

        override fun loadNext(
            offset: Int,
            controller: PaginationHelper?
        ): Observable<VkPaginationList<Document>> {
            return RequestExecutor.toObservable(
                DocsGetRequest(ownerId, offset, controller?.getPageSize() ?: 50, DocsGetTypesResult.DocType.Type.ALL.id)
            )
        }

        override fun reload(
            controller: PaginationHelper?,
            isReload: Boolean
        ): Observable<VkPaginationList<Document>> {
            return when {
                // With no stored documents, reload reads the "userDocs" cache; otherwise it
                // replays the stored list, with hasMore true while fewer items than totalCount are
                // held.
                documents.isEmpty() -> Observable.fromPublisher(DocsCache.observe("userDocs", true).toFlowable(BackpressureStrategy.BUFFER))
                else -> Observable.just(VkPaginationList(documents, totalCount, documents.size < totalCount))
            }
        }
    }
}
