/*
 * Shows one photo album's photos in a paginated grid driven by a PhotoAlbumPresenter, and lets the
 * user re-sort, add, edit, delete or copy a link to the album. Presenter callbacks (onPhotoClick,
 * onPhotosReloaded, onAlbumLoaded, onPageLoaded) update the adapter and header, and the toolbar
 * menu leads to a sort toggle and an action sheet. The picker and edit screens are started with
 * request codes 3890 and 8295, and onActivityResult turns their results into an upload task or an
 * album refresh. An inner header view shows the album title and description and is refreshed
 * through onReadyCallback after each reload.
 */
package com.vk.profile.ui.photos.album

import actionsheet.ActionSheet
import albums.AlbumUtils
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import bridges.AlbumPermissions
import bridges.AppFormatters
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.photo.PhotoAlbum
import photogrid.PhotoGridPaginatedView
import com.vk.profile.ui.photos.PhotoUploadExtraParams
import com.vk.profile.ui.photos.base.BasePhotoListFragment
import com.vk.stats.AppUseTime
import com.vk.upload.impl.UploadNotification
import com.syvitix.android.ImagePickerActivity
import com.syvitix.android.fragments.photos.EditAlbumFragment
import xsna.VkAlertDialog
import headers.HeaderView
import intents.PendingIntents
import links.LinkUtils
import photoalbum.AlbumLoaded
import photoalbum.PhotoAlbumPresenter
import photoalbum.PhotoAlbumPresenterImpl
import photoalbum.PhotoAlbumView
import com.vk.im.R
import themes.AppComponents
import xsna.ToastUtils
import uploader.Uploader
import uploads.UploadFiles
import uploads.UploadTask
import viewext.setVisible

class PhotoAlbumFragment : BasePhotoListFragment<PhotoAlbumPresenter>(), PhotoAlbumView {

    /**
     * True while the adapter holds more than one item; it drives the visibility of editMenuItem.
     */
    private var multipleItems = false
    /**
     * Holds the sort_order item from onCreateOptionsMenu. It is null until the menu exists, so
     * earlier visibility updates are skipped by the safe calls.
     */
    private var editMenuItem: MenuItem? = null
    /**
     * Set by EmptyHeaderView.createView, run in onPhotosReloaded and cleared in onDestroy so the
     * header is not kept past the fragment.
     */
    private var onReadyCallback: (() -> Unit)? = null
    override var presenter: PhotoAlbumPresenter? = PhotoAlbumPresenterImpl(this)

    /**
     * Registered on paginatedView in onViewCreated.
     */
    private val listCallbacks = object : PhotoGridPaginatedView.UiStateCallbacks {
        override fun onContentLoaded() {
            // This only raises the flag: a count of 1 leaves any earlier true in place until
            // onContentCleared or onPageLoaded resets it.
            if (photosAdapter.itemCount > 1) {
                multipleItems = true
            }
            editMenuItem?.isVisible = multipleItems
        }

        override fun onContentCleared() {
            multipleItems = false
            editMenuItem?.isVisible = multipleItems
        }
    }

    private fun openImagePicker() {
        // The result comes back through onActivityResult with request code 3890, which routes it
        // to onUploadResult.
        ImagePickerActivity.builder().setMultiple(true).setMaxCount(1).startForResult(this, 3890)
    }

    /**
     * Does nothing when the presenter or its album is null.
     */
    private fun copyAlbumLink() {
        presenter?.getAlbum()?.let {
            val clipboard: ClipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val link = LinkUtils.albumLink(it)
            clipboard.text = link
            ToastUtils.showToast(R.string.link_copied)
        }
    }

