package com.vk.stories.editor.birthdays.archive

import com.vk.dto.common.data.VKList
import com.vk.dto.stories.model.StoryEntry
import com.vk.lists.ListDataSet
import com.vk.lists.Paginator
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import shared.ListItem
import xsna.BirthdayWishItem
import xsna.BirthdayWishesView
import xsna.StoriesDataProvider

/**
 * Shows the [preloaded] wishes first, then pages on from their nextFrom through [dataProvider]; a
 * reload after the first page starts again from the server's first page.
 */
class StoryBirthdayWishesPresenterImpl(
    private val view: BirthdayWishesView,
    private val preloaded: VKList<StoryEntry>,
    private val dataProvider: StoriesDataProvider,
) : StoryBirthdayWishesPresenter, Paginator.DataProvider<VKList<StoryEntry>> {

    private val dataSet = ListDataSet<ListItem>()
    private val disposables = CompositeDisposable()
    private var paginator: Paginator? = null
    private var preloadedShown = false
    private var nextFrom: String? = null

    /** The list is bound once the screen's view stands. */
    override fun onStart() {
        if (paginator == null) {
            paginator = view.createPaginator(dataSet, Paginator.createBuilder(this).setPageSize(PAGE_SIZE))
        }
    }

    override fun loadFirstPage(pager: Paginator?, isReload: Boolean): Observable<VKList<StoryEntry>> {
        if (!preloadedShown && preloaded.isNotEmpty()) {
            preloadedShown = true
            return Observable.just(preloaded)
        }
        return dataProvider.loadBirthdayWishes(null, pager?.getPageSize() ?: PAGE_SIZE)
    }

    override fun loadPage(offset: Int, pager: Paginator?): Observable<VKList<StoryEntry>> =
        dataProvider.loadBirthdayWishes(nextFrom, pager?.getPageSize() ?: PAGE_SIZE)

    override fun onPageRequested(source: Observable<VKList<StoryEntry>>?, isReload: Boolean, pager: Paginator?) {
        source ?: return
        disposables.add(source.subscribe({ page ->
            nextFrom = page.getNextFrom()
            val items = page.map(::BirthdayWishItem)
            if (isReload) dataSet.setItems(items) else dataSet.appendItems(items)
            pager?.setHasMore(!nextFrom.isNullOrEmpty())
        }, {
            // The paginator shows the failure: the list's error state or its retry footer.
        }))
    }

    override fun onDestroy() {
        disposables.dispose()
        paginator?.release()
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
