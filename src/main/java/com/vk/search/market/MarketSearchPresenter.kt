package com.vk.search.market

import com.vk.dto.common.data.VKList
import com.vk.lists.ListPaginator
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import xsna.MarketSearchView
import xsna.SearchQueryProvider
import xsna.WidgetItem

/**
 * Pages the goods for the screen's query: the first page replaces the results, the following
 * ones are added. A query that changes while the screen is paused is searched on its return, as
 * the screen's first query is when it is first shown.
 */
class MarketSearchPresenter(private val view: MarketSearchView, private val model: MarketSearchModel) : MarketPresenter {
    private val disposables = CompositeDisposable()
    private var paginator: ListPaginator? = null
    private var active = false
    /** The first showing of the screen loads the recommendations (the empty query). */
    private var reloadOnResume = true

    private fun query(): String = (view as? SearchQueryProvider)?.getSearchQuery().orEmpty()

    override fun reload(helper: ListPaginator, pullToRefresh: Boolean): Observable<VKList<WidgetItem>> {
        paginator = helper
        return model.search(query(), 0, helper.pageSize)
    }

    override fun loadPage(paginatedOffset: Int, following: ListPaginator): Observable<VKList<WidgetItem>> {
        paginator = following
        return model.search(query(), paginatedOffset, following.pageSize)
    }

    override fun onNewData(obsListWall: Observable<VKList<WidgetItem>>, isReload: Boolean, helper: ListPaginator) {
        disposables.add(obsListWall.subscribe({ page ->
            helper.setNextFrom(page.nextFrom)
            if (isReload) view.setResults(page) else view.setListData(page)
        }, { L.e(it) }))
    }

    override fun onQueryChanged() {
        // A page of the old query that is still coming is dropped.
        disposables.clear()
        if (active) view.reload() else reloadOnResume = true
    }

    override fun onPageRequested() {
        paginator?.loadNext()
    }

    override fun onActionClick() {
        model.invalidate()
    }

    override fun onResume() {
        active = true
        if (reloadOnResume) {
            reloadOnResume = false
            view.reload()
        }
    }

    override fun onPause() {
        active = false
    }

    override fun onDestroy() {
        disposables.dispose()
    }
}
