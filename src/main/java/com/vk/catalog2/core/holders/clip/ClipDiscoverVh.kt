/*
 * Shows the originals playlists of a clips discover page and loads them again on a pull or a
 * retry. refresh disposes any earlier load and starts createPresenter. That subscription parses
 * the reply in parseCatalog and hands the result to bindBlock, which fills PlaylistsAdapter or
 * shows the empty text; failures go to onError. Every view access is null-safe, and onDestroyView
 * disposes the load and drops the view references.
 */
package com.vk.catalog2.core.holders.clip

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.api.base.ApiRequest
import com.vk.catalog.video.api.dto.VideoAlbum
import com.vk.catalog2.core.R
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockCatalog
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.catalog2.core.blocks.UIBlockVideoAlbum
import com.vk.catalog2.core.ui.view.CatalogLoadingAndErrorView
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.id.UserId
import com.vk.log.L
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import xsna.CacheEvent
import xsna.ClipCallback
import xsna.ClipDataSource
import xsna.ClipDiscoverContract
import xsna.ClipRouter
import xsna.EventHandler

/**
 * The clips catalog of a discover page: for the originals ([ClipDiscoverRootVh.CatalogViewType.ORIGINALS]
 * in the arguments) the originals' playlists from catalog.getClipsOriginals, each opening its
 * playlist through the router; pulled down it loads anew.
 */
