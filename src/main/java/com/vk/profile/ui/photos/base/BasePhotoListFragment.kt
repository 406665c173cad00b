/*
 * A fragment base that shows a paged grid of photos below a list of album items, both fed from one
 * CompositeAdapter into a RecyclerPaginatedView. The presenter P loads data and calls back through
 * the PhotoListView methods, which update the two adapters, the toolbar title and the loading,
 * empty or error state. Clicking a photo either returns it to the caller in select mode or opens
 * the photo viewer, which asks for bounds, image views and more pages through transitionListener.
 * The presenter must be set before onCreate, because onCreate starts it and builds the adapter
 * that onCreateView later installs. Event bus subscriptions and Rx subscriptions are created while
 * the fragment lives and are released in onDestroy.
 */
package com.vk.profile.ui.photos.base

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import albumitems.AlbumItemsAdapter
import appcomponents.Components
import com.vk.core.util.AppContextHolder
import com.vk.core.extensions.addDisposable
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import com.vk.inappreview.InAppReviewConditionKey
import com.vk.lists.RecyclerPaginatedView
import composite.CompositeAdapter
import datasets.DataSet
import dividers.DividerDecoration
import events.EventListener
import imageviewer.ImageViewer
import io.reactivex.disposables.CompositeDisposable
import kotlin.LazyThreadSafetyMode
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import photogrid.PhotoGridPaginatedView
import photolist.PhotoListPresenter
import photolist.PhotoListView
import photolist.PhotosAdapter
import photoupdates.PhotoUpdates
import photoviewer.PhotoViewer
import photoviewer.PhotoViewerProvider
import com.vk.im.R
import resutils.ResUtils
import review.InAppReviewProvider
import toolbarext.ToolbarHelper
import toolbarext.ToolbarNavigation
import viewext.ViewUtils

abstract class BasePhotoListFragment<P : PhotoListPresenter> : BaseMvpFragment<P>(), PhotoListView<P> {

    var toolbar: Toolbar? = null

    lateinit var paginatedView: RecyclerPaginatedView
    lateinit var adapter: CompositeAdapter

    /**
     * Built in onCreateView; its span count is switched between 3 and 4 when the list's width is
     * observed.
     */
    private var layoutManager: GridLayoutManager? = null

    override var presenter: P? = null
    /**
     * Holds the total count passed to onTotalCountLoaded; canLoadMore compares the loaded photo
     * count against it.
     */
    var spanCount: Int = 0
    /**
     * Starts at 1, so the grid has one column until the first width callback in onCreateView sets
     * 3 or 4.
     */
    private var columnCount = 1

    /**
     * A snapshot of the album item count taken in showAlbum, which SpacingItemDecoration uses to
     * tell album rows from photos.
     */
    var photosCount: Int = 0
        private set

    /**
     * Non-null only while a viewer opened by openPhoto is showing; onDismiss clears it, and
     * PhotoListHandler pushes list changes into it.
     */
    var photoViewer: PhotoViewer.Handle<Photo>? = null

    /**
     * The recycler view gets the same amount as negative padding, which cancels the spacing at the
     * outer edges of the grid.
     */
    val itemSpacing: Int = Screen.dp(1)

    private val disposables = CompositeDisposable()

    /**
     * Registered for both action codes in onCreate; any other action is ignored.
     */
    private val photoActionListener: EventListener<Photo> = EventListener { action, _, photo ->
        when (action) {
            ACTION_UPDATE -> subscribeToPhotoUpdates(photo)
            ACTION_DELETE -> subscribeToPhotoDeletion(photo)
            else -> Unit
        }
    }