    /**
     * Anchors the sheet on the toolbar's album_options view, and requireNotNull throws if there is
     * no toolbar. With no album, the sheet is returned empty. Edit and delete need a positive id
     * and manage rights on the owner. Copy link needs an id above -9001, so id 0 or -5 gets only
     * the link, while -9001 gets none of these three.
     */
    private fun buildAlbumActionSheet(): ActionSheet.Builder {
        val builder = ActionSheet.Builder(requireNotNull(toolbar).findViewById(R.id.album_options), true)
        val album = presenter?.getAlbum() ?: return builder
        val canUpload = AlbumPermissions.get().canManage(album.ownerId)
        if (AlbumUtils.canAddPhotos(album)) {
            builder.addItem(R.string.add_photo) { openImagePicker() }
        }
        if (album.id > 0 && canUpload) {
            // Request code 8295 is routed to onAlbumEdited.
            builder.addItem(R.string.edit_album) { EditAlbumFragment.Builder().setAlbum(album).startForResult(this, 8295); Unit }
            if (album.canDelete) {
                builder.addItem(R.string.delete_album) { showDeleteAlbumDialog(); Unit }
            }
        }
        if (album.id > -9001) {
            builder.addItem(R.string.copy_link) { copyAlbumLink(); Unit }
        }
        return builder
    }

    override fun onPhotoClick(photo: Photo) {
        // In reversed order the new photo goes to index 0; otherwise it is appended. setAlbum then
        // reapplies the presenter's album.
        if (presenter?.isReversedOrder() == true) {
            photosAdapter.insertPhoto(photo, 0)
        } else {
            photosAdapter.addPhoto(photo)
        }
        setAlbum(presenter?.getAlbum())
    }

    override fun onPhotosReloaded() {
        setAlbum(presenter?.getAlbum())
        onReadyCallback?.invoke()
    }