class ClipDiscoverVh(
    dataSource: ClipDataSource?,
    private val context: Context,
    private val router: ClipRouter,
    private val arguments: Bundle?,
    private val callback: ClipCallback?,
) : ClipDiscoverContract {
    /**
     * A missing or foreign value in the arguments falls back to DEFAULT; only ORIGINALS changes
     * the tracked screen.
     */
    private val viewType = arguments?.getSerializable(KEY_VIEW_TYPE) as? ClipDiscoverRootVh.CatalogViewType ?: ClipDiscoverRootVh.CatalogViewType.DEFAULT
    private val adapter = PlaylistsAdapter()
    private var refreshLayout: SwipeRefreshLayout? = null
    private var list: RecyclerView? = null
    private var errorView: CatalogLoadingAndErrorView? = null
    private var loading: CacheEvent? = null
    private var tabActive = false

    fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(R.layout.clip_discover_vh, container, false)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.clip_discover_refresh).also {
            it.setOnRefreshListener { refresh() }
        }
        list = view.findViewById<RecyclerView>(R.id.clip_discover_list).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        errorView = view.findViewById<CatalogLoadingAndErrorView>(R.id.clip_discover_error).also {
            it.setOnRetryClickListener { refresh() }
        }
        // Each new view starts loading at once, without waiting for onStart.
        refresh()
        return view
    }

    fun setRefreshing(refreshing: Boolean) {
        refreshLayout?.isRefreshing = refreshing
    }

    /** The page's tab is shown or hidden; shown with nothing loaded, it loads. */
    fun setTabActive(active: Boolean) {
        // Only true triggers anything: hiding the tab neither stops nor clears a load.
        tabActive = active
        if (active) {
            onStart()
        }
    }

    override fun createPresenter(eventHandler: EventHandler?): CacheEvent {
        val request = object : ApiRequest<UIBlockCatalog>("catalog.getClipsOriginals") {
            override fun parseResponse(r: JSONObject): UIBlockCatalog = parseCatalog(r.getJSONObject("response"))
        }
        // Both paths stop the pull indicator before they show the result or the error, then pass
        // it on to eventHandler when one is given.
        val disposable: Disposable = request.toUiObservable().subscribe({ catalog ->
            setRefreshing(false)
            bindBlock(catalog)
            eventHandler?.handle(catalog)
        }, { error ->
            setRefreshing(false)
            onError(error)
            eventHandler?.handle(error)
        })
        // The returned CacheEvent wraps the subscription so that refresh and onDestroyView can
        // dispose it.
        return CacheEvent(disposable)
    }

    private fun parseCatalog(response: JSONObject): UIBlockCatalog {
        val items = response.optJSONArray("items")
        // A reply without items gives an empty range, so the !! below is reached only when the
        // array exists.
        val playlists = (0 until (items?.length() ?: 0)).map { i ->
            val album = VideoAlbum(items!!.getJSONObject(i))
            // Each album's block id is built from the album's owner and id, prefixed with
            // originals.
            UIBlockVideoAlbum(params("originals_${album.ownerId}_${album.id}", CatalogDataType.DATA_TYPE_VIDEO_ALBUMS), album)
        }
        // The catalog's title is the reply's title, empty when it is missing; its block id is
        // always originals.
        return UIBlockCatalog(params("originals", CatalogDataType.DATA_SYNTHETIC_SECTION), response.optString("title"), playlists)
    }

    /**
     * Every parsed block carries the ORIGINALS view type, no subtitle, the default owner, and no
     * tags, drag actions or hint.
     */
    private fun params(id: String, dataType: CatalogDataType) =
        UIBlockParams(id, CatalogViewType.ORIGINALS, dataType, null, UserId.DEFAULT, emptyList(), emptySet(), null)

    override fun onError(th: Throwable) {
        L.e(th, "clips discover $viewType")
        // The error text offers a retry, which runs refresh.
        errorView?.showError(context.getString(R.string.catalog_error_text), true)
        errorView?.visibility = View.VISIBLE
    }

    fun onTrackingScreen(screen: UiTrackingScreen) {
        if (viewType == ClipDiscoverRootVh.CatalogViewType.ORIGINALS) {
            screen.setEventScreen(MobileOfficialAppsCoreNavStat.EventScreen.CLIPS_ORIGINALS)
        }
    }

    override fun onBlockChanged(position: Int, catalogBlock: UIBlock) {
        // Only an album block at a position the adapter holds is swapped in; anything else is
        // ignored, which keeps replace from indexing out of range.
        if (catalogBlock is UIBlockVideoAlbum && position in 0 until adapter.itemCount) {
            adapter.replace(position, catalogBlock)
        }
    }

    override fun onCommand(commandId: String): Boolean = when (commandId) {
        COMMAND_SCROLL_TOP -> {
            list?.scrollToPosition(0)
            true
        }
        else -> false
    }

    override fun bindBlock(block: UIBlock) {
        val catalog = block as? UIBlockCatalog ?: return
        // Blocks other than albums are dropped before they reach the adapter.
        val playlists = catalog.blocks.filterIsInstance<UIBlockVideoAlbum>()
        adapter.setPlaylists(playlists)
        // An empty result shows the empty text without a retry; a non-empty one hides any error
        // view left by an earlier failure.
        if (playlists.isEmpty()) {
            errorView?.showError(context.getString(R.string.clips_originals_empty), false)
            errorView?.visibility = View.VISIBLE
        } else {
            errorView?.visibility = View.GONE
        }
        // The callback hears the count shown, zero included.
        callback?.onShown(playlists.size)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        adapter.notifyDataSetChanged()
    }

    fun onDestroyView() {
        // The load is disposed before the view references are dropped.
        loading?.dispose()
        loading = null
        refreshLayout = null
        list = null
        errorView = null
    }

    /** Loads when nothing is shown and no load runs. */
    override fun onStart() {
        // A null load, never started or dropped by onDestroyView, or a disposed one counts as no
        // load running; when rows are already shown, nothing happens.
        if (isEmpty() && loading?.isDisposed != false) {
            refresh()
        }
    }

    override fun refresh() {
        // Disposing first keeps an older reply from binding over a newer one.
        loading?.dispose()
        errorView?.visibility = View.GONE
        setRefreshing(true)
        // No eventHandler is passed, so results go only to bindBlock and onError.
        loading = createPresenter(null)
    }

    override fun isEmpty(): Boolean = adapter.itemCount == 0

    private inner class PlaylistsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val playlists = ArrayList<UIBlockVideoAlbum>()

        fun setPlaylists(items: List<UIBlockVideoAlbum>) {
            playlists.clear()
            playlists.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Callers must give a position below itemCount; onBlockChanged checks this.
         */
        fun replace(position: Int, item: UIBlockVideoAlbum) {
            playlists[position] = item
            notifyItemChanged(position)
        }

        override fun getItemCount(): Int = playlists.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.catalog_section_block_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val album = playlists[position].album
            (holder.itemView as TextView).text = album.title
            // Each row opens its own album's playlist through router.
            holder.itemView.setOnClickListener { router.openOriginalsPlaylist(it.context, album) }
        }
    }

    companion object {
        const val KEY_VIEW_TYPE = "clips_catalog_view_type"
        const val COMMAND_SCROLL_TOP = "scroll_to_top"
    }
}
