/*
 * Fills a list adapter with the first page and builds a RecyclerView over it. Scrolling to the
 * bottom requests the next page at the current item count. Only one request runs at a time, until
 * the server reports no more.
 */
package pager

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.RxApi
import com.syvitix.android.api.execute.DocsGetTypes
import com.vk.api.base.Document
import com.vk.core.common.VkPaginationList
import com.vk.dto.common.id.UserId
import docs.DocsHelper
import documents.DocumentsListAdapter
import io.reactivex.disposables.Disposable
import picker.DocumentOpenListener
import pickeradapter.SelectionState
import pickerlisteners.ItemClickListener
import requests.DocumentsPageRequest

/**
 * One tab of the documents picker: the owner's documents of one type ([typeId] as docs.getTypes
 * numbers them), starting with [firstPage]; scrolling to the end loads the next page (docs.get).
 */
class DocumentsTabPage(
    typeId: Int,
    private val ownerId: UserId,
    firstPage: VkPaginationList<Document>,
    selection: SelectionState<Document>?,
    clickListener: ItemClickListener<Document>,
    openListener: DocumentOpenListener<Document>
) {
    /**
     * The ALL tab's id is swapped for DocsHelper.getAllTypesId().
     */
    private val type = if (typeId == DocsGetTypes.Type.ALL.id) DocsHelper.getAllTypesId() else typeId
    private val adapter = DocumentsListAdapter(selection, clickListener, openListener)
    private var hasMore = firstPage.hasMore
    private var loading: Disposable? = null

    init {
        adapter.addAll(firstPage.items)
    }

    fun createView(container: ViewGroup): View = RecyclerView(container.context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = this@DocumentsTabPage.adapter
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list can't scroll further down, so
                // every scroll event at the bottom tries a load.
                if (!recyclerView.canScrollVertically(1)) loadMore()
            }
        })
    }

    private fun loadMore() {
        // The guard keeps one request in flight and stops once a page reports no more.
        if (!hasMore || loading != null) return
        // The offset is the number of items shown. With a first page of 50, the next request asks
        // for items 50..99. An error only clears loading, so the next scroll retries.
        loading = RxApi.request(DocumentsPageRequest(ownerId, adapter.itemCount, PAGE_SIZE, type)).subscribe({ page ->
            loading = null
            hasMore = page.hasMore
            adapter.addAll(page.items)
        }, { loading = null })
    }

    fun updateItem(document: Document) {
        adapter.updateItem(document)
    }

    fun release() {
        loading?.dispose()
        loading = null
    }

    private companion object {
        const val PAGE_SIZE = 50
    }
}
