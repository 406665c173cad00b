package com.vk.newsfeed.impl.presenters

import android.os.Bundle
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.api.requests.NewsfeedGet
import com.vk.newsfeed.api.requests.NewsfeedGetComments
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import xsna.CommentsPostListPresenter
import xsna.CommentsPostListView

/**
 * The posts the user commented on: in comments mode the pages come from newsfeed.getComments
 * (else from newsfeed.get), the next one when the list nears its end; a refresh starts over.
 */
class CommentsPostListPresenterImpl(private val view: CommentsPostListView) :
    PostsPagePresenter<NewsfeedGet.Result>(view), CommentsPostListPresenter {
    override val adapter = PostsAdapter()

    override fun onViewCreated(args: Bundle?) {
        start()
    }

    override fun request(reset: Boolean) = if (view.getListConfig().commentsMode) {
        NewsfeedGetComments(if (reset) null else nextFrom, PAGE_SIZE)
    } else {
        NewsfeedGet(if (reset) null else nextFrom, PAGE_SIZE)
    }.toUiObservable()

    override fun entries(page: NewsfeedGet.Result, reset: Boolean) = page.entries.filterIsInstance<Post>()

    override fun nextFromOf(page: NewsfeedGet.Result) = page.nextFrom?.takeIf { page.entries.isNotEmpty() }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
