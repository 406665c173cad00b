package com.vk.newsfeed.impl.presenters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvitix.android.navigation.FragmentToolbarHelper
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.api.requests.NewsfeedGet
import com.vk.newsfeed.api.requests.NewsfeedGetComments
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import io.reactivex.disposables.Disposable
import xsna.CommentsPostListPresenter
import xsna.CommentsPostListView

/**
 * The posts the user commented on: in comments mode the pages come from newsfeed.getComments
 * (else from newsfeed.get), the next one when the list nears its end; a refresh starts over.
 */
class CommentsPostListPresenterImpl(private val view: CommentsPostListView) : CommentsPostListPresenter {
    private val adapter = PostsAdapter()
    private var nextFrom: String? = null
    private var loading: Disposable? = null
    private var hasMore = true

    override fun provideAdapter() = adapter

    override fun onViewCreated(args: Bundle?) {
        view.getRecyclerPaginatedView()?.apply {
            setOnRefreshListener { refresh() }
            setOnReloadRetryClickListener { load(reset = true) }
        }
        load(reset = true)
    }

    private fun load(reset: Boolean) {
        if (loading != null && !reset) return
        loading?.dispose()
        val list = view.getRecyclerPaginatedView()
        if (reset && adapter.isEmpty) list?.showLoading()
        val from = if (reset) null else nextFrom
        val request = if (view.getListConfig().commentsMode) {
            NewsfeedGetComments(from, PAGE_SIZE)
        } else {
            NewsfeedGet(from, PAGE_SIZE)
        }
        val disposable = request.toUiObservable().subscribe({ result ->
            loading = null
            val posts = result.entries.filterIsInstance<Post>()
            if (reset) adapter.dataSet.setItems(posts) else adapter.dataSet.appendItems(posts)
            nextFrom = result.nextFrom
            hasMore = result.nextFrom != null && result.entries.isNotEmpty()
            if (adapter.isEmpty) list?.showEmpty() else list?.showContent()
        }, { error ->
            loading = null
            if (adapter.isEmpty) list?.showError(error) else list?.showLoadNextError()
        })
        loading = disposable
        view.registerDisposable(disposable)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        val lm = view.getRecyclerView()?.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && hasMore && lm.findLastVisibleItemPosition() >= adapter.itemCount - PRELOAD) {
            load(reset = false)
        }
    }

    override fun scrollToTop() {
        view.getRecyclerView()?.scrollToPosition(0)
    }

    override fun refresh() {
        load(reset = true)
    }

    override fun onNavigationClick(fragment: Fragment) {
        FragmentToolbarHelper.onNavigationClick(fragment)
    }

    override fun onDestroy() {
        loading?.dispose()
        loading = null
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val PRELOAD = 3
    }
}
