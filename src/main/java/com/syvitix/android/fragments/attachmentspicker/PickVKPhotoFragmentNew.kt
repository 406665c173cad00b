/*
 * Builds a photo picker screen from presenter callbacks: a counted albums header with a horizontal
 * strip of up to ten albums, then a photos header, then the photo grid. onAlbumsLoaded fills the
 * strip's adapter and the album count, and onAlbumLoaded rebuilds the album section from that
 * state. Tapping an album or the albums header action opens another screen for a result under
 * request code 101, and a successful result is passed straight back through finishWithResult. The
 * fragment listens to its host activity from onCreate to onDestroy.
 */
package com.syvitix.android.fragments.attachmentspicker

import albums.AlbumsAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.vk.api.photos.PhotosGetAlbums
import com.vk.core.util.Screen
import com.vk.dto.photo.PhotoAlbum
import com.vk.profile.ui.photos.album.PhotoAlbumFragment
import com.vk.profile.ui.photos.album_list.AlbumsListFragment
import com.vk.profile.ui.photos.base.BasePhotoListFragment
import headers.HeaderItem
import horizontal.HorizontalListItem
import items.ListItem
import listeners.ActivityListener
import listeners.ActivityListenerHost
import lists.ListItemsAdapter
import me.brasavel.appkit.views.UsableRecyclerView
import composite.CompositeAdapter
import navigation.ToolbarProvider
import photopicker.PickPhotoPresenter
import photopicker.PickPhotoPresenterImpl
import photopicker.PickPhotoView
import com.vk.im.R
import toolbars.Toolbars
import resutils.ResUtils
import views.ViewUtils

