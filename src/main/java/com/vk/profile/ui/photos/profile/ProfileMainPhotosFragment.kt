/*
 * Shows a profile's photo screen as one scrolling list that stacks several adapters: a tag header
 * and carousel, an albums header and carousel, a tagged-photos header, a photo grid, a footer and
 * the base albums adapter. The ProfileMainPhotosView overrides receive loaded data, fill those
 * adapters and update counters, and onAlbumLoaded then rebuilds the header section from the
 * counters, so the counts must be set before it runs. Adding photos goes through a bottom sheet of
 * uploadable albums. Picking an album stores it in targetAlbum and launches the image picker,
 * whose files return through onImagePickedOrDialog into an upload task. Albums created from the
 * sheet come back through onActivityResult and are added to both album adapters.
 */
package com.vk.profile.ui.photos.profile

import composite.CompositeAdapter
import albumpicker.AlbumPickerCallback
import albumpicker.AlbumPickerView
import albums.AlbumUtils
import albums.AlbumsAdapter
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import bridges.AlbumPermissions
import carousel.CarouselItem
import com.vk.api.photos.PhotosGetAlbums
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.dto.photo.TaggedPhoto
import com.vk.dto.user.UserProfile
import com.vk.log.L
import com.vk.profile.ui.photos.PhotoUploadExtraParams
import com.vk.profile.ui.photos.album.PhotoAlbumFragment
import com.vk.profile.ui.photos.album_list.AlbumImageView
import com.vk.profile.ui.photos.album_list.AlbumsListFragment
import com.vk.profile.ui.photos.base.BasePhotoListFragment
import com.vk.profile.ui.photos.tags.NewTagsFragment
import com.vk.stat.scheme.SchemeStat
import com.vk.upload.impl.UploadNotification
import com.syvitix.android.ImagePickerActivity
import bridges.PhotoRouter
import com.syvitix.android.TabletDialogActivity
import com.syvitix.android.fragments.photos.EditAlbumFragment
import tabletnav.TabletDialogs
import uploads.UploadFile
import headers.HeaderItem
import kotlin.LazyThreadSafetyMode
import modal.ModalBottomSheet
import modaltracking.ModalTracking
import navigation.DismissibleDialog
import navigation.IntentHandler
import com.vk.navigation.NavigationDelegateProvider
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import intents.PendingIntents
import photolist.PhotosAdapter
import uploads.UploadTask
import uploads.UploadFiles
import com.vk.photos.ui.tags.TagsAdapter as PhotoTagsAdapter
import profile.R
import profilephotos.ProfileMainPhotosPresenter
import profilephotos.ProfileMainPhotosPresenterImpl
import profilephotos.ProfileMainPhotosView
import resources.ResourceUtils
import albumitems.AlbumItemsAdapter as SectionAdapter
import taggedphotos.TaggedPhotosLoader
import xsna.UiThread
import uitracking.ScreenTracker
import uploader.Uploader
import shared.UserIds

/**
 * Implements IntentHandler as well as the view contract, so picker result intents that pass
 * isPickerIntent are handed to onImagePickedOrDialog.
 */
