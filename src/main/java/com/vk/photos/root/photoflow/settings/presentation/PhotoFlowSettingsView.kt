/*
 * Builds the photo-flow settings screen on an existing view tree: a toolbar, a skeleton
 * placeholder, a paginated album list and a progress dialog. Toolbar taps, item clicks and loader
 * results from SettingsInteractor are not handled here. Each one becomes a SettingsAction passed
 * to actionHandler. The owner sends state back through bindState, which switches between the
 * skeleton and the list and pushes items and footer state into the adapter. When viewOwner's
 * lifecycle is destroyed, the paginator is released and any open dialog is dismissed.
 */
package com.vk.photos.root.photoflow.settings.presentation

import android.app.Dialog
import android.view.View
import com.vk.core.ui.themes.ThemeHelper
import com.vk.dto.common.id.UserId
import com.vk.core.extensions.setOnClick
import com.vk.extensions.setVisible
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.photos.root.albums.presentation.views.AlbumsEmptyView
import com.vk.photos.root.photoflow.domain.AlbumsRepository
import com.vk.photos.root.photoflow.settings.domain.SettingsAction
import com.vk.photos.root.photoflow.settings.domain.SettingsInteractor
import com.vk.photos.root.photoflow.settings.domain.SettingsState
import com.vk.photos.root.photoflow.settings.domain.SettingsWindowState
import com.vk.photos.root.photoflow.settings.presentation.adapter.SettingsAdapter
import com.vk.photos.root.photoflow.settings.presentation.adapter.SettingsAdapterItem
import com.vk.photos.root.photoflow.settings.presentation.view.PhotoFlowSettingsRecyclerPaginatedView
import com.vk.photos.root.photoflow.settings.presentation.view.PhotoFlowSettingsSkeletonView
import com.vk.photos.root.presentation.views.PhotoFlowToolbarView
import xsna.AdapterDependencies
import xsna.LifecycleObserver
import xsna.LifecycleOwner
import xsna.PaddingItemDecoration
import xsna.ProgressDialogs
import xsna.R
import com.vk.core.util.Screen
import xsna.StateView
import xsna.exhaustive
import com.vk.extensions.findView

