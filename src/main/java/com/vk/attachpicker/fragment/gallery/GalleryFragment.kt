/*
 * Shows the device's photos and videos in a paged grid from which the hosting picker selects
 * entries, with an album selector, a permission prompt, a progress indicator and an empty state.
 * onCreate builds the objects that outlive the view: the selection, the result handlers, the grid
 * adapter, the pager controller, a gallery or camera media source, the albums controller and
 * loaders, and a list controller that pages the adapter. onViewCreated then wires the views, the
 * empty-state controller and the scroll and selection listeners to those objects, so onCreate must
 * run first. Activity results pass through a chain of handlers, and the photo state cache and the
 * disposables are shared by most helpers until they are flushed or disposed.
 */
package com.vk.attachpicker.fragment.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcore.AppComponents
import attachcallbacks.Callbacks
import com.vk.im.R
import bridges.GalleryBridge
import bridges.ThumbnailHelper
import bridges.ThumbnailHelpers
import com.vk.attachpicker.MediaSelection
import com.vk.attachpicker.PhotoVideoAttachActivity
import com.vk.attachpicker.adapter.PhotoSmallAdapter
import com.vk.attachpicker.widget.ContextProgressView
import com.vk.attachpicker.widget.GalleryRecyclerView
import com.vk.core.extensions.addTo
import com.vk.core.extensions.updateMargins
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.lists.ListController
import com.vk.mediastore.system.AlbumEntry
import com.vk.mediastore.MediaStoreEntry
import com.vk.stories.util.FilteringUtils
import galleryui.AlbumsController
import galleryui.AlbumsLoader
import galleryui.EmptyStateController
import galleryui.GalleryParams
import galleryui.GalleryView
import galleryui.ListSubscriptionFactory
import galleryui.MediaLoader
import galleryui.MediaResultHandler
import galleryui.PagerController
import galleryui.PermissionsHelper
import galleryui.PhotoStateCache
import galleryui.PhotoStateCacheImpl
import galleryui.ScrollStateHolderImpl
import gallerylisteners.ScrollListenerFactory
import gallerylisteners.SelectionObserver
import host.GalleryHost
import imageloader.ImageLoader
import imaging.ImageProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable
import datasets.DataSet
import mediasource.CameraMediaSource
import mediasource.GalleryMediaSource
import mediasource.MediaSource
import mediasource.PreviewResultHandler
import permissions.PermissionHelper
import preview.MediaPreviewDialog
import scrollstate.ScrollStateStore

/**
 * Permission callbacks go to permissionsHelper, which exists only between onViewCreated and
 * onDestroyView; any callback outside that window is dropped.
 */
open class GalleryFragment : FragmentImpl(), GalleryHost, PermissionHelper.PermissionsCallback, Callbacks {

    companion object

