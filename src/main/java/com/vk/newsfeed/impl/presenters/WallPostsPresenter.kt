package com.vk.newsfeed.impl.presenters

import android.os.Bundle
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.contracts.entries.EntriesListView
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import com.vk.newsfeed.impl.requests.WallGet
import io.reactivex.Observable

/**
 * The posts of a wall that one filter of wall.get keeps (the owner's postponed or suggested posts),
 * page by page from the owner the screen's arguments name ([NavigatorKeys.OWNER_ID]).
 */
open class WallPostsPresenter(view: EntriesListView, private val filter: String) : PostsPagePresenter<WallGet.Result>(view) {
    override val adapter = PostsAdapter(filter)
    protected var ownerId: UserId = UserId.DEFAULT
        private set
    private var offset = 0

    override fun onViewCreated(args: Bundle?) {
        ownerId = args?.getParcelable(NavigatorKeys.OWNER_ID) ?: UserId.DEFAULT
        start()
    }

    /** The page of [count] posts from [offset]. */
    protected open fun page(offset: Int, count: Int): Observable<WallGet.Result> =
        WallGet(ownerId, offset, count, filter).toUiObservable()

    override fun request(reset: Boolean): Observable<WallGet.Result> {
        offset = if (reset) 0 else nextFrom?.toIntOrNull() ?: 0
        return page(offset, PAGE_SIZE)
    }

    override fun entries(page: WallGet.Result, reset: Boolean): List<NewsEntry> = page.entries

    override fun nextFromOf(page: WallGet.Result): String? =
        (offset + page.entries.size).takeIf { page.entries.isNotEmpty() && it < page.total }?.toString()

    private companion object {
        const val PAGE_SIZE = 20
    }
}