class PhotoFlowSettingsView(
    root: View,
    adapterDeps: AdapterDependencies,
    override val viewOwner: LifecycleOwner,
    albumsRepository: AlbumsRepository,
    userId: UserId,
    private val actionHandler: (SettingsAction) -> Unit
) : StateView {

    private val context = root.context

    /**
     * Function references send the adapter's click and dismiss callbacks through the private
     * binders below, so every list interaction reaches actionHandler.
     */
    private val adapter: SettingsAdapter =
        SettingsAdapter(adapterDeps, ::onItemClick, ::onItemDismissClick)

    private val toolbarView: PhotoFlowToolbarView
    private val skeletonView: PhotoFlowSettingsSkeletonView
    private val paginatedView: PhotoFlowSettingsRecyclerPaginatedView
    private val paginator: ListPaginator

    /**
     * Counts nested showProgress calls. One dialog is shown when the count goes from 0 to 1 and
     * dismissed when it returns to 0. For example, show, show, hide leaves the dialog open with a
     * count of 1.
     */
    private var openCount = 0
    /**
     * Holds the most recently created progress dialog, and onDestroy dismisses it. hideProgress
     * does not clear this reference.
     */
    private var dialog: Dialog? = null

    init {
        toolbarView = root.findView<PhotoFlowToolbarView>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_navigation, R.string.navigation_content_description)
            setTitle(R.string.photo_flow_settings_title)
            showNavigation(true) { actionHandler(SettingsAction.BackClick) }
            menuButton.setImageDrawable(ThemeHelper.getTintedDrawable(context, R.drawable.ic_menu, R.attr.menu_icon_tint))
            menuButton.contentDescription = context.getString(R.string.menu_content_description)
            menuButton.setOnClick { actionHandler(SettingsAction.MenuClick) }
        }

        skeletonView = root.findView(R.id.skeleton_ceil)

        paginatedView = root.findView<PhotoFlowSettingsRecyclerPaginatedView>(R.id.paginated_view).apply {
            adapter = this@PhotoFlowSettingsView.adapter
            buildLayout(AbstractPaginatedView.LayoutType.LINEAR)
                .setOrientation(1)
                .build()
            recyclerView.isVerticalScrollBarEnabled = false
            // Adds 16dp of start and end padding to each item, with no vertical padding, so rows
            // are inset from the screen edges.
            recyclerView.addItemDecoration(
                PaddingItemDecoration(
                    start = Screen.dp(16),
                    top = 0,
                    end = Screen.dp(16),
                    bottom = 0
                )
            )
        }

        // Attaches the paginator to paginatedView with 30 items per page. The interactor's results
        // are not put into the adapter directly. They become ItemsLoaded actions, keeping the
        // cache flag, or LoadFailed actions, carrying the retry callback, and return later through
        // bindState.
        paginator = PaginationUtils.attach(
            ListPaginator
                .builder(
                    SettingsInteractor(
                        userId = userId,
                        albumsRepository = albumsRepository,
                        onData = { list, isCache -> actionHandler(SettingsAction.ItemsLoaded(list, isCache)) },
                        onError = { error, retry -> actionHandler(SettingsAction.LoadFailed(error, retry)) }
                    )
                )
                .setPageSize(30),
            paginatedView
        )

        // The add-album listener is wired only when the empty view is an AlbumsEmptyView; any
        // other empty view gets no listener.
        paginatedView.emptyView.let {
            if (it is AlbumsEmptyView) {
                it.setAddAlbumListener(::onAddAlbumClick)
            }
        }

        // Registered once in init. On destroy it releases the paginator so no further loads report
        // back, and it closes any progress dialog still showing.
        viewOwner.lifecycle.addObserver(object : LifecycleObserver {
            override fun onDestroy(lifecycleOwner: LifecycleOwner) =
                super.onDestroy(lifecycleOwner).also {
                    paginator.release()
                    dialog?.dismiss()
                }
        })
    }

    //-------------------------------------------------------- actions binders --------------------------------------------------------------

    private fun onItemClick(item: SettingsAdapterItem.Album){
        actionHandler(SettingsAction.ItemClick(item))
    }

    private fun onItemDismissClick(item: SettingsAdapterItem.Album){
        actionHandler(SettingsAction.ItemDismissClick(item))
    }

    private fun onAddAlbumClick() {
        // Adding an album from the empty view does nothing here
    }

    //-------------------------------------------------------- progress --------------------------------------------------------------

    fun showProgress() {
        // Only the first of several overlapping calls creates a dialog. It is not cancelable, so
        // it closes only through hideProgress or onDestroy.
        if (openCount == 0) {
            val dlg = ProgressDialogs.create(context, R.string.progress_message).apply {
                setCancelable(false)
                show()
            }
            dialog = dlg
        }
        openCount++
    }

    fun hideProgress() {
        // Each call must match an earlier showProgress. The dialog is dismissed only when the
        // count reaches exactly zero.
        openCount--
        if (openCount == 0) {
            dialog?.let { ProgressDialogs.dismiss(it) }
        }
    }

    //-------------------------------------------------------- refresh list --------------------------------------------------------------

    fun refresh() {
        // Restarts pagination through SettingsInteractor. The new items arrive as ItemsLoaded
        // actions, not as an immediate adapter update.
        paginator.reload()
    }

    //-------------------------------------------------------- bind state --------------------------------------------------------------

    fun bindState(state: SettingsState) {
        // Состояние загрузки
        observeState(state.loading()) {
            // The loading state shows the skeleton and hides the list, and the content state does
            // the reverse, so only one of them is visible at a time.
            skeletonView.setIsShow(true)
            paginatedView.setVisible(false)
        }

        // Состояние данных
        observeState(state.content()) { content ->
            paginatedView.setVisible(true)
            skeletonView.setIsShow(false)
            // The menu button's visibility follows the content state; it is not set in init.
            observe(content.menuVisible()) { show ->
                toolbarView.menuButton.setVisible(show)
            }
            observe(content.page()) { pending ->
                if (pending.error() != null) {
                    // A page with an error shows the error display and leaves the adapter items
                    // unchanged.
                    paginatedView.showError()
                } else {
                    adapter.setItems(pending.items())
                    // The footer is chosen per page: Loading shows a spinner, Error shows a retry
                    // footer, and null removes the footer. exhaustive makes the compiler check
                    // that every footer case is covered.
                    when (pending.footer()) {
                        is SettingsState.Page.Footer.Loading -> paginatedView.showFooterLoading()

                        SettingsState.Page.Footer.Error -> paginatedView.showFooterError()

                        null -> paginatedView.hideFooter()
                    }.exhaustive
                }
            }
        }
    }

    //-------------------------------------------------------- bind window state --------------------------------------------------------------

    fun applyWindowState(popupDialog: Dialog?, windowState: SettingsWindowState.Popup) {
        // The popup theme is applied only when both the dialog and its window exist; a null dialog
        // or window leaves everything unchanged.
        popupDialog?.window?.let {
            windowState.theme().forContext(context).applyTo(it)
        }
    }
}