    /**
     * Only RESULT_OK triggers a refresh; a cancelled edit changes nothing.
     */
    private fun onAlbumEdited(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            presenter?.refreshAlbum()
        }
    }

    /**
     * Flips the order flag, then invalidateOptionsMenu makes onCreateOptionsMenu redraw the icon.
     * The adapter is cleared before reload so photos in the old order don't mix with the new
     * pages.
     */
    private fun toggleAlbumVisibility() {
        presenter?.setReversedOrder(!(presenter?.isReversedOrder() ?: false))
        invalidateOptionsMenu()
        paginatedView.showLoading()
        photosAdapter.clear()
        presenter?.reload()
    }

    /**
     * Only RESULT_OK is handled. The paths come from the "files" list extra, or else from the
     * single "file" extra. Each path becomes one UploadFiles entry for this album and owner, and
     * all of them go into a single UploadTask whose notification retry intent reopens the
     * activity's current intent.
     */
    private fun onUploadResult(resultCode: Int, data: Intent?, album: PhotoAlbum) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                val files: ArrayList<String> = ArrayList()
                if (data!!.hasExtra("files")) {
                    data.getStringArrayListExtra("files")?.let { files.addAll(it) }
                } else {
                    files.add(data.getStringExtra("file") ?: "")
                }
                val tasks = ArrayList(files.map { UploadFiles.create(it, album.id, album.ownerId, "", false) })
                val resultIntent = requireActivity().intent
                val retryIntent = PendingIntents.getActivity(requireActivity(), 0, resultIntent, 0)
                val task = UploadTask(tasks, getString(R.string.photo_upload_title))
                task.setExtraParams(PhotoUploadExtraParams(album))
                val params = UploadNotification.Params(
                    getString(R.string.upload_notification_title),
                    getString(R.string.upload_notification_text),
                    retryIntent
                )
                Uploader.setNotification(task, params)
                Uploader.start(task)
                // The number of picked files is passed on, for example 3 for three paths.
                requestInAppReview(files.size)
            }
        }
    }

    private fun showDeleteAlbumDialog() {
        // Does nothing once the fragment is detached from its activity.
        val activity = activity ?: return
        VkAlertDialog.Builder(activity)
            .setTitleRes(R.string.delete_album_title)
            .setMessageRes(R.string.delete_album_confirm)
            .setPositiveButton(R.string.confirm) { _, _ ->
                presenter!!.deleteAlbum()
            }.setNegativeButton(R.string.cancel, null)
            .display()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are dropped when no album is loaded, for both request codes.
        val album = presenter?.getAlbum() ?: return
        when (requestCode) {
            8295 -> onAlbumEdited(resultCode)
            3890 -> onUploadResult(resultCode, data, album)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAlbum(presenter?.getAlbum())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first, so rebuilding it after invalidateOptionsMenu does not add the
        // items twice.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.photo_album, menu)
        val item = menu.findItem(R.id.sort_order)
        // The icon shows the current order: reversed_order_icon when reversed, normal_order_icon
        // otherwise.
        item.icon = AppComponents.tintedDrawable(
            if (presenter?.isReversedOrder() == true) R.drawable.reversed_order_icon else R.drawable.normal_order_icon,
            R.attr.icon_color
        )
        // The sort_order item is stored here, so listCallbacks and onPageLoaded show or hide it.
        editMenuItem = item
    }

    override fun onDestroy() {
        onReadyCallback = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for the two handled items and false for any other, leaving them to other
        // handlers.
        when (item.itemId) {
            R.id.sort_order -> toggleAlbumVisibility()
            R.id.album_options -> buildAlbumActionSheet().show()
            else -> return false
        }
        return true
    }

    override fun onPause() {
        // Pairs with onSectionOpened in onResume to time the photos section.
        AppUseTime.onSectionClosed(AppUseTime.Section.photos, this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppUseTime.onSectionOpened(AppUseTime.Section.photos, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the toolbar title and hides hidden_panel.
        toolbar?.title = null
        view.findViewById<View>(R.id.hidden_panel).setVisible(false)
        paginatedView.setUiStateCallbacks(listCallbacks)
    }

    override fun onAlbumLoaded(album: PhotoAlbum) {
        // The provider lambda reads the presenter's album each time it is called, so it sees later
        // updates.
        photoList.setPhotoListProvider(AlbumLoaded { presenter?.getAlbum() })
    }

    override fun createRecyclerView(): HeaderView {
        return EmptyHeaderView(requireActivity())
    }

    override fun onPageLoaded(index: Int) {
        super.onPageLoaded(index)
        // Unlike onContentLoaded, this recomputes the flag both ways: a single item turns it back
        // to false.
        multipleItems = photosAdapter.itemCount > 1
        editMenuItem?.isVisible = multipleItems
    }


    /**
     * Header over the grid with the album's title, description and an add-photo button.
     */
    inner class EmptyHeaderView(activity: FragmentActivity) : HeaderView(activity) {

        override fun createView(context: Context, attrs: AttributeSet?): View {
            val headerView = LayoutInflater.from(context).inflate(R.layout.photo_album_empty_header, this, false)
            val addPhoto = headerView.findViewById<View>(R.id.add_photo_button)

            // The button is hidden when there is no album or the album does not allow adding
            // photos.
            if (presenter?.getAlbum()?.let { AlbumUtils.canAddPhotos(it) } == true) {
                addPhoto.setOnClickListener { openImagePicker() }
            } else {
                addPhoto.visibility = View.GONE
            }
            setupEmptyHeader(headerView)
            // refreshes the header texts once the photos are reloaded
            onReadyCallback = { setupEmptyHeader(contentView) }
            return headerView
        }

        /**
         * Reads the presenter's album on each call, so calling it again after a reload shows the
         * new title and description.
         */
        fun setupEmptyHeader(headerView: View) {
            val albumName = headerView.findViewById<TextView>(R.id.album_title)
            val albumDescription = headerView.findViewById<TextView>(R.id.album_description)

            albumName.text = presenter?.getAlbum()?.title

            // A null or empty description hides the field; otherwise the text is formatted and
            // shown.
            if (TextUtils.isEmpty(presenter?.getAlbum()?.description)) {
                albumDescription.visibility = View.GONE
            } else {
                albumDescription.visibility = View.VISIBLE
                albumDescription.text = AppFormatters.get().textFormatter().format(presenter?.getAlbum()?.description)
            }
        }
    }

    /**
     * Builder arguments for this fragment: the album is stored as a parcelable under "album", and
     * each setter returns the builder for chaining.
     */
    class FragmentArgs(id: UserId, album: PhotoAlbum) :
        BasePhotoListFragment.Builder(id, PhotoAlbumFragment::class.java) {

        init {
            args.putParcelable("album", album)
        }

        /** Opened by the album's owner from their albums grid, to edit it. */
        fun setEditable(editable: Boolean) = apply { args.putBoolean("editable", editable) }

        /** Shows the album's info (title, description) above its photos. */
        fun setShowInfo(showInfo: Boolean) = apply { args.putBoolean("show_info", showInfo) }
    }

}