    private var previewListener: MediaPreviewDialog.Listener? = null
    private var mediaSelection: MediaSelection? = null
    private var mediaResultHandler: MediaResultHandler? = null
    private var pagerController: PagerController? = null
    private var mediaSourceHandler: MediaSource? = null
    private var galleryView: GalleryView? = null
    private var permissionsHelper: PermissionsHelper? = null
    /**
     * Passed to permissionsHelper.update on each refresh; reset in onDestroyView so that a
     * recreated view can prompt again.
     */
    private var permissionsRequested: Boolean = false
    private var progressView: ContextProgressView? = null
    private var recyclerView: GalleryRecyclerView? = null
    private var previewResultHandler: PreviewResultHandler? = null
    private var albumsController: AlbumsController? = null
    private var photoAdapter: PhotoSmallAdapter? = null
    private var albumsLoader: AlbumsLoader? = null
    private var paginatedView: ListController? = null
    private var emptyStateController: EmptyStateController? = null
    /**
     * Taken from the current album when albums load or an album is picked, and read lazily by the
     * empty-state controller through a lambda.
     */
    private var scrollOffset: Int = 0
    /**
     * Defaults until onCreate replaces them from the arguments; setCustomText only swaps in a
     * changed copy.
     */
    private var params: GalleryParams = GalleryParams.createDefault()
    /**
     * Keyed by params.cacheKey in onCreate and flushed in onDestroyView; the result handlers,
     * media source, pager, scroll listener and selection observer all read or write it.
     */
    private val photoStateCache: PhotoStateCache = PhotoStateCacheImpl()
    private val imageProvider: ImageProvider = GalleryBridge.get().imageProvider()
    private val thumbnailHelper: ThumbnailHelper = ThumbnailHelpers.get()
    /**
     * Collects subscriptions from the loaders, handlers and media source; it is disposed only in
     * onDestroy, so those subscriptions survive view recreation.
     */
    private val disposables = CompositeDisposable()

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        permissionsHelper?.onPermissionsGranted(requestCode, perms)
    }

    override fun onPermissionsRationale(requestCode: Int, perms: Array<out String>) {
        permissionsHelper?.onPermissionsRationale(requestCode, perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        permissionsHelper?.onPermissionsDenied(requestCode, perms)
    }

    /**
     * Reuses the existing header when there is one; a new header has its album selector attached
     * to albumsController here, and onCreate does the same if the header came first, so the
     * selector gets attached whichever runs first.
     */
    override fun createGalleryView(context: Context): ViewGroup {
        val view = galleryView ?: GalleryView(context, params.headerConfig, AppComponents).also { view ->
            view.albumsSelector?.let {
                albumsController?.attachSelector(it)
            }
        }
        galleryView = view
        return view.root
    }

    fun mediaSelectionOrNull(): MediaSelection? = mediaSelection

    fun stopEmptyState() {
        emptyStateController?.stop()
    }

    fun currentParams(): GalleryParams = params

    fun getPickerParams(): GalleryParams = params

    /**
     * Throws before onCreate and after onDestroy, since onDestroy clears the selection.
     */
    fun getSelectionState(): MediaSelection = mediaSelection ?: throw IllegalStateException("The gallery has no selection before onCreate.")

    /** The header shown above the grid: the gallery's own one, with its album selector. */
    open fun createToolbarView(context: Context): View = createGalleryView(context)

    /** Hears the preview's pick of a single entry, which answers the picker at once; null when nothing answers it. */
    open fun getResultListener(): MediaPreviewDialog.ResultListener? = null

    /** The style the gallery's views are drawn in; 0 keeps the activity's one. */
    open fun getThemeResId(): Int = 0

    /** Called after each pick or unpick. */
    open fun onSelectionChanged(selection: MediaSelection) {}

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        val theme = getThemeResId()
        // A non-zero theme wraps the inflater's context so every view inflated through it picks up
        // that style.
        return if (theme == 0) inflater else inflater.cloneInContext(ContextThemeWrapper(inflater.context, theme))
    }

    open fun previewListenerOrNull(): MediaPreviewDialog.Listener? = previewListener

    fun updatePermissionsHelper() {
        permissionsHelper?.update(permissionsRequested)
    }

    /**
     * Prompts at most once per view; onDestroyView clears the flag.
     */
    fun requestPermissionsOnce() {
        if (!permissionsRequested) {
            permissionsRequested = true
            updatePermissionsHelper()
        }
    }

    /**
     * largePreviews is checked first, so it wins when both flags are set.
     */
    fun previewType(): PhotoSmallAdapter.PreviewType {
        return when {
            params.largePreviews -> PhotoSmallAdapter.PreviewType.Long
            params.shortPreviews -> PhotoSmallAdapter.PreviewType.Short
            else -> PhotoSmallAdapter.PreviewType.Default
        }
    }

    open fun createSelection(): MediaSelection {
        // The hosting activity must implement MediaSelection.Host, or the cast throws; subclasses
        // can override this to supply their own selection.
        return ((activity as MediaSelection.Host)).getMediaSelection()
    }

    fun setCustomText(text: String) {
        params = params.copy(customText = text)
    }

    /**
     * permissionsHelper sees every result, including cancelled ones; the rest of the chain runs
     * only for result code -1, and the first handler that returns true consumes it.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionsHelper?.onActivityResult(requestCode, resultCode, data)
        if (resultCode != -1) return
        // A missing handler counts as not handled, so the chain moves on to the next one.
        if (previewResultHandler?.handleActivityResult(requestCode, resultCode, data) ?: false) {
            return
        }
        if (mediaSourceHandler?.handleActivityResult(requestCode, resultCode, data) ?: false) {
            return
        }
        mediaResultHandler?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            params = GalleryParams.fromBundle(args)
        }
        // Built after params are read from the arguments, so it gets the caller's cacheKey rather
        // than the default one.
        mediaResultHandler = MediaResultHandler(this, photoStateCache, params.cacheKey)
        val selection = createSelection()
        mediaSelection = selection
        // The lambda reads emptyStateController at call time, because that controller is created
        // only in onViewCreated and cleared in onDestroyView.
        val previewHandler = PreviewResultHandler(this, params, photoStateCache, disposables) { emptyStateController }
        previewResultHandler = previewHandler
        val adapter = createPhotoAdapter(selection, previewHandler)
        photoAdapter = adapter
        pagerController = PagerController(this, imageProvider, params.pagerMode, adapter) { emptyStateController }
        photoStateCache.init(params.cacheKey)
        // useGallerySource picks the gallery-backed source, which shares the pager controller;
        // otherwise the camera source is used.
        val mediaSource: MediaSource = if (params.useGallerySource) {
            GalleryMediaSource(this, params, photoStateCache, disposables, pagerController)
        } else {
            CameraMediaSource(this, params, photoStateCache, disposables) { emptyStateController }
        }
        mediaSourceHandler = mediaSource
        val albumsAdapter = AlbumsController(
            requireContext(),
            params.mediaType,
            params.initialAlbumId,
            params.showCameraAlbum,
            AlbumSelectionListener(mediaSource)
        )
        // Covers the case where the header was created before onCreate; createGalleryView covers
        // the other order.
        galleryView?.albumsSelector?.let {
            albumsAdapter.attachSelector(it)
        }
        this.albumsController = albumsAdapter
        // Each page of loaded entries is filtered by params.filteringStrategy unless it is NONE,
        // and the album to load is read through albumsAdapter::currentAlbum on each request.
        val loader = MediaLoader(
            requireContext(),
            disposables,
            { list ->
                if (params.filteringStrategy != FilteringUtils.MediaFilteringStrategy.NONE) {
                    FilteringUtils.filterMediaEntries(list, params.filteringStrategy).entries
                } else list
            },
            params.mediaType,
            MediaLoadCallback(adapter, albumsAdapter),
            albumsAdapter::currentAlbum
        )
        // The album's scroll offset is adopted only when the selected index falls inside the new
        // list; with 3 albums and selectedPosition 5, the previous scrollOffset is kept.
        albumsLoader = AlbumsLoader(requireContext(), disposables, params.mediaType) { albums: List<AlbumEntry> ->
            albumsAdapter.setAlbums(albums)
            if (albums.size > albumsAdapter.selectedPosition) {
                scrollOffset = albumsAdapter.currentAlbum?.scrollOffset ?: scrollOffset
            }
        }
        // Pages of 100 entries are requested from the loader and written into the adapter, which
        // serves as the list's data set.
        val paginated = ListController.builder(loader).setDataSet(adapter).setPageSize(100).build()
        paginatedView = paginated
        // The subscription joins disposables, so it ends in onDestroy.
        ListSubscriptionFactory(paginated, params.mediaType).subscribe(requireContext()).addTo(disposables)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    /**
     * Subscriptions are disposed first, so no loader callback reaches the adapter after it is
     * cleared; then the objects built in onCreate are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        photoAdapter?.clear()
        photoAdapter = null
        paginatedView = null
        albumsController = null
        pagerController?.release()
        pagerController = null
        albumsLoader = null
        mediaSelection = null
    }

    /**
     * View-scoped teardown: the pager's own subscription is disposed while the controller itself
     * is kept until onDestroy, the selection listener that holds view objects is removed, the
     * cache is flushed, and the list is unbound from the grid.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pagerController?.disposable?.dispose()
        galleryView?.albumsSelector?.let {
            albumsController?.detachSelector(it)
        }
        galleryView = null
        permissionsHelper = null
        permissionsRequested = false
        progressView = null
        (mediaSelection)?.setListener(null)
        photoStateCache.flush()
        paginatedView?.unbind()
        recyclerView = null
        emptyStateController = null
    }

    override fun onDetach() {
        super.onDetach()
        galleryView = null
    }

    override fun onPause() {
        super.onPause()
        emptyStateController?.onPause()
        // The saved offset is read back in onLoaded after a full reload that reaches the end of
        // the list.
        if (params.restoreScroll) {
            recyclerView?.getRecyclerView()?.let { recyclerView ->
                val offset = recyclerView.computeVerticalScrollOffset()
                ScrollStateStore.saveOffset(offset)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        emptyStateController?.onResume()
        // With an empty grid the permission helper is refreshed, and its grant callback loads the
        // albums; otherwise the existing list is refreshed.
        if (photoAdapter?.getItemCount() == 0) {
            updatePermissionsHelper()
        } else {
            paginatedView?.refresh()
        }
    }

    /**
     * Needs the state from onCreate and throws IllegalArgumentException without it. The order
     * matters: the header and the permission helper must exist before the final
     * updatePermissionsHelper call, and the list is bound before the scroll listener is added.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = photoAdapter ?: throw IllegalArgumentException("Required value was null.")
        val selection = mediaSelection ?: throw IllegalArgumentException("Required value was null.")
        val paginated = paginatedView ?: throw IllegalArgumentException("Required value was null.")
        createGalleryView(requireActivity())
        setupPermissions(view)
        setupProgress(view)
        val recyclerView = setupRecyclerView(requireActivity(), view, adapter)
        this.recyclerView = recyclerView
        val scrollHolder = ScrollStateHolderImpl(recyclerView, adapter)
        // The offset is passed as a lambda so that album changes after this point are still seen.
        val emptyState = EmptyStateController(
            requireActivity(),
            scrollHolder,
            params,
            selection,
            { paginated.reload() },
            previewListenerOrNull()
        ) { scrollOffset }
        emptyStateController = emptyState
        paginated.bind(recyclerView, false, false, 0L)
        setupAdapterAndScroll(recyclerView.getRecyclerView(), selection, adapter, emptyState)
        updatePermissionsHelper()
    }

    /**
     * Camera taps go to the chosen media source; picking an album swaps the grid's contents.
     */
    inner class AlbumSelectionListener(val source: MediaSource) : AlbumsController.Listener {
        override fun onCameraClick() {
            source.openCamera()
        }

        /**
         * Shows the album's already-known items right away, jumps to the top, adopts the album's
         * saved offset and then refreshes the list for fresh pages.
         */
        override fun onAlbumSelected(item: AlbumEntry) {
            photoAdapter?.setItems(item.items)
            if (recyclerView?.getRecyclerView() != null) {
                recyclerView!!.getRecyclerView()?.scrollToPosition(0)
            }

            scrollOffset = item.scrollOffset
            paginatedView?.refresh()
        }

        override fun onVideoCameraClick() {
            source.openVideoCamera()
        }
    }

    inner class MediaLoadCallback(
        val adapter: PhotoSmallAdapter,
        val albums: AlbumsController
    ) : MediaLoader.Listener {

        override fun onLoadingStarted() {
            setLoading(true)
        }

        /**
         * Non-empty pages are shown as they are. An empty page falls back to the current album's
         * items only when the grid is still empty; otherwise, if the adapter allows it, the grid
         * is cleared and the empty state is shown. For example, an empty result for an album with
         * 20 cached items fills an empty grid with those 20.
         */
        override fun onLoaded(
            items: List<MediaStoreEntry>,
            isClearedListAndStartedFromBegin: Boolean,
            isEnd: Boolean
        ) {
            setLoading(false)
            val album = albums.currentAlbum
            if (items.isNotEmpty()) {
                populate(adapter, items, isClearedListAndStartedFromBegin)
            } else {
                val albumItems = album?.items
                if (!albumItems.isNullOrEmpty() && adapter.size() == 0) {
                    populate(adapter, album.items, isClearedListAndStartedFromBegin)
                } else if (adapter.isEmptyStateEnabled) {
                    adapter.setEmptyState(true)
                    adapter.setItems(emptyList())
                }
            }
            // The offset saved in onPause is reapplied only after a reload from the start that
            // also reached the end.
            if (isClearedListAndStartedFromBegin && isEnd) {
                val offset = ScrollStateStore.getOffset()
                recyclerView?.getRecyclerView()?.scrollBy(0, offset)
            }
        }

        fun notifyEmptyState(list: List<MediaStoreEntry>) {
            // Only an empty state that is on screen is told about new items.
            if (emptyStateController != null && emptyStateController?.isShowing == true) {
                emptyStateController?.onItemsLoaded(list)
            }
        }

        fun setLoading(isLoading: Boolean) {
            // 4 and 0 are View.INVISIBLE and View.VISIBLE, so the progress indicator and the grid
            // swap places while each keeps its layout space.
            progressView?.setVisibility(if (!isLoading) 4 else 0)
            recyclerView?.setVisibility(if (!isLoading) 0 else 4)
        }

        fun populate(
            adapter: PhotoSmallAdapter,
            items: List<MediaStoreEntry>,
            isClearedListAndStartedFromBegin: Boolean
        ) {
            notifyEmptyState(items)
            adapter.setEmptyState(false)
            // A reload from the start replaces the grid's contents, while a later page is
            // appended.
            if (isClearedListAndStartedFromBegin) {
                adapter.setItems(items)
            } else {
                adapter.addItems(items)
            }
        }
    }

    /**
     * Capture cells are added only when the preview handler reports that capture is available:
     * mediaType 111 enables both photo and video capture, 222 enables photo only, 333 video only,
     * and any other type enables none.
     */
    fun createPhotoAdapter(selection: MediaSelection, handler: PreviewResultHandler): PhotoSmallAdapter {
        val adapter = PhotoSmallAdapter(requireActivity(), selection, ImageLoader(), params.selectionMode, previewType(), handler)
        if (handler.isCaptureAvailable()) {
            if (params.showCameraItem) {
                adapter.setCameraItemEnabled(true)
            }
            if (params.showCaptureItems) {
                when (params.mediaType) {
                    111 -> {
                        adapter.setPhotoCaptureEnabled(true)
                        adapter.setVideoCaptureEnabled(true)
                    }
                    222 -> adapter.setPhotoCaptureEnabled(true)
                    333 -> adapter.setVideoCaptureEnabled(true)
                    else -> Unit
                }
            }
        }
        if (params.showSelectionCounter) {
            adapter.setSelectionCounterEnabled(true)
        }
        return adapter
    }

    fun setupPermissions(view: View) {
        val container = view.findViewById<FrameLayout>(R.id.permissions_container)
        // When permission is granted, the callback loads the albums, which in turn sets the albums
        // and the scroll offset.
        permissionsHelper = PermissionsHelper(this, container, AppComponents, GalleryBridge.get().permissionsConfig()) {
            albumsLoader?.load()
        }
    }

    fun setupProgress(view: View) {
        val progress = view.findViewById<ContextProgressView>(R.id.progress)
        // This one-shot listener removes itself and then centres the indicator in the grid's
        // height minus the header; with a 1000 px grid, a 100 px header and a 60 px indicator, the
        // translation is (900 - 60) / 2 = 420. Returning false skips the current frame.
        progress.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                progress.getViewTreeObserver().removeOnPreDrawListener(this)
                val layout = this@GalleryFragment.recyclerView ?: return false
                val resources = progress.getResources()
                val headerHeight = resources.getDimension(R.dimen.gallery_header_height).toInt()
                val maxTop = layout.getHeight() - headerHeight
                progress.setTranslationY((maxTop.toFloat() - resources.getDimension(R.dimen.progress_size)) / 2.0f)
                return false
            }
        })
        progressView = progress
    }

    fun <T, V : RecyclerView.ViewHolder> setupRecyclerView(
        activity: Activity,
        view: View,
        adapter: T
    ): GalleryRecyclerView where T : RecyclerView.Adapter<V>, T : DataSet<*> {
        // The span count of 3 is the starting value; the column width resource given below is also
        // applied to the grid.
        val layoutManager = GridLayoutManager(activity, 3)
        layoutManager.setInitialPrefetchItemCount(0)
        val recyclerView = view.findViewById<GalleryRecyclerView>(R.id.gallery_recycler)
        recyclerView.setAdapter(adapter)
        recyclerView.setSwipeRefreshEnabled(false)
        if (params.showDividers) {
            recyclerView.setDividerSize(Screen.dp(3))
        }
        recyclerView.setColumnWidthResId(
            if (params.smallColumns) {
                R.dimen.column_width_small
            } else {
                if (params.largePreviews) R.dimen.column_width_large else R.dimen.column_width_default
            }
        )
        // Inside the attach activity, the bottom margin keeps the last row clear of that
        // activity's bottom panel.
        if (activity is PhotoVideoAttachActivity) {
            recyclerView.updateMargins(
                bottom = activity.getResources().getDimension(R.dimen.attach_bottom_panel_height).toInt()
            )
        }
        val rv = recyclerView.getRecyclerView()
        rv.setHasFixedSize(true)
        rv.setLayoutManager(layoutManager)
        // A zero change duration keeps the per-cell updates that follow selection changes from
        // animating.
        rv.getItemAnimator()?.setChangeDuration(0L)
        return recyclerView
    }

    fun setupAdapterAndScroll(
        recyclerView: RecyclerView,
        selection: MediaSelection,
        adapter: PhotoSmallAdapter,
        emptyStateController: EmptyStateController
    ) {
        val scrollListener = ScrollListenerFactory.create(
            recyclerView,
            selection,
            adapter,
            params,
            thumbnailHelper.previewConfig(),
            emptyStateController,
            pagerController,
            photoStateCache
        )
        recyclerView.addOnScrollListener(scrollListener)
        // Selection positions exclude the adapter's header cells, so they are shifted before
        // notifying; position 4 with 2 header items updates cell 6, with payload true.
        val observer = SelectionObserver(
            scrollListener,
            photoStateCache,
            emptyStateController::isShowing,
            { position: Int -> adapter.notifyItemChanged(position + adapter.headerItemsCount, true) }
        )
        // Replaces any earlier listener; each change updates the grid through the observer before
        // the subclass hook runs.
        selection.setListener(object : MediaSelection.Listener {
            override fun onSelectionChanged(position: Int, entry: MediaStoreEntry, selected: Boolean) {
                observer.onSelectionChanged(position, entry, selected)
                this@GalleryFragment.onSelectionChanged(selection)
            }
        })
    }
}
