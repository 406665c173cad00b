/*
 * Renders an album-settings screen: a skeleton while loading, then a paginated list of albums
 * followed by a count row, with albums reorderable by vertical drag. User gestures and data-source
 * callbacks are turned into AlbumsSettingsAction values passed to sendAction, and the screen
 * changes only when bindState is called with a new AlbumsSettingsState. A ListPaginator built
 * around AlbumsSettingsDataSource drives page loading and is released when the lifecycle owner is
 * destroyed. The drag callback and the album adapter reach each other only inside lambdas and
 * overridden methods, so both exist before any drag can start.
 */
package com.vk.photos.root.albumssettings.presentation

import android.view.View
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.vk.dto.common.id.UserId
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.photos.root.albumssettings.domain.AlbumsSettingsAction
import com.vk.photos.root.albumssettings.domain.AlbumsSettingsDataSource
import com.vk.photos.root.albumssettings.domain.AlbumsSettingsState
import com.vk.photos.root.albumssettings.domain.AlbumsSettingsState.AlbumsData.LoadMoreState
import com.vk.photos.root.albumssettings.presentation.adapter.AlbumViewHolder
import com.vk.photos.root.albumssettings.presentation.view.AlbumsSettingsRecyclerPaginatedView
import com.vk.photos.root.albumssettings.presentation.view.AlbumsSettingsSkeletonView
import com.vk.photos.root.photoflow.domain.AlbumsRepository
import com.vk.photos.root.presentation.views.PhotoFlowToolbarView

import common.AlbumsCountAdapter
import common.AlbumsCountItem
import common.AlbumsSettingsAdapter
import composite.CompositeAdapter
import common.ImageController
import common.NetworkInteractor
import xsna.PaddingItemDecoration
import xsna.R
import xsna.StateView
import common.dpToPx
import xsna.exhaustive
import common.findView

