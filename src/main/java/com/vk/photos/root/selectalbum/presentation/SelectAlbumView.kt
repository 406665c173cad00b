/*
 * Builds the album picker screen from a toolbar, a paginated album list and a skeleton, and turns
 * each SelectAlbumState passed to render into view changes. User input goes back as
 * SelectAlbumAction values through sendAction: closing from the toolbar, picking an album from the
 * adapter, and a one-per-gesture scroll signal. The paginator is created in init from query with
 * pages of 30 and released when viewOwner's lifecycle reaches onDestroy. The spacing methods
 * change the shared AlbumsSpacingDecoration in place and then invalidate item decorations so the
 * list recomputes its offsets.
 */
package com.vk.photos.root.selectalbum.presentation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.updateTopOffset
import com.vk.extensions.setVisible
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.photos.root.albumssettings.presentation.view.AlbumsSettingsRecyclerPaginatedView
import com.vk.photos.root.presentation.views.PhotoFlowToolbarView
import com.vk.photos.root.selectalbum.domain.AlbumsPagerListener
import com.vk.photos.root.selectalbum.domain.SelectAlbumAction
import com.vk.photos.root.selectalbum.domain.SelectAlbumState
import com.vk.photos.root.selectalbum.presentation.view.SelectAlbumSkeletonView
import xsna.AdapterDependencies
import xsna.AlbumsSpacingDecoration
import xsna.LifecycleCallbacks
import xsna.LifecycleProvider
import xsna.ListScrollListener
import xsna.OffsetsItemDecoration
import xsna.PageSource
import xsna.R
import com.vk.core.util.Screen
import xsna.SelectAlbumAdapter
import xsna.StateView
import xsna.exhaustive
import com.vk.extensions.findView

class SelectAlbumView(
    view: View,
    private val onLoadingChanged: (Boolean) -> Unit,
    override val viewOwner: LifecycleProvider,
    dependencies: AdapterDependencies,
    query: AlbumsPagerListener,
    pageSource: PageSource,
    title: String,
    private val sendAction: (SelectAlbumAction) -> Unit
) : StateView {

    private val skeletonView = view.findView<SelectAlbumSkeletonView>(R.id.photos_select_album_skeleton)
    private val albumsView = view.findView<AlbumsSettingsRecyclerPaginatedView>(R.id.photos_select_album_list)
    private val adapter = SelectAlbumAdapter(
        pageSource,
        dependencies
    ) { wrapper ->
        sendAction(SelectAlbumAction.AlbumSelected(wrapper))
    }
    /**
     * Holds the last rendered albums.isInteractive; while false, starting a drag does not send
     * ListScrolled, although a downward onScrolled still can.
     */
    private var interactive = true
    /**
     * The same instance is added to the RecyclerView in init and changed later by expandSpacing,
     * collapseSpacing, applyOffset and render, so those changes reach the list without re-adding
     * it.
     */
    private val spacingDecoration = AlbumsSpacingDecoration()

    init {
        view.findView<PhotoFlowToolbarView>(R.id.photos_select_album_toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24, R.string.photos_select_album_close)
            setTitle(title)
            setNavigationButtonVisible(true) {
                sendCloseAction(sendAction)
            }
        }

        albumsView.apply {
            emptyView.findView<TextView>(R.id.photos_empty_text).setText(R.string.photos_select_album_empty)
            // reports the scroll once per gesture, reset when scrolling stops
            addScrollListener(object : ListScrollListener {

                // Shared by both callbacks, so a drag that then moves the list down sends
                // ListScrolled only once until the next idle state.
                private var notified = false

                override fun onScrollState(newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        notified = false
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !notified && interactive) {
                        notified = true
                        sendAction(SelectAlbumAction.ListScrolled)
                    }
                }

                override fun onScrolled(
                    first: Int,
                    second: Int,
                    third: Int,
                    fourth: Int,
                    dy: Int
                ) {
                    super.onScrolled(first, second, third, fourth, dy)
                    // Only downward movement counts: dy = 12 sends the action if it has not been
                    // sent in this gesture, while dy = -12 never does. Unlike the drag branch,
                    // this one does not check interactive.
                    if (dy > 0 && !notified) {
                        notified = true
                        sendAction(SelectAlbumAction.ListScrolled)
                    }
                }
            })

            recyclerView.addItemDecoration(spacingDecoration)
            setAdapter(this@SelectAlbumView.adapter)
            setSwipeRefreshEnabled(false)
            // The value 1 is RecyclerView.VERTICAL, so albums are laid out in a single vertical
            // column.
            configure(AbstractPaginatedView.LayoutType.LINEAR).setOrientation(1).build()
            recyclerView.addItemDecoration(OffsetsItemDecoration(Screen.dp(16), 0, Screen.dp(16), 0))
        }

        // The paginator loads pages through query into albumsView and holds on to them until
        // release, which the lifecycle observer below calls.
        val paginator = PaginationUtils.attach(
            ListPaginator.builder(query).setPageSize(30),
            albumsView
        )

        viewOwner.lifecycle.addObserver(object : LifecycleCallbacks {

            override fun onDestroy(owner: LifecycleProvider) {
                super.onDestroy(owner)
                paginator.release()
            }
        })
    }

    fun expandSpacing() {
        spacingDecoration.expand()
        refreshAlbums()
    }

    fun collapseSpacing() {
        spacingDecoration.collapse()
        refreshAlbums()
    }

    /**
     * Makes RecyclerView ask every decoration for its offsets again and lay out anew; the
     * decoration's state is not observed any other way, so without this call spacing changes would
     * not show.
     */
    fun refreshAlbums() {
        albumsView.recyclerView.invalidateItemDecorations()
    }

    fun applyOffset(offset: Float) {
        spacingDecoration.setProgress(offset)
        // offsets changed, the list has to redraw its decorations
        refreshAlbums()
    }

    fun render(state: SelectAlbumState) {
        // Loading shows the skeleton and hides the list; the list stays hidden until the albums
        // block below makes it visible again.
        observeState(state.loading) {
            skeletonView.setIsShow(true)
            albumsView.setVisible(false)
        }
        observeState(state.content) { content ->
            skeletonView.setIsShow(false)
            // The top offset moves the list view and is also handed to the spacing decoration, so
            // decorations are invalidated here as well.
            observe(content.topOffset) { offset ->
                updateTopOffset(albumsView, offset)
                spacingDecoration.setTopOffset(offset)
                albumsView.recyclerView.invalidateItemDecorations()
            }
            observe(content.isEmpty) { isEmpty ->
                onLoadingChanged(isEmpty)
            }
            observe(content.albums) { albums ->
                albumsView.setVisible(true)
                // An error replaces the list with the error view and leaves the adapter items,
                // footer, empty view and interactive flag as they were.
                if (albums.error != null) {
                    albumsView.showError(albums.error)
                } else {
                    adapter.setAlbums(albums.items)
                    when (albums.footer) {
                        is SelectAlbumState.AlbumsList.Footer.Error -> albumsView.showFooterError()
                        SelectAlbumState.AlbumsList.Footer.Loading -> albumsView.showFooterLoading()
                        null -> albumsView.hideFooter()
                    }.exhaustive
                    if (albums.isEmpty) {
                        albumsView.showEmpty()
                    } else {
                        albumsView.hideEmpty()
                    }
                    // Set after the adapter update, so the scroll listener uses the new value from
                    // the next drag on.
                    interactive = albums.isInteractive
                }
            }
        }
    }

    private fun sendCloseAction(send: (SelectAlbumAction) -> Unit) {
        send(SelectAlbumAction.Close)
    }
}