    val photoList: AlbumItemsAdapter = AlbumItemsAdapter()
    /**
     * Created on first access with no locking, so first use must happen on one thread; subclasses
     * may replace it.
     */
    open val photosAdapter: PhotosAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PhotosAdapter(PhotoClickHandler(), PhotoListHandler(), 2)
    }

    val spanSizeLookup: SpanSizeProvider by lazy(LazyThreadSafetyMode.NONE) {
        SpanSizeProvider()
    }

    val itemDecoration: SpacingItemDecoration by lazy(LazyThreadSafetyMode.NONE) {
        SpacingItemDecoration()
    }

    /**
     * Draws separators only between album rows where canSpanPair allows, using the divider height
     * resource.
     */
    val actionPanel: DividerDecoration by lazy(LazyThreadSafetyMode.NONE) {
        val res = ResUtils.getDimensionPixelSize(AppContextHolder.context, R.dimen.divider_height)
        DividerDecoration(R.attr.separator_color, res).apply {
            setEnabled(true)
            setDividerPredicate { position ->
                canSpanPair(position)
            }
        }
    }

    open fun onAlbumLoaded(album: PhotoAlbum) {
        // nop
    }

    /**
     * Album items are added first, so they take the lowest composite positions; onPhotoShown
     * depends on this order to convert photo positions.
     */
    open fun createAdapter(): CompositeAdapter {
        return CompositeAdapter().apply {
            addAdapter(photoList)
            addAdapter(photosAdapter)
        }
    }

    @JvmName("currentPresenter")
    fun getPresenter(): P {
        // Throws IllegalArgumentException when no presenter has been set.
        return requireNotNull(presenter)
    }

    @JvmName("photoListAdapter")
    fun getPhotoList(): AlbumItemsAdapter = photoList

    @JvmName("totalCount")
    fun getSpanCount(): Int = spanCount

    @JvmName("updateTotalCount")
    fun setSpanCount(count: Int) {
        spanCount = count
    }

    fun getAlbumsAdapterBase(): PhotosAdapter = photosAdapter

    /** A photo of the list was deleted. */
    open fun onItemDeleted(position: Int) = onPhotoRemoved(position)

    fun onUploadStarted(count: Int) = requestInAppReview(count)

    fun reload() = getPresenter().reload()

    /** The screen's view is shown for the first time. */
    open fun onFirstShow() {}

    open fun createRecyclerView(): PhotoGridPaginatedView {
        return PhotoGridPaginatedView(requireActivity())
    }

    override fun setTitle(title: String) {
        toolbar?.title = title
    }

    override fun onTotalCountLoaded(spanCount: Int) {
        // The title is only rebuilt when the count actually changes.
        if (this.spanCount != spanCount) {
            this.spanCount = spanCount
            updateTitle()
        }
    }

    override fun showEmpty() {
        paginatedView.showEmpty()
    }

    override fun getItemDescription(position: Int): String? {
        return photosAdapter.getItemDescription(position, 0)
    }

    open fun openPhoto(photo: Photo) {
        // The lookup uses equals on the photo; a photo missing from the list opens nothing.
        val requestedPosition = photosAdapter.getList().indexOf(photo)
        if (requestedPosition < 0) return
        photoViewer = PhotoViewerProvider.get().open(requestedPosition, photosAdapter.getList(), requireActivity(), transitionListener)
    }

    override fun getDataSet(): DataSet<Photo> {
        return photosAdapter
    }

    /**
     * The caller's owner_id and post_id are copied back, each 0 when the starting intent lacks it.
     */
    open fun createResultIntent(photo: Photo): Intent {
        val result = Intent().putExtra("photo", photo)
        val recievedIntent = activity?.intent

        if (recievedIntent != null) {
            val ownerId = recievedIntent.getIntExtra("owner_id", 0)
            val postId = recievedIntent.getIntExtra("post_id", 0)
            result.putExtra("owner_id", ownerId)
            result.putExtra("post_id", postId)
        }
        return result
    }

    fun requestInAppReview(count: Int) {
        // Only counts of 3 or more report the review condition, e.g. 2 does nothing; the
        // subscription lives in disposables until onDestroy.
        if (count >= 3) {
            disposables.addDisposable(InAppReviewProvider.tracker().onConditionMet(InAppReviewConditionKey.LOAD_3_MORE_PHOTOS).subscribe())
        }
    }

    override fun close() {
        finish()
    }

    fun clearPhotoList() {
        // Marks every album item changed, from 0 to the current size, so dividers and spacing are
        // recalculated.
        photoList.notifyRangeChanged(0, photoList.size())
    }

    override fun showError(e: Throwable) {
        paginatedView.showError()
    }

    override fun getListView(): RecyclerPaginatedView {
        return paginatedView
    }

    override fun onPhotoAdded(photo: Photo) {
        photosAdapter.addPhoto(photo)
        updateTitle()
    }

    override fun onPhotosUpdated() {
        updateTitle()
    }

    override fun showAlbum(album: PhotoAlbum) {
        // The list is emptied, refilled by the subclass hook, then notified once; photosCount is
        // read only after the refill.
        with(photoList) {
            clear()
            onAlbumLoaded(album)
            notifyDataChanged()
        }
        photosCount = photoList.size()
    }

    override fun onPhotoRemoved(position: Int) {
        photosAdapter.removePhotoAt(position)
        clearPhotoList()
    }

    /**
     * Passed to the viewer so it can page, animate from the grid and keep the grid scrolled to the
     * shown photo.
     */
    private val transitionListener = object : ImageViewer.Callback {

        override fun onLoadMore() {
            if (canLoadMore()) {
                getPresenter()?.loadMore()
            }
        }

        override fun getTotalCount(): Int? {
            return getAlbumCount()
        }

        override fun getViewBounds(): Rect {
            return ViewUtils.getBoundsOnScreen(paginatedView.recyclerView)
        }

        override fun getImageView(position: Int): ImageView? {
            // Only attached children are searched, matched by their tag; a photo scrolled off
            // screen yields null. The match is cast to ImageView.
            if (position >= photosAdapter.itemCount) return null
            val photo = photosAdapter.getPhoto(position)
            with(paginatedView.recyclerView) {
                repeat(childCount) { index ->
                    val childAt = getChildAt(index)
                    if (childAt.tag == photo) {
                        return childAt as ImageView
                    }
                }
            }
            return null
        }

        // Turns a position inside photosAdapter into a composite position by adding the item
        // counts of the adapters before it, e.g. 2 album items and photo 5 give position 7; it
        // scrolls only when that row is not laid out.
        override fun onPhotoShown(position: Int) {
            var adapterPosition = position
            val count = adapter.indexOfAdapter(photosAdapter)
            for (index in 0 until count) {
                adapterPosition += adapter.getAdapter(index).itemCount
            }

            if (paginatedView.recyclerView.layoutManager?.findViewByPosition(adapterPosition) == null) {
                paginatedView.recyclerView.scrollToPosition(adapterPosition)
            }
        }

        override fun onDismiss() {
            photoViewer = null
        }
    }

    private fun subscribeToPhotoUpdates(photo: Photo) {
        disposables.addDisposable(
            PhotoUpdates.observeUpdates(photosAdapter.getDataSet(), photo) { successes ->
                successes.forEach { (index, _) -> photosAdapter.notifyItemUpdated(index) }
            }
        )
    }

    private fun subscribeToPhotoDeletion(photo: Photo) {
        disposables.addDisposable(
            PhotoUpdates.observeDeletion(photosAdapter.getDataSet(), photo) { successes ->
                successes.forEach { (index, _) -> photosAdapter.notifyItemUpdated(index) }
            }
        )
    }

    open fun getAlbumCount(): Int {
        return getPresenter()?.getAlbum()?.size ?: 0
    }

    /**
     * With 40 photos loaded of a total of 100 this is true; it is false once the loaded count
     * reaches the total.
     */
    fun canLoadMore(): Boolean {
        return photosAdapter.itemCount < spanCount
    }

    fun invalidateOptionsMenu() {
        // Re-runs menu creation on the toolbar's menu; throws if there is no toolbar.
        onCreateOptionsMenu(requireNotNull(toolbar?.menu), requireActivity().menuInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets the fragment arguments first; requireArguments throws if none were
        // given.
        getPresenter()?.onCreate(requireArguments())
        adapter = createAdapter()

        with(Components.eventBus()) {
            subscribe(ACTION_UPDATE, photoActionListener)
            subscribe(ACTION_DELETE, photoActionListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(R.layout.fragment_photo_list, container, false) as CoordinatorLayout

        toolbar = layout.findViewById(R.id.toolbar)
        toolbar?.let { toolbar ->
            toolbar.setNavigationIcon(R.drawable.ic_back)
            ToolbarHelper.attach(this, toolbar)
            toolbar.setTitle(R.string.photos_title)
            ToolbarNavigation.setOnClick(toolbar, this) {
                finish()
            }
            toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
            invalidateOptionsMenu()
        }

        // Uses the current column count, which is the initial 1 on a fresh fragment until the
        // width is known.
        layoutManager = GridLayoutManager(context, columnCount).apply {
            setSpanSizeLookup(this@BasePhotoListFragment.spanSizeLookup)
        }

        val paginatedView = createRecyclerView()
        val recyclerView = paginatedView.recyclerView

        with(recyclerView) {
            addItemDecoration(itemDecoration)
            addItemDecoration(actionPanel)
            layoutManager = this@BasePhotoListFragment.layoutManager
            setPadding(-itemSpacing, -itemSpacing, -itemSpacing, -itemSpacing)
        }

        ViewUtils.observeBounds(paginatedView) { _: View, width: Int, _: Int ->
            columnCount = if (width > Screen.dp(600)) {
                4
            } else {
                3
            }

            if (layoutManager?.spanCount != columnCount) {
                layoutManager?.spanCount = columnCount
                this.paginatedView.recyclerView.invalidateItemDecorations()
            }
        }

        paginatedView.setOnRefreshListener { getPresenter()?.refresh() }
        // A retry shows the loading state again before asking the presenter to reload.
        paginatedView.setOnReloadRetryClickListener {
            this.paginatedView.showLoading()
            getPresenter()?.reload()
        }
        paginatedView.setAdapter(adapter)
        paginatedView.showLoading()
        // The listeners above read this property, which is assigned here before the view is
        // attached to the layout.
        this.paginatedView = paginatedView
        // Swipe refresh stays on when there is no presenter to ask.
        this.paginatedView.setSwipeRefreshEnabled(getPresenter()?.isSwipeRefreshEnabled() ?: true)
        val root = layout.findViewById<ViewGroup>(R.id.content_container)
        root.addView(this.paginatedView)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when state is restored, so the hook runs only on a fresh start.
        if (savedInstanceState == null) onFirstShow()
    }

    override fun onDestroy() {
        // Removes the listener for both action codes and ends all Rx subscriptions, including
        // review and photo update ones.
        super.onDestroy()

        with(Components.eventBus()) {
            unsubscribe(photoActionListener)
        }

        disposables.dispose()
    }

    fun refreshList() = paginatedView.showList()

    /** Shows the list in place of the loading, empty or error state. */
    fun showContent() = paginatedView.showContent()

    // A divider goes after an item that asks for one below it, or before an item that asks for one above it
    private fun canSpanPair(position: Int): Boolean {
        // Positions outside the album list give false on both tests, so no divider is drawn among
        // photos.
        val photos = photoList.getList()
        return (position in photos.indices && photos[position].hasBottomDivider())
                || (position + 1 in photos.indices && photos[position + 1].hasTopDivider())
    }

    /**
     * Every builder starts with the user id in its arguments; each setter returns the same builder
     * for chaining.
     */
    abstract class Builder(
        id: UserId,
        clazz: Class<out FragmentImpl>
    ) : Navigator(clazz) {

        init {
            args.putParcelable(NavigatorKeys.USER_ID, id)
        }

        fun withString(source: String?): Builder {
            // A null source leaves the key unset instead of storing null.
            source?.let {
                args.putString(NavigatorKeys.SOURCE, source)
            }
            return this
        }

        fun withSelectMode(value: Boolean): Builder {
            args.putBoolean(NavigatorKeys.SELECT_MODE, value)
            return this
        }

        fun setPrimaryColor(color: String?): Builder {
            // A null color is still stored under the key.
            args.putString("primary_color", color)
            return this
        }

        fun withAllowRefresh(value: Boolean): Builder {
            args.putBoolean(NavigatorKeys.ALLOW_REFRESH, value)
            return this
        }
    }

    companion object {

        /**
         * Event bus action codes handled by photoActionListener.
         */
        private const val ACTION_UPDATE: Int = 130
        private const val ACTION_DELETE: Int = 131
    }

    /**
     * Handles onClick events on photos
     */
    private inner class PhotoClickHandler : (Photo) -> Unit {

        override fun invoke(photo: Photo) {
            // In select mode the activity finishes with the photo as result; otherwise the viewer
            // opens.
            if (getPresenter()?.isSelectMode() == true) {
                finishWithResult(Activity.RESULT_OK, createResultIntent(photo))
            } else {
                openPhoto(photo)
            }
        }
    }

    /**
     * Passes the changed photo list to the open viewer
     */
    private inner class PhotoListHandler : (List<Photo>) -> Unit {

        override fun invoke(list: List<Photo>) {
            photoViewer?.updatePhotos(list)
        }
    }

    /**
     * Sets the spacing around list items
     */
    inner class SpacingItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // With photosCount 2, positions 0 and 1 get left and right spacing, 1 also top, and
            // positions from 2 on get spacing on all four sides.
            val position = parent.getChildAdapterPosition(view)
            if (position == 1) {
                rect.top = itemSpacing
            }

            rect.right = itemSpacing
            rect.left = itemSpacing

            if (position < photosCount) return

            rect.right = itemSpacing
            rect.left = itemSpacing
            rect.top = itemSpacing
            rect.bottom = itemSpacing
        }
    }

    /**
     * Photos take one span, other items take the whole row
     */
    inner class SpanSizeProvider : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            // With 3 columns a photo takes one third of a row, while any album item fills the row.
            return if (adapter.getAdapterForPosition(position) is PhotosAdapter) 1 else columnCount
        }
    }
}
