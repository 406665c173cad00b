/*
 * Renders the photo archive screen: a paginated photo grid, toolbar, skeleton loader, text view,
 * popups and dialogs. Taps, long clicks, drag selection, menu choices and dialog confirmations
 * become ArchiveAction values passed to actionHandler. The constructor wires the toolbar, grid
 * layout, drag-select listener and paginator. bindViewState then observes ArchiveState fields and
 * pushes loading, selection mode, menu visibility and photo lists into those views. While
 * selection mode is on, drag selection is enabled and long-click selection is disabled, and the
 * paginator is released when viewOwner is destroyed.
 */
package com.vk.photos.root.archive.presentation

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.vk.core.ui.themes.ThemeHelper
import com.vk.dto.photo.Photo
import com.vk.extensions.boundsOnScreen
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.photos.root.archive.domain.ArchiveAction
import com.vk.photos.root.archive.domain.ArchiveDataProvider
import com.vk.photos.root.archive.domain.ArchiveEvent
import com.vk.photos.root.archive.domain.ArchiveState
import com.vk.photos.root.archive.presentation.view.ArchiveRecyclerPaginatedView
import com.vk.photos.root.archive.presentation.view.ArchiveSkeletonView
import com.vk.photos.root.photoflow.presentation.PhotoFlowGrid
import com.vk.photos.root.photoflow.presentation.viewholder.PhotoViewHolder
import com.vk.photos.root.presentation.views.PhotoFlowToolbarView
import shared.ActionsPopup
import shared.ArchiveMenuItems
import shared.ArchivePhotoItem
import shared.ArchivePhotosAdapter
import shared.Dimensions
import shared.DragSelectTouchListener
import shared.GridOffsetDecoration
import shared.GridSpacingItemDecoration
import shared.ModalDialog
import shared.PhotoItemCallback
import shared.PhotoLoader
import shared.PhotoMenuEvent
import shared.PopupPresenter
import shared.ResourceUtils
import shared.ViewAnimations
import shared.Views
import xsna.R
import xsna.StateView

/**
 * dataSource is used only to build the paginator, and every user-driven change goes out through
 * actionHandler rather than being applied here.
 */