class AlbumsSettingsView(
    view: View,
    private val lifecycleOwner: LifecycleOwner,
    imageController: ImageController,
    id: UserId,
    repository: AlbumsRepository,
    nt: NetworkInteractor,
    sendAction: (AlbumsSettingsAction) -> Unit,
) : StateView {

    private val skeletonView = view.findView<AlbumsSettingsSkeletonView>(R.id.albums_settings_skeleton)
    private val contentView: View = view.findView(R.id.albums_settings_content)
    private val paginatedView: AlbumsSettingsRecyclerPaginatedView = view.findView(R.id.albums_settings_list)

    /**
     * Allows dragging up and down only; swipe directions are 0, so onSwiped is never meaningful
     * and does nothing.
     */
    private val dragCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        // Set while a reorder drag is in progress; the new order is reported once the drag ends.
        private var pendingMove = false

        override fun onMove(
            recyclerView: RecyclerView,
            from: RecyclerView.ViewHolder,
            to: RecyclerView.ViewHolder,
        ): Boolean {
            // Moves are accepted only between album rows, so an album dropped over the count row
            // is refused and cannot pass the end of the list.
            if (from is AlbumViewHolder && to is AlbumViewHolder) {
                val fromPosition = from.bindingAdapterPosition
                val toPosition = to.bindingAdapterPosition
                // AlbumDragged goes out on the first move of a drag only; later moves in the same
                // gesture see pendingMove already set.
                if (!pendingMove) {
                    sendAction(AlbumsSettingsAction.AlbumDragged(from.album))
                }
                pendingMove = true
                // Only the adapter's local order changes here; the new order reaches the state
                // once, when the drag ends.
                adapter.moveItem(fromPosition, toPosition)
                return true
            }
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Idle means the dragged row was released. For example, dragging A in [A, B, C] down
            // two places calls onMove twice (0→1, then 1→2) and then sends AlbumsReordered with
            // [B, C, A].
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && pendingMove) {
                sendAction(AlbumsSettingsAction.AlbumsReordered(adapter.albums))
                pendingMove = false
            }
        }
    }

    private val touchHelper = ItemTouchHelper(dragCallback)

    /**
     * The first lambda runs when a row asks to start dragging: it reports the album and hands the
     * row to the ItemTouchHelper; the second reports a tap.
     */
    private val adapter: AlbumsSettingsAdapter = AlbumsSettingsAdapter(
        imageController,
        { holder, album ->
            sendAction(AlbumsSettingsAction.AlbumDragged(album))
            touchHelper.startDrag(holder)
        },
        { album -> sendAction(AlbumsSettingsAction.AlbumClicked(album)) }
    )

    private val placeholderAdapter = AlbumsCountAdapter()

    /**
     * Album rows come first and the count row after them, in that order.
     */
    private val concatAdapter: CompositeAdapter = CompositeAdapter.of(
        adapter,
        placeholderAdapter,
    )

    private val paginator: ListPaginator

    init {
        val toolbar = view.findView<PhotoFlowToolbarView>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.toolbar_icon, R.string.toolbar_icon_description)
        toolbar.setTitle(R.string.albums_settings_title)
        toolbar.setActionButton(true) { sendRefreshAction(sendAction) }

        val paginatedView = view.findViewById<AlbumsSettingsRecyclerPaginatedView>(R.id.albums_settings_list)
        paginatedView.getEmptyView().findView<TextView>(R.id.photos_empty_text).setText(R.string.albums_settings_empty)
        paginatedView.setAdapter(concatAdapter)
        paginatedView.setSwipeRefreshEnabled(false)
        paginatedView.buildLayout(AbstractPaginatedView.LayoutType.LINEAR)
            .setOrientation(1)
            .build()
        paginatedView.recyclerView.addItemDecoration(
            PaddingItemDecoration(dpToPx(16), 0, dpToPx(16), 0),
        )
        // Pages of 30 are requested. The data source reports results as actions rather than
        // drawing them itself, so loaded albums appear only after they come back through
        // bindState.
        paginator = PaginationUtils.bind(
            ListPaginator.builder(AlbumsSettingsDataSource(
                id,
                repository,
                nt,
                { editMode -> sendAction(AlbumsSettingsAction.AlbumToggled(editMode)) },
                { albums, hasMore -> sendAction(AlbumsSettingsAction.AlbumsLoaded(albums, hasMore)) },
                { error, hasMore -> sendAction(AlbumsSettingsAction.AlbumsLoadFailed(error, hasMore)) },
            )).pageSize(30),
            paginatedView,
        )
        touchHelper.attachToRecyclerView(paginatedView.recyclerView)

        // Releases the paginator when the owner is destroyed, so it cannot keep loading into a
        // view that is gone.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                paginator.release()
            }
        })
    }

    override val viewOwner: LifecycleOwner
        get() = lifecycleOwner

    /**
     * The loading branch hides content behind the skeleton; the content branch reverses that and
     * then draws the album data.
     */
    fun bindState(state: AlbumsSettingsState) {
        observe(state.loadingState) {
            skeletonView.setIsShow(true)
            contentView.visibility = View.INVISIBLE
        }

        observe(state.contentState) {
            skeletonView.setIsShow(false)
            contentView.visibility = View.VISIBLE

            observeValue(it.data) {
                val error = it.error
                // An error stops the update here, so the album rows, the load-more footer and the
                // empty view keep their previous state.
                if (error != null) {
                    paginatedView.showError(error)
                    return@observeValue
                }

                adapter.setItems(it.albums)
                // The count row exists only when there is at least one album; with 12 albums it
                // holds AlbumsCountItem(12).
                placeholderAdapter.setItems(
                    if (it.albums.isEmpty()) {
                        listOf()
                    } else {
                        listOf(
                            AlbumsCountItem(it.albums.size)
                        )
                    }
                )

                // exhaustive turns the when into a checked expression, so each LoadMoreState case
                // must be handled, including null for no footer.
                when (it.loadMoreState) {
                    LoadMoreState.Error -> paginatedView.showLoadMoreError()
                    is LoadMoreState.Loading -> paginatedView.showLoadMoreLoading()
                    null -> paginatedView.hideLoadMore()
                }.exhaustive

                // The empty view follows the state's isEmpty flag, not the size of the albums list
                // set above.
                if (it.isEmpty) {
                    paginatedView.showEmpty()
                } else {
                    paginatedView.showList()
                }
            }
        }
    }

    /**
     * Used by the toolbar action button to ask for a refresh.
     */
    private fun sendRefreshAction(sendAction: (AlbumsSettingsAction) -> Unit) {
        sendAction(AlbumsSettingsAction.RefreshClick)
    }
}
