package com.vk.newsfeed.impl.presenters

import android.os.Bundle
import com.vk.newsfeed.contracts.entries.EntriesListView
import com.vk.newsfeed.impl.requests.WallGet
import com.vk.newsfeed.impl.requests.WallSearch
import io.reactivex.Observable

/**
 * The search of one owner's wall (wall.search): the posts that hold the query, page by page; in
 * the archive of the wall when the arguments say so ([ARG_FROM_ARCHIVE]). A blank query shows none.
 */
class WallSearchPresenter(view: EntriesListView) : WallPostsPresenter(view, "search") {
    private var query = ""
    private var fromArchive = false

    override fun onViewCreated(args: Bundle?) {
        fromArchive = args?.getBoolean(ARG_FROM_ARCHIVE) ?: false
        super.onViewCreated(args)
    }

    /** Searches [query] from its first page. */
    fun search(query: String) {
        this.query = query.trim()
        refresh()
    }

    override fun page(offset: Int, count: Int): Observable<WallGet.Result> =
        if (query.isEmpty()) {
            Observable.just(WallGet.Result(emptyList(), 0))
        } else {
            WallSearch(ownerId, query, offset, count, fromArchive).toUiObservable()
        }

    companion object {
        const val ARG_FROM_ARCHIVE = "from_archive"
    }
}