internal class ArchiveView(
    view: View,
    dataSource: ArchiveDataProvider,
    private val photoLoader: PhotoLoader,
    override val viewOwner: LifecycleOwner,
    private val actionHandler: (ArchiveAction) -> Unit
) : StateView {

    private val context = view.context
    private val skeletonView = Views.find<ArchiveSkeletonView>(view, R.id.archiveSkeleton)
    private val paginatedView = Views.find<ArchiveRecyclerPaginatedView>(view, R.id.archiveList)
    private val toolbarView = Views.find<PhotoFlowToolbarView>(view, R.id.archiveToolbar)
    private val emptyTextView = Views.find<TextView>(view, R.id.archiveText)
    /**
     * Drag selection over the grid reports each item it selects or deselects as a Select or
     * Deselect action carrying that item's photo.
     */
    private val touchListener = DragSelectTouchListener<PhotoViewHolder, ArchivePhotoItem>(
        paginatedView.recyclerView,
        viewOwner,
        { actionHandler(ArchiveAction.Select(it.photo())) },
        { actionHandler(ArchiveAction.Deselect(it.photo())) }
    )
    /**
     * Kept as a field so that bindViewState can switch its selectionEnabled flag when selection
     * mode changes.
     */
    private val photoCallback = SelectionCallback()
    private val adapter = ArchivePhotosAdapter(photoCallback)
    private val paginator: ListPaginator

    init {
        toolbarView.setNavigationIcon(R.drawable.navigationIcon, R.string.navigationDescription)
        toolbarView.setNavigationEnabled(true) { actionHandler.invoke(ArchiveAction.BackClick) }
        toolbarView.setTitle(R.string.archiveTitle)
        toolbarView.setTitleClickListener { paginatedView.recyclerView.smoothScrollToPosition(0) }
        configureLayout()
        paginatedView.recyclerView.addOnItemTouchListener(touchListener)
        paginatedView.setAdapter(adapter)
        paginatedView.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The paginator pulls pages from dataSource into paginatedView; the observer below
        // releases it in onDestroy so it does not outlive the lifecycle owner.
        paginator = PaginationUtils.attach(ListPaginator.builder(dataSource), paginatedView)
        viewOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                paginator.release()
                super.onDestroy(owner)
            }
        })
        toolbarView.setMenuClickListener { actionHandler.invoke(ArchiveAction.MenuClick) }
    }

    /**
     * The skeleton and the list are never visible together: showing the skeleton hides the list,
     * and hiding it shows the list.
     */
    fun showSkeleton(visible: Boolean) {
        skeletonView.setLoading(visible)
        paginatedView.setVisible(!visible)
    }

    fun renderMenu(items: List<ArchiveMenuItems.ToolbarItem>) {
        val popup = ActionsPopup.Builder(toolbarView.menuButton, true)
            .setMargin(Dimensions.dp(8))
            .setItems(
                items.map {
                    ActionsPopup.Item(
                        it.title().resolve(context).toString(),
                        ThemeHelper.tintedIcon(it.icon(), it.iconTint()),
                        onClick = {
                            actionHandler.invoke(ArchiveAction.ToolbarMenu.ItemClick(it))
                        }
                    )
                }
            )
            .build()
        PopupPresenter.show(popup, toolbarView.menuButton, false)
    }

    fun showItems(items: List<ArchivePhotoItem>) {
        emptyTextView.setVisible(items.isNotEmpty())
        // An empty list switches the paginated view to its empty view, but the adapter still
        // receives the empty list below, so stale items are cleared.
        if (items.isEmpty()) {
            paginatedView.showEmptyView()
        } else {
            paginatedView.showContentView()
        }
        adapter.setItems(items)
    }

    /**
     * Adapter callback whose long-click selection is turned off by bindViewState while selection
     * mode is active.
     */
    inner class SelectionCallback : PhotoItemCallback {
        var selectionEnabled = true

        override fun loadPhoto(view: VKImageView, photo: Photo, describe: (Photo) -> String) {
            photoLoader.load(view, photo, false, describe)
        }

        /**
         * When enabled, it sends Select before LongClick, so the photo is already selected when
         * the long click is handled; the returned flag tells the caller whether the event was
         * consumed.
         */
        override fun onLongClick(item: ArchivePhotoItem, position: Int): Boolean {
            if (isLongClickEnabled()) {
                actionHandler.invoke(ArchiveAction.Select(item.photo()))
                actionHandler.invoke(ArchiveAction.PhotoAction.LongClick(item.photo(), position))
            }
            return isLongClickEnabled()
        }

        override fun isLongClickEnabled(): Boolean {
            return selectionEnabled
        }

        override fun onClick(item: ArchivePhotoItem) {
            actionHandler.invoke(ArchiveAction.PhotoAction.Click(item.photo()))
        }
    }

    fun showItemMenu(event: PhotoMenuEvent) {
        // findViewHolderForAdapterPosition gives null when the item is not currently laid out, for
        // example after it scrolls off screen, and then no menu is shown.
        val style = paginatedView.recyclerView.findViewHolderForAdapterPosition(event.position())
        val anchor = style?.itemView ?: return
        val items = event.items().map {
            ActionsPopup.Item(
                it.title().resolve(context).toString(),
                ThemeHelper.tintedIcon(it.icon(), it.iconTint()),
                onClick = {
                    actionHandler.invoke(ArchiveAction.PhotoAction.MenuItemClick(it, event.payload()))
                }
            )
        }
        // True when the photo sits in the middle column of the grid
        val rtl = event.position() % PhotoFlowGrid.spanCount(context) == PhotoFlowGrid.spanCount(context) / 2
        val window = ActionsPopup.Builder(anchor, true)
            .setMargin(Dimensions.dp(8))
            .setItems(items)
            .build()
        // The anchor cell stays highlighted only for as long as its popup is open.
        window.setOnShowListener {
            ViewAnimations.setHighlighted(anchor, true)
        }
        window.setOnDismissListener {
            ViewAnimations.setHighlighted(anchor, false)
        }
        // The rtl flag comes from the grid column. With spanCount 3 and position 4, 4 % 3 = 1
        // equals 3 / 2 = 1, so it is true; position 3 gives 0 and false.
        PopupPresenter.show(window, anchor, rtl)
    }

    fun showGroupAction(event: ArchiveEvent.OpenScreen) {
        // Opens whatever screen the event's navigator describes, starting from this view's
        // context.
        event.navigator().from(context).open()
    }

    fun getRecyclerBounds(): Rect {
        return paginatedView.recyclerView.boundsOnScreen()
    }

    /**
     * Returns null for positions that have no bound view holder, such as off-screen items.
     */
    fun findViewAtPosition(position: Int): View? {
        return paginatedView.recyclerView.findViewHolderForAdapterPosition(position)?.itemView
    }

    /**
     * configureLayout adds two decorations on every call, so they must be removed first or the
     * spacing would stack. Removal runs from the last index down so earlier indices do not shift.
     */
    fun resetItemDecorations() {
        for (i in paginatedView.recyclerView.itemDecorationCount - 1 downTo 0) {
            paginatedView.recyclerView.removeItemDecorationAt(i)
        }
        configureLayout()
    }

    fun refresh() {
        paginator.reload(true)
    }

    /**
     * needSync is local to this call and captured by the observers below. It carries the
     * "selection started but listener unsynced" condition from the selection observer to the next
     * photo list.
     */
    fun bindViewState(state: ArchiveState) {
        // Set when selection mode starts before the touch listener is synced with the list
        var needSync = false
        observeState(state.viewState()) { viewState ->
            observeField(viewState.isLoading()) { showSkeleton(it) }
            observeField(viewState.isSelectionMode()) {
                if (!it) {
                    // Leaving selection mode clears the drag listener's own selection state.
                    touchListener.reset(false)
                } else if (!touchListener.isSynced()) {
                    needSync = true
                }
                touchListener.setSelectionEnabled(it)
                // Drag selection and long-click selection are mutually exclusive: entering
                // selection mode turns the first on and the second off.
                photoCallback.selectionEnabled = !it
            }
            observeField(viewState.isMenuVisible()) {
                if (it) {
                    toolbarView.showMenuButton(R.drawable.menuIcon, R.string.menuDescription)
                } else {
                    toolbarView.hideMenuButton()
                }
            }
            observeField(viewState.photos()) {
                if (it != null) {
                    if (needSync) {
                        // Copies each item's selected flag into the listener by list index, once,
                        // so drag selection starts from the state's current selection.
                        for ((index, item) in it.withIndex()) {
                            touchListener.setSelected(index, item.isSelected())
                        }
                        needSync = false
                    }
                    showItems(it)
                } else {
                    // A null list only hides the text. The adapter keeps whatever items it last
                    // received.
                    emptyTextView.setVisible(false)
                }
            }
        }
    }

    /**
     * Builds a grid whose column count comes from PhotoFlowGrid.spanCount, the same count
     * showItemMenu uses for its column check, and adds 2dp spacing plus grid offsets. Each call
     * adds decorations, so repeated calls go through resetItemDecorations.
     */
    fun configureLayout() {
        paginatedView
            .layoutBuilder(AbstractPaginatedView.LayoutType.GRID)
            .setOrientation(1)
            .setColumns(PhotoFlowGrid.spanCount(paginatedView.context))
            .build()
        paginatedView.setSwipeRefreshEnabled(true)
        paginatedView.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(PhotoFlowGrid.spanCount(paginatedView.context), Dimensions.dp(2), false)
        )
        paginatedView.recyclerView.addItemDecoration(
            GridOffsetDecoration(PhotoFlowGrid.spanCount(paginatedView.context), GridOffsetDecoration.Params())
        )
    }

    /**
     * Confirming sends Delete for this photo, and the cancel button has no listener, so cancelling
     * only closes the dialog.
     */
    fun showDeletePhotoDialog(photo: Photo) {
        ModalDialog.Builder(context)
            .title(R.string.photoDialogTitle)
            .message(R.string.photoDialogMessage)
            .setPositiveButton(R.string.dialogConfirm) { _, _ -> actionHandler.invoke(ArchiveAction.PhotoAction.Delete(photo)) }
            .setNegativeButton(R.string.dialogCancel, null)
            .present()
    }

    /**
     * The list is used only to pick the plural title by its size. Confirming sends DeleteSelected,
     * which does not carry the list.
     */
    fun showDeleteAlbumDialog(list: List<Photo>) {
        ModalDialog.Builder(context)
            .setTitle(ResourceUtils.quantityString(context, R.plurals.photosDialogTitle, list.size))
            .message(R.string.photosDialogMessage)
            .setPositiveButton(R.string.dialogConfirm) { _, _ -> actionHandler.invoke(ArchiveAction.ToolbarMenu.DeleteSelected) }
            .setNegativeButton(R.string.dialogCancel, null)
            .present()
    }
}