class ProfileMainPhotosFragment :
    BasePhotoListFragment<ProfileMainPhotosPresenter>(),
    ProfileMainPhotosView,
    IntentHandler {
    /**
     * Total from the last loader result. It is reset to 0 on every onPhotosLoaded and decides
     * whether the tagged-photos header appears and whether it is clickable.
     */
    private var totalCount: Int = 0
    /**
     * Kept in step with tagsAdapter by setTags, addTag and clearTags; onAlbumLoaded adds the tag
     * header and carousel only when this is above 0.
     */
    private var tagsCount: Int = 0
    /**
     * User plus system albums, moved by one on each delete or create; shown as the count in the
     * albums header.
     */
    private var albumsCount: Int = 0
    /**
     * Stays false until the first onAlbumsLoaded and hides the add-album menu item until then.
     */
    private var albumsLoaded: Boolean = false
    /**
     * Album chosen in the picker sheet; uploadPickedFiles does nothing while it is null.
     */
    private var targetAlbum: PhotoAlbum? = null
    /**
     * Both the sheet and its picker view are replaced on every showAddAlbumDialog call.
     */
    private var addPhotoModal: ModalBottomSheet? = null
    private var addAlbumView: AlbumPickerView? = null
    /**
     * Profiles from the last loader result, keyed by user id, used to fill in owner and tagger
     * when a tagged photo is opened.
     */
    private var profileUsers: Map<UserId, UserProfile>? = null
    /**
     * Registered with the activity's navigation delegate so navigation can close the open sheet
     * through it.
     */
    private val dialogHolder: DialogHolder = DialogHolder()

    /**
     * Tracking for the album picker sheet, marking it with the MODERN_PHOTO_UPLOAD event screen.
     */
    private val uploadTracker = ModalTracking.Screen.Tracked(object : ScreenTracker {
        override fun fillTrackingScreen(screen: UiTrackingScreen) {
            super.fillTrackingScreen(screen)
            screen.setEventScreen(SchemeStat.EventScreen.MODERN_PHOTO_UPLOAD)
        }
    })

    override var presenter: ProfileMainPhotosPresenter? = ProfileMainPhotosPresenterImpl(this)

    /**
     * These lazies use LazyThreadSafetyMode.NONE, which has no locking, so each must be first
     * touched from a single thread.
     */
    private val tagsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PhotoTagsAdapter(false, getPresenter())
    }

    private val albumsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Carousel of albums; a tap opens that album for the presenter's owner.
        AlbumsAdapter(
            onAlbumClick = { album ->
                PhotoAlbumFragment.FragmentArgs(getPresenter().getOwnerId(), album).open(this)
            }
        )
    }

    private val emptyStateAdapter by lazy(LazyThreadSafetyMode.NONE) {
        SectionAdapter()
    }

    private val photosAdapter2 by lazy(LazyThreadSafetyMode.NONE) {
        // Only TaggedPhoto taps do anything; other photos and the second callback are ignored.
        PhotosAdapter(
            { photo ->
                if (photo is TaggedPhoto) {
                    // Fills a missing owner from the loaded profiles; it stays null if the owner
                    // id is not among them.
                    if (photo.ownerProfile == null) {
                        photo.ownerProfile = profileUsers?.get(photo.ownerId)
                    }
                    // Opens the viewer with the profile of the user who placed the tag and the tag
                    // id.
                    PhotoRouter.get().forPhoto(photo)
                        .setTaggedBy(profileUsers!![photo.placerId])
                        .setTagId(photo.tagId)
                        .open(activity)
                }
            },
            {}
        )
    }

    private val footerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        SectionAdapter()
    }

    private val filteredAlbumsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Contents of the picker sheet. The first lambda turns each item into a full-width square
        // tile; the second starts the image picker for the tapped album.
        AlbumsAdapter(
            { view ->
                val layoutParams = view.findViewById<View>(R.id.album_container).layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val imageView = view.findViewById<AlbumImageView>(R.id.photo)
                imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                imageView.setQuad(true)
            },
            { album ->
                if (activity != null) {
                    // Stored before the picker opens because the result arrives later in
                    // uploadPickedFiles, which reads it.
                    targetAlbum = album
                    // The picker's result intent targets the main activity with CLEAR_TOP and
                    // SINGLE_TOP and carries the flag that isPickerIntent checks, so the picked
                    // files come back to the running activity.
                    val intent = Intent(requireActivity(), Navigator.mainActivityClass())
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("profile_photos_picker", true)
                    ImagePickerActivity.builder().setPhotosOnly(true).setMode(1).setResultIntent(intent)
                        .pickForResult(this, PHOTOS_REQUEST_CODE)
                    // The sheet is hidden 200 ms later, after the picker has been launched.
                    UiThread.postDelayed({ addPhotoModal?.hide() }, 200L)
                }
            }
        )
    }

    override fun onFirstShow() {
        showContent()
        reload()
        invalidateOptionsMenu()

        // The add-album flag opens the sheet once; removing it from the arguments stops it from
        // being acted on again.
        if (arguments?.getBoolean(NavigatorKeys.OPEN_ADD_ALBUM) == true) {
            showAddAlbumDialog()
            arguments?.remove(NavigatorKeys.OPEN_ADD_ALBUM)
        }
    }

    /**
     * Removes the same position from both adapters; if no uploadable album is left, the sheet
     * switches to its empty state, and the albums header is rebuilt with the lower count.
     */
    override fun onAlbumDeleted(position: Int) {
        albumsAdapter.removeAlbumAt(position)
        filteredAlbumsAdapter.removeAlbumAt(position)
        if (filteredAlbumsAdapter.size() == 0) {
            addAlbumView?.setEmpty(true)
        }
        albumsCount--
        // type 1 marks the albums header item
        getPhotoList().replaceItem({ it.key == 1 }, createOpenAlbumsItem())
    }

    override fun clearTags() {
        L.d("photoTagsImagesAdapter.clear()")
        tagsAdapter.clear()
        tagsCount = 0
    }

    /**
     * The count is taken from the incoming list, then the adapter is cleared and refilled with it.
     */
    override fun setTags(tags: List<ProfilePhotoTag>) {
        tagsCount = tags.size
        tagsAdapter.clear()
        tagsAdapter.appendItems(tags)
    }

    /**
     * Reports the list's span count rather than a number of albums.
     */
    override fun getAlbumCount() = getSpanCount()

    override fun updateAlbumTitle(position: Int, title: String) {
        albumsAdapter.setAlbumTitle(position, title)
        filteredAlbumsAdapter.setAlbumTitle(position, title)
    }

    /**
     * Replaces the tag with the same tagId by the given object instead of removing it from the
     * adapter.
     */
    override fun removeTag(currentEditedTag: ProfilePhotoTag) {
        tagsAdapter.replaceItem({
            it.tagId == currentEditedTag.tagId
        }, currentEditedTag)
    }

    override fun updateAlbum(album: PhotoAlbum) {
        albumsAdapter.replaceAlbum(album)
        filteredAlbumsAdapter.replaceAlbum(album)
    }

    /**
     * A null result leaves the grid and profiles as they were, but totalCount still drops to 0.
     */
    override fun onPhotosLoaded(result: TaggedPhotosLoader.Result?) {
        totalCount = 0
        result?.let {
            val photos = it.photos
            photosAdapter2.clear()
            photosAdapter2.addPhotos(photos)
            totalCount = result.photos.total()
            profileUsers = it.profiles
        }
    }

    override fun addTag(tag: ProfilePhotoTag) {
        // The count is reread from the adapter after the insert.
        tagsAdapter.insertItem(tag)
        tagsCount = tagsAdapter.itemCount
    }

    private fun createOpenAlbumsItem(): HeaderItem {
        // Needs an attached activity. The header count is the current albumsCount, and tapping it
        // opens the full album list for the owner.
        val item = HeaderItem(
            title = activity!!.getString(R.string.albums),
            count = albumsCount,
            isClickable = true,
            onClick = { AlbumsListFragment.AlbumFragmentBuilder(getPresenter().getOwnerId()).open(requireContext()) }
        )
        // Key 1 is what onAlbumDeleted and onActivityResult match to replace this header in place.
        item.key = 1
        return item
    }

    override fun isPickerIntent(data: Intent) =
        data.getBooleanExtra("profile_photos_picker", false)

    /**
     * Builds a fresh picker view and sheet on each call. The add-album button opens
     * EditAlbumFragment in a centered tablet dialog, and its result returns under
     * ALBUM_EDIT_REQUEST_CODE.
     */
    fun showAddAlbumDialog() {
        addAlbumView = AlbumPickerView(requireActivity()).apply {
            setOnAddAlbumClick {
                val args = Bundle()
                args.putParcelable("owner_id", getPresenter().getOwnerId())

                TabletDialogs.wrap(
                    Navigator(EditAlbumFragment::class.java, args),
                    TabletDialogActivity.Builder(TabletDialogActivity::class.java)
                        .setGravity(Gravity.CENTER)
                )
                    .openForResult(this@ProfileMainPhotosFragment, ALBUM_EDIT_REQUEST_CODE)
            }
            setAdapter(filteredAlbumsAdapter)
        }

        // Dismissing the sheet unregisters dialogHolder from the navigation delegate.
        addPhotoModal = ModalBottomSheet.Builder(
            context = requireActivity(),
            tracking = uploadTracker
        ).setCallbacks(AlbumPickerCallback())
            .setCustomView(addAlbumView!!)
            .setTitle(R.string.choose_album)
            .setOnDismissListener {
                (activity as? NavigationDelegateProvider)?.let {
                    it.getNavigationDelegate()?.removeDialog(dialogHolder)
                }
            }
            .show()

        (activity as? NavigationDelegateProvider)?.let {
            // The holder is registered after show() and then given the sheet so that close() can
            // hide it.
            it.getNavigationDelegate().addDialog(dialogHolder)
            dialogHolder.attach(addPhotoModal)
        }
    }

    override fun onImagePickedOrDialog(data: Intent) {
        // An intent without picked files reopens the album sheet instead of uploading.
        if (!ImagePickerActivity.hasPickedFiles(data)) {
            showAddAlbumDialog()
            return
        }
        // The view is hidden until the upload work posted to the UI thread has run, then shown
        // again.
        view?.alpha = 0f
        UiThread.post {
            uploadPickedFiles(data)
            view?.alpha = 1f
        }
    }

    /**
     * Reads either a "files" list or a single "file" and turns each path into an UploadFile for
     * targetAlbum. All of them go into one task whose notification reopens the current activity.
     * For example, three picked paths give three UploadFiles, one task and onUploadStarted(3).
     */
    fun uploadPickedFiles(data: Intent) {
        val album = targetAlbum ?: return

        val files: ArrayList<String> = if (data.hasExtra("files")) {
            data.getStringArrayListExtra("files") ?: arrayListOf()
        } else {
            val file = data.getStringExtra("file")
            // A missing "file" extra still produces a one-item list holding an empty path.
            arrayListOf(file ?: "")
        }

        val attachments = ArrayList<UploadFile>()
        for (file in files) {
            val attachment = UploadFiles.create(file, album.id, album.ownerId, "", false)
            attachments += attachment
        }

        val clickIntent = activity!!.intent
        val pi: PendingIntent? =
            PendingIntents.getActivity(requireActivity(), 0, clickIntent, 0)

        val upload = UploadTask(
            attachments,
            getString(R.string.uploading_photos)
        )
        upload.setExtraParams(
            PhotoUploadExtraParams(
                album
            )
        )

        Uploader.setNotification(
            upload,
            UploadNotification.Params(
                getString(R.string.upload_notification_title),
                getString(R.string.upload_notification_text),
                pi
            )
        )
        // The notification is set on the task before it is started.
        Uploader.start(upload)

        val pid = getPresenter()?.getOwnerId()
        if (pid != null) {
            // After the upload starts, the target album is opened so the new photos are visible
            // there.
            PhotoAlbumFragment.FragmentArgs(pid, album)
                .openForResult(this, PHOTOS_REQUEST_CODE)
        }
        onUploadStarted(files.size)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful album-edit result with an "album" extra is handled here. The album
        // always joins the carousel but joins the sheet only if it can take uploads.
        if (requestCode == ALBUM_EDIT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val album = data.getParcelableExtra<PhotoAlbum>("album")
            if (album != null) {
                albumsAdapter.addAlbum(album)
                if (AlbumUtils.canUploadTo(album)) {
                    filteredAlbumsAdapter.addAlbum(album)
                    if (filteredAlbumsAdapter.size() > 0) {
                        addAlbumView?.setEmpty(false)
                    }
                }

                // The count rises for every created album, uploadable or not, and the header is
                // swapped for one showing the new count.
                albumsCount++
                getPhotoList().replaceItem({
                    it.key == 1
                }, createOpenAlbumsItem())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.profile_photos, menu)

        val uownId = getPresenter().getOwnerId()

        // Permission is granted when UserIds rejects the owner id, or when AlbumPermissions allows
        // managing that owner.
        val hasPermit =
            !UserIds.isValid(uownId) || AlbumPermissions.get().canManage(uownId)

        // Visible only with permission, after albums load, and either outside "select" mode or
        // with "select_album" set. For example, select=true with select_album=false hides it.
        menu.findItem(R.id.action_add_album)
            .isVisible =
            hasPermit && (!requireArguments().getBoolean(
                "select"
            ) || requireArguments().getBoolean(
                "select_album"
            )) && albumsLoaded
    }

    override fun onDestroy() {
        // Hides the sheet so it is not left open after the fragment is destroyed.
        addPhotoModal?.hide()
        super.onDestroy()
    }

    /**
     * Every item is reported as handled, including ones other than add-album.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_add_album -> {
                showAddAlbumDialog()
                return true
            }
        }

        return true
    }

    /**
     * Rebuilt as a single "all photos" header whose count is the current span count.
     */
    private fun refreshFooter() {
        footerAdapter.clear()
        footerAdapter.appendItem(HeaderItem(
            ResourceUtils.getString(R.string.all_photos),
            getSpanCount(),
            false
        ))
    }

    /**
     * Clears and rebuilds the header section from tagsCount, albumsCount and totalCount. Sections
     * are added in this order: tags, albums, tagged-photos header, footer.
     */
    override fun onAlbumLoaded(album: PhotoAlbum) {
        getPhotoList().clear()

        if (tagsCount > 0) {
            getPhotoList().appendItem(
                HeaderItem(
                    ResourceUtils.getString(R.string.tagged_photos),
                    tagsCount,
                    tagsCount > 1,
                    true,
                    onClick = { getPresenter()?.onTagsClick() })
            )
            getPhotoList().appendItem(
                CarouselItem(
                    1,
                    tagsAdapter
                )
            )
        }

        if (albumsCount > 0) {
            getPhotoList().appendItem(createOpenAlbumsItem())
            val albums = CarouselItem(
                0,
                albumsAdapter
            )
            // Adds 8 dp of bottom padding inside the albums carousel's recycler.
            albums.setRecyclerSetup { it.setPadding(0, 0, 0, Screen.dp(8)) }
            albums.setNestedScroll(true)
            getPhotoList().appendItem(albums)
        }

        emptyStateAdapter.clear()
        if (totalCount > 0) {
            // With 9 photos the header is not clickable; with 10 or more, a tap opens
            // NewTagsFragment.
            val showAll = totalCount > 9

            emptyStateAdapter.appendItem(HeaderItem(
                title = ResourceUtils.getString(R.string.tagged_photos),
                count = totalCount,
                isClickable = showAll,
                needAddBottomPadding = false,
                onClick = if (showAll) ({ NewTagsFragment.Builder().open(this) }) else null
            ))
        }

        refreshFooter()
    }

    override fun createAdapter(): CompositeAdapter =
        CompositeAdapter().apply {
            addAdapter(getPhotoList())
            addAdapter(emptyStateAdapter)
            addAdapter(photosAdapter2)
            addAdapter(footerAdapter)
            addAdapter(getAlbumsAdapterBase())
        }

    override fun onAlbumsLoaded(albums: PhotosGetAlbums.Response) {
        albumsLoaded = true
        // The count includes every album even though the carousel is cut short. For example, 12
        // user and 3 system albums give a count of 15 but only 10 carousel items.
        albumsCount = albums.userAlbums.size + albums.systemAlbums.size

        val newAlbums = mutableListOf<PhotoAlbum>()
        newAlbums.addAll(albums.userAlbums)
        newAlbums.addAll(albums.systemAlbums)

        albumsAdapter.clear()
        // the carousel shows at most 10 albums
        albumsAdapter.appendItems(newAlbums.take(10))
        filteredAlbumsAdapter.clear()
        // The sheet gets every uploadable album, with no cap.
        filteredAlbumsAdapter.appendItems(newAlbums.filter { AlbumUtils.canUploadTo(it) })
    }

    override fun onItemDeleted(position: Int) {
        // The span count drops by one and the footer is redrawn before the base class handles the
        // removal.
        setSpanCount(getSpanCount() - 1)
        refreshFooter()
        super.onItemDeleted(position)
    }

    /**
     * Lets the navigation delegate close the sheet; close() ignores the animated flag.
     */
    class DialogHolder : DismissibleDialog {
        private var modal: ModalBottomSheet? = null

        override fun close(animated: Boolean) {
            modal?.hide()
        }

        fun attach(modal: ModalBottomSheet?) {
            this.modal = modal
        }
    }

    /**
     * Stores the options in the fragment arguments. isAddAlbum becomes the flag that onFirstShow
     * checks to open the album sheet.
     */
    class PhotosBuilder(uownId: UserId, withAlbumsButton: Boolean = true, showBackAction: String? = null, selectPhoto: Boolean = false, showNewTags: Boolean = false, primaryColor: String? = null, isAddAlbum: Boolean = false) :
        BasePhotoListFragment.Builder(uownId, ProfileMainPhotosFragment::class.java) {

        init {
            args.putBoolean(NavigatorKeys.SHOW_ALBUMS, withAlbumsButton)
            args.putString(NavigatorKeys.BACK_ACTION, showBackAction)
            args.putBoolean(NavigatorKeys.SELECT_PHOTO, selectPhoto)
            args.putBoolean("show_new_tags", showNewTags)
            args.putBoolean(NavigatorKeys.OPEN_ADD_ALBUM, isAddAlbum)
            setPrimaryColor(primaryColor)
        }
    }

    companion object {
        /**
         * Request codes that tell album-edit results apart from picker and album-screen results.
         */
        private const val ALBUM_EDIT_REQUEST_CODE = 8295
        private const val PHOTOS_REQUEST_CODE = 1534
    }
}
