/*
 * Shows an owner's photo albums in a grid that refreshes by pull and opens an album on click.
 * AlbumsPresenter is created with this fragment as its View. onCreate hands it the arguments and
 * owner id, and onViewCreated starts loading. The View callbacks pass the presenter's results on
 * to the adapter. Two result codes tie outgoing screens to onActivityResult: 8295 for the
 * add-album editor and 102 for an album opened from the owner view. The grid's column count
 * follows the list's measured width.
 */
package com.vk.profile.ui.photos.album_list

import access.AccessChecker
import albums.AlbumsAdapter
import albums.AlbumsPresenter
import albumviews.AlbumsPaginatedView
import albumviews.hideRefreshing
import analytics.AlbumsAnalytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import com.vk.api.photos.PhotosGetAlbums
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.lists.RecyclerPaginatedView
import com.vk.profile.ui.photos.album.PhotoAlbumFragment
import com.vk.profile.ui.photos.base.showList
import com.vk.stats.AppUseTime
import com.syvitix.android.TabletDialogActivity
import com.syvitix.android.fragments.photos.EditAlbumFragment
import com.vk.navigation.FragmentBuilder
import navigation.MarketArgs
import com.vk.im.R
import toolbars.ToolbarUtils
import toolbarext.ToolbarNavigation
import toolbarext.ToolbarHelper
import viewext.ViewUtils

class AlbumsListFragment : BaseMvpFragment<AlbumsPresenter>(), AlbumsPresenter.View {
    lateinit var paginatedView: RecyclerPaginatedView
    var layoutManager: GridLayoutManager? = null
    /**
     * Stays UserId.DEFAULT until onCreate reads the "uid" argument.
     */
    var ownerId: UserId = UserId.DEFAULT
    /**
     * Starts at 1 and becomes 2 or 3 once the list's bounds are observed.
     */
    var spanCount = 1
    /**
     * Built during field initialisation, before onCreate, so it already holds this fragment as its
     * View.
     */
    private var albumsPresenter: AlbumsPresenter = AlbumsPresenter(this)

    /**
     * In the owner view, the album opens editable with info shown and returns a result under 102.
     * Otherwise it simply opens, and no result comes back.
     */
    private val adapter = AlbumsAdapter(AlbumItemInitializer,
        onAlbumClick = { album ->
            if (albumsPresenter.isOwnerView) PhotoAlbumFragment.FragmentArgs(ownerId, album)
                .setEditable(true)
                .setShowInfo(true)
                .startForResult(this, 102)
            else PhotoAlbumFragment.FragmentArgs(ownerId, album).open(requireContext())
        }
    )

    fun presenter(): AlbumsPresenter {
        return albumsPresenter
    }

    override fun onAlbumsInserted(count: Int) {
        adapter.onAlbumsInserted(count)
    }

    override fun onAlbumUpdated(position: Int, albumName: String?) {
        adapter.onAlbumUpdated(position, albumName)
    }

    override fun onAlbumClicked(album: PhotoAlbum) {
        adapter.onAlbumClicked(album)
    }

