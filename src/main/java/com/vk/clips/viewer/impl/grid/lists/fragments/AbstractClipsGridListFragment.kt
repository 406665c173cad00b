package com.vk.clips.viewer.impl.grid.lists.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.clips.ClipsProfileList
import com.vk.api.clips.PaginationKey
import com.vk.clips.viewer.impl.grid.lists.ClipsGridTabData
import com.vk.clips.viewer.impl.grid.lists.adapters.LivesGridAdapter
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import shared.LiveVideosRequest
import xsna.GridPlaceholderConfig
import xsna.LiveGridItem

/**
 * A tab of an owner's clips grid ([ClipsGridTabData]): the owner's clips or lives, three a row,
 * loaded page by page from the API as the grid nears its end; with none, the tab's placeholder.
 * The owner comes in the arguments ([ARG_OWNER_ID]).
 */
abstract class AbstractClipsGridListFragment(private val tabData: ClipsGridTabData) : FragmentImpl() {

    /** Where the grid's next page starts, and whether a page is loading or the grid is complete. */
    class PagingState {
        @Volatile
        var key: PaginationKey = PaginationKey.Empty
        var isLoading = false

        fun nextFrom(): String? = key.value

        fun isEnd(): Boolean = key is PaginationKey.LoadedFull
    }

    private val pagingState = PagingState()
    private var loading: Disposable? = null
    private var list: RecyclerView? = null
    private var placeholderView: View? = null
    private var errorView: TextView? = null

    abstract fun adapter(): RecyclerView.Adapter<*>

    abstract fun placeholder(): GridPlaceholderConfig

    fun ownerId(): UserId = requireArguments().getParcelable(ARG_OWNER_ID) ?: UserId.DEFAULT

    fun pagingState(): PagingState = pagingState

    fun tabData(): ClipsGridTabData = tabData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        list = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = adapter()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val last = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    if (last >= 0 && last >= adapter().itemCount - SPAN_COUNT) loadNext()
                }
            })
        }
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val config = placeholder()
        placeholderView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            visibility = View.GONE
            setBackgroundResource(config.backgroundRes)
            addView(ImageView(context).apply { setImageResource(config.iconRes) })
            addView(TextView(context).apply {
                setText(config.titleRes)
                setTextColor(ContextCompat.getColor(context, config.colorRes))
            })
            config.subtitleRes?.let { res -> addView(TextView(context).apply { setText(res) }) }
            addView(Button(context).apply {
                setText(config.buttonTextRes)
                setOnClickListener { reload() }
            })
        }
        root.addView(placeholderView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        errorView = TextView(context).apply {
            setText(com.vk.im.R.string.clips_feed_error)
            visibility = View.GONE
            setOnClickListener { loadNext() }
        }
        root.addView(errorView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadNext()
    }

    override fun onDestroyView() {
        loading?.dispose()
        loading = null
        pagingState.isLoading = false
        list = null
        placeholderView = null
        errorView = null
        super.onDestroyView()
    }

    /** Starts the grid again from its first page. */
    fun reload() {
        loading?.dispose()
        pagingState.isLoading = false
        pagingState.key = PaginationKey.Empty
        loadNext(clear = true)
    }

    /** Loads the next page, unless one is loading or the grid is complete. */
    fun loadNext(clear: Boolean = false) {
        if (pagingState.isLoading || pagingState.isEnd()) return
        pagingState.isLoading = true
        errorView?.visibility = View.GONE
        loading = loadPage(pagingState.key)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (videos, key) ->
                pagingState.isLoading = false
                pagingState.key = key
                showPage(videos, clear)
            }, {
                L.error(it)
                pagingState.isLoading = false
                errorView?.visibility = View.VISIBLE
            })
    }

    private fun loadPage(key: PaginationKey): Observable<Pair<List<VideoFile>, PaginationKey>> = when (tabData) {
        // The grid shows the owner's ended lives, the recordings the feed then plays.
        ClipsGridTabData.Lives -> LiveVideosRequest(ownerId(), key, platform = "mobile", status = "ended").toObservable()
        ClipsGridTabData.Clips -> ClipsProfileList(ownerId(), key).toObservable().map { it.videos to it.paginationKey }
    }

    private fun showPage(videos: List<VideoFile>, clear: Boolean) {
        val adapter = adapter()
        if (adapter is LivesGridAdapter) {
            val items = videos.map { LiveGridItem(it) }
            if (clear) adapter.setItems(items) else adapter.addItems(items)
        }
        placeholderView?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    companion object {
        const val ARG_OWNER_ID = "owner_id"
        private const val SPAN_COUNT = 3
    }
}