class PickVKPhotoFragmentNew :
    BasePhotoListFragment<PickPhotoPresenter>(),
    PickPhotoView,
    ToolbarProvider,
    ActivityListener {
    /**
     * Created with this fragment as its view, so presenter callbacks arrive on the methods below.
     */
    override var presenter: PickPhotoPresenter?
        = PickPhotoPresenterImpl(this)
    /**
     * Built on first use without locking. An album click opens that album in select mode for
     * request 101, which onActivityResult handles.
     */
    private val adapterHolder by lazy(LazyThreadSafetyMode.NONE) {
        AlbumsAdapter(
            onAlbumClick = {
                PhotoAlbumFragment
                    .FragmentArgs(requireNotNull(presenter).ownerId, it)
                    .withSelectMode(true)
                    .setFullscreen(true)
                    .startForResult(this, 101)
            }
        )
    }

    /**
     * SelectionStoreFactory supplies a plain ListItemsAdapter, which only ever holds the photos
     * header.
     */
    private val headerHolder
        by lazy(LazyThreadSafetyMode.NONE, SelectionStoreFactory)

    private var albumsLoaded = false
    /**
     * Holds system plus user albums, which can be more than the ten shown. A value of zero hides
     * the album section in onAlbumLoaded.
     */
    private var albumCount = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setBackgroundAttr(view, R.attr.content_background)
        toolbar?.setVisibility(View.GONE)
        view.findViewById<View>(R.id.action_button).setVisibility(View.GONE)

        if (!view.hasOnClickListeners()) {
            view.setOnClickListener { consumeClick(it) }
        }
    }

    /**
     * Registration here is paired with removal in onDestroy, so the host never keeps a listener to
     * a destroyed fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as? ActivityListenerHost)?.addActivityListener(this)
    }

    override fun onDestroy() {
        (requireActivity() as? ActivityListenerHost)?.removeActivityListener(this)
        super.onDestroy()
    }

    override fun onAlbumsLoaded(result: PhotosGetAlbums.Response) {
        albumsLoaded = true
        // For example, 2 system and 15 user albums give a count of 17. The strip then gets the
        // first 10, system albums first.
        albumCount = result.systemAlbums.size + result.userAlbums.size
        val albums: MutableList<PhotoAlbum> = mutableListOf<PhotoAlbum>()
            .apply {
                addAll(result.systemAlbums)
                addAll(result.userAlbums)
            }

        // Clearing first makes a repeated load replace the strip instead of appending to it.
        adapterHolder.clear()
        adapterHolder.setItems(albums.take(10))
    }

    override fun onAlbumUpdated(album: PhotoAlbum) {
        adapterHolder.updateAlbum(album)
    }

    override fun onAlbumDeleted(albumId: Int) {
        adapterHolder.removeAlbum(albumId)
        // The count drops by one, for example from 17 to 16. SelectableFilter then finds the key-1
        // header, which is swapped for a fresh one with the new count.
        albumCount--
        photoList.replaceItem(SelectableFilter, createAlbumsItem())
    }

    override fun createToolbar(context: Context): ViewGroup {
        return Toolbar(context)
            .apply {
                setTitle(R.string.choose_photo)
                Toolbars.applyDefaultStyle(this)
                ViewUtils.setBackgroundAttr(this, R.attr.header_background)
            }
    }

    override fun onAlbumRenamed(albumId: Int, title: String) {
        adapterHolder.renameAlbum(albumId, title)
    }

    /**
     * The order of adding sets the screen order: album section, then photos header, then photos.
     */
    override fun createAdapter(): CompositeAdapter = CompositeAdapter().apply {
        addAdapter(photoList)
        addAdapter(headerHolder)
        addAdapter(photosAdapter)
    }

    /**
     * Key 1 is what SelectableFilter matches, so onAlbumDeleted can replace this exact item.
     */
    private fun createAlbumsItem() = HeaderItem(
        title = requireActivity().getString(R.string.albums),
        count = albumCount,
        showActionButton = true,
        actionClickListener = ::openAlbumsList
    ).apply { key = 1 }

    private fun openAlbumsList() {
        AlbumsListFragment.AlbumFragmentBuilder(requireNotNull(presenter).ownerId)
            .setFullscreen(true)
            .startForResult(this, 101)
    }

    override fun onDataChanged() {
        refreshList()
        showContent()
        invalidateOptionsMenu()
    }

    /**
     * Clearing before adding keeps a single header across repeated calls.
     */
    private fun resetAlbumHeader() {
        headerHolder.clear()
        headerHolder.addItem(
            HeaderItem(
                title = ResUtils.getString(R.string.photos),
                count = spanCount,
                showActionButton = false
            )
        )
    }

    /**
     * Rebuilds the album section. The strip wraps the shared adapterHolder, so later rename,
     * update and delete calls change it in place.
     */
    override fun onAlbumLoaded(album: PhotoAlbum) {
        photoList.clear()

        if (albumCount > 0) {
            photoList.addItem(createAlbumsItem())
            photoList.addItem(HorizontalListItem(0, adapterHolder).apply {
                setupRecycler(RecyclerStyler::applyStyle)
                setFullWidth(true)
            })
        }

        resetAlbumHeader()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the album screen and the album list use 101, so a confirmed selection from either
        // is handed up unchanged. Other results are ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            finishWithResult(Activity.RESULT_OK, data)
        }
    }

    companion object

    private object SelectableFilter : (ListItem) -> Boolean {
        override fun invoke(item: ListItem) = item.key == 1
    }

    private object SelectionStoreFactory : () -> ListItemsAdapter {
        override fun invoke() = ListItemsAdapter()
    }

    /**
     * Adds 8dp of bottom padding and turns nested scrolling off, so the strip does not join nested
     * scrolling with the outer list.
     */
    private object RecyclerStyler {
        fun applyStyle(recycler: UsableRecyclerView) {
            recycler.setPadding(0, 0, 0, Screen.dp(8))
            recycler.isNestedScrollingEnabled = false
        }
    }
}

// No-op listener so the root view consumes clicks itself.
private fun consumeClick(view: View) = Unit