    /**
     * Only switches the list to its loading state; fetching is left to the presenter.
     */
    override fun reload() {
        paginatedView.showLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 8295 && resultCode == Activity.RESULT_OK -> {
                // A null intent or a missing "album" extra is ignored, leaving the adapter
                // unchanged.
                data?.getParcelableExtra<PhotoAlbum>("album")?.let { album ->
                    adapter.updateAlbum(album)
                }
            }
            requestCode == 102 && resultCode == Activity.RESULT_OK -> {
                // -1 is the value of Activity.RESULT_OK; the album screen's data is passed on
                // unchanged as this fragment's own result.
                setResult(-1, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was started without arguments; the presenter
        // receives them before its owner id is set.
        albumsPresenter.onCreate(requireArguments())

        ownerId = arguments?.getParcelable("uid") ?: UserId.DEFAULT
        albumsPresenter.setOwnerId(ownerId)

        // The source is null whenever the builder's setSource was skipped or given null.
        AlbumsAnalytics.logOpen(ownerId, arguments?.getString("source"))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from doubling if this runs more than once on the same menu.
        menu.clear()
        inflater.inflate(R.menu.album_list, menu)

        menu.findItem(R.id.add_album).apply {
            // Edit rights are always required; in the owner view, canCreateAlbums is needed too.
            // Example: an owner view with canCreateAlbums false hides the item, while a non-owner
            // view with edit rights shows it.
            isVisible = AccessChecker.instance().canEditAlbums(ownerId) && (!albumsPresenter.isOwnerView || albumsPresenter.canCreateAlbums)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.album_list, container, false)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        ToolbarUtils.setNavigationIcon(toolbar, R.drawable.ic_back)
        ToolbarHelper.attach(this, toolbar)
        toolbar.setTitle(R.string.photo_albums)
        ToolbarNavigation.setOnClick(toolbar, this) {
            finish()
        }
        // Fills the toolbar's own menu by calling the menu callback directly. Item taps reach
        // onOptionsItemSelected through the listener below.
        onCreateOptionsMenu(toolbar.menu, requireActivity().menuInflater)

        toolbar.setOnMenuItemClickListener(::onOptionsItemSelected)

        paginatedView = AlbumsPaginatedView(requireActivity())
        view.findViewById<ViewGroup>(R.id.paginated_list)
            .addView(paginatedView)

        // With clipToPadding off, items scroll through the 10dp padding instead of being cut at
        // its edge.
        val padding = Screen.dp(10)
        paginatedView.recyclerView.setPadding(padding, padding, padding, padding)
        paginatedView.recyclerView.setClipToPadding(false)

        layoutManager = GridLayoutManager(context, spanCount).apply {
            setSpanSizeLookup(UniformSpanSizeLookup())
        }
        paginatedView.recyclerView.setLayoutManager(layoutManager)
        // Three columns on wide layouts, two otherwise
        ViewUtils.observeBounds(paginatedView) { _, width, _ ->
            spanCount = if (width > Screen.dp(600)) 3 else 2
            // The grid is changed only when the count differs, so repeated bounds reports at the
            // same width cost nothing. Example: a width above Screen.dp(600) pixels gives 3, while
            // exactly that width gives 2.
            if (layoutManager?.spanCount != spanCount) {
                layoutManager?.spanCount = spanCount
                // Item offsets are cached per layout, so they must be recomputed for the new
                // columns.
                paginatedView.recyclerView.invalidateItemDecorations()
            }
        }
        paginatedView.recyclerView.addItemDecoration(ItemSpacingDecoration())

        paginatedView.setAdapter(adapter)
        paginatedView.setOnRefreshListener {
            albumsPresenter.refreshAlbums(true)
        }

        return view
    }

    /**
     * Returns true for every item, not only add_album.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add_album) {
            val bundle = Bundle()
            bundle.putParcelable("owner_id", ownerId)
            // Opens the editor for this owner, centred as a dialog on tablets. Its result under
            // 8295 is added to the adapter in onActivityResult.
            FragmentBuilder(EditAlbumFragment::class.java, bundle).withTabletDialog(
                TabletDialogActivity.Builder().setGravity(Gravity.CENTER)
            ).startForResult(this, 8295)
        }
        return true
    }

    /**
     * Photos section time is closed before super.onPause and opened after super.onResume, which
     * bounds exactly the resumed period.
     */
    override fun onPause() {
        AppUseTime.onSectionClosed(AppUseTime.Section.photos, this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppUseTime.onSectionOpened(AppUseTime.Section.photos, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // paginatedView is lateinit and assigned in onCreateView, so loading starts here, once it
        // exists.
        albumsPresenter.loadAlbums()
    }

    override fun onAlbumsLoaded(response: PhotosGetAlbums.Response) {
        // Clearing first means a refresh replaces the list; system albums always come before user
        // albums.
        adapter.clear()
        adapter.addAlbums(response.systemAlbums)
        adapter.addAlbums(response.userAlbums)
        paginatedView.showList()
        paginatedView.recyclerView.setVerticalScrollBarEnabled(false)
        paginatedView.hideRefreshing()
    }

    /**
     * Stores the owner under "uid", the key onCreate reads.
     */
    class AlbumFragmentBuilder(id: UserId) : FragmentBuilder(AlbumsListFragment::class.java) {

        init {
            args.putParcelable("uid", id)
        }

        /**
         * A null source leaves "source" absent from the arguments.
         */
        fun setSource(source: String?) = apply {
            source?.let { args.putString("source", it) }
        }

        fun setShowEditOption(show: Boolean) = apply {
            args.putBoolean(MarketArgs.SHOW_EDIT_OPTION, show)
        }
    }

    companion object
}
