/*
 * Shows a form for an album's title, cover image and two flags, used both for creating an album
 * and for editing one passed in the arguments. The arguments always carry an owner id and may
 * carry an entity, and isExistingAlbum picks the branch everywhere. For a new album, the album
 * limit is checked, a bottom save button is shown and back asks before discarding. For an existing
 * album, save sits in the toolbar menu and the edited entity goes back to the caller. onCreateView
 * binds the views before onViewCreated wires listeners and fills the fields, so that order must
 * hold.
 */
package com.vk.market.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiErrors
import com.vk.api.generated.market.dto.MarketSettingsDto
import com.syvitix.android.ImagePickerActivity
import com.vk.core.extensions.makeGone
import com.vk.core.extensions.makeVisible
import com.vk.core.extensions.withProgressDialog
import com.vk.core.fragments.BaseFragment
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.album.GoodAlbumEditFlowEntity
import com.vk.extensions.findChildView
import com.vk.extensions.setVisibleOrGone
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import xsna.ApiMethods
import shared.AppAlertDialog
import com.vk.im.R
import com.vk.core.util.KeyboardUtils
import xsna.MarketApi
import shared.UserIds
import com.vk.extensions.setupBackNavigation

class MarketEditAlbumCoverFragment : com.vk.core.fragments.BaseLifecycleFragment() {

    lateinit var toolbar: Toolbar
    lateinit var titleEdit: EditText
    lateinit var firstCheckBox: CheckBox
    lateinit var secondCheckBox: CheckBox
    lateinit var coverPicker: MarketAlbumImagePickerView
    lateinit var saveButton: TextView
    lateinit var errorView: TextView

    val errorBackgroundRes: Int = R.drawable.market_album_input_error_background
    val normalBackgroundRes: Int = R.drawable.market_album_input_background

    fun getOwnerId(): UserId {
        // The non-null assertion throws if OWNER_ID is absent; both builder constructors put it.
        return requireArguments().getParcelable(NavigatorKeys.OWNER_ID)!!
    }

    /**
     * Null when the screen was opened with the owner-id-only builder constructor.
     */
    fun getEntity(): GoodAlbumEditFlowEntity? {
        return requireArguments().getParcelable(NavigatorKeys.ENTITY)
    }

    /**
     * Existing albums use the base back handling; new ones show the discard sheet and report the
     * press as consumed so the screen stays open.
     */
    override fun onBackPressed(): Boolean {
        if (isExistingAlbum()) {
            return super.onBackPressed()
        } else {
            showDiscardSheet()
            return true
        }
    }

    /**
     * Runs only from onCreateView for new albums; a progress dialog covers the request and errors
     * are shown through ApiErrors.
     */
    fun loadMarketSettings() {
        val observable = ApiMethods.toRequest(
            MarketApi
                .create()
                .getSettings(
                    UserIds.toApiId(
                        getOwnerId()
                    )
                )
        )
            .toObservable()
            .withProgressDialog(context)

        addDisposable(
            observable
                .subscribe(
                    ::consumeMarketSettings,
                    { ApiErrors.show(context, it) }
                )
        )
    }

    /**
     * Blocks creation once the limit is reached: with 100 albums and a maximum of 100 a
     * non-cancelable dialog appears whose OK finishes the screen. If either count is null, no
     * check is made.
     */
    fun consumeMarketSettings(settings: MarketSettingsDto) {
        val albumsCount = settings.albumsCount
        val maxCount = settings.maxAlbumsCount

        if (albumsCount != null && maxCount != null && albumsCount >= maxCount) {
            val message = getString(R.string.market_album_limit_message, maxCount)
            AppAlertDialog
                .Builder(requireContext())
                .title(R.string.market_album_limit_title)
                .message(message)
                .setPositiveButton(R.string.ok) { _, _ -> finish() }
                .cancelable(false)
                .showDialog()
        }
    }

    /**
     * Without an entity the title is set to null and both boxes end unchecked, because comparing
     * with true turns null into false. It runs after the checked-change listeners are set, so
     * restoring a checked box also disables the other.
     */
    fun fillFields() {
        titleEdit.setText(getEntity()?.title)
        coverPicker.setDefaultPhoto(getEntity()?.photo)
        firstCheckBox.setChecked(getEntity()?.isMain == true)
        secondCheckBox.setChecked(getEntity()?.isHidden == true)
    }

    /**
     * Form values replace the title, cover and flags, and every other field is kept from the
     * passed entity. With no entity a fresh one is made with a null album id, count 0 and empty
     * lists.
     */
    fun buildEntity(): GoodAlbumEditFlowEntity {
        val title = titleEdit.text.toString()
        val isMain = firstCheckBox.isChecked
        val isHidden = secondCheckBox.isChecked
        val cover = coverPicker.photo

        return getEntity()?.let {
            it.copy(it.ownerId, title, it.albumId, cover, it.count, isMain, isHidden, it.allItemIds, it.diffSelectionGoodsCache, it.easypromoteUrl)
        } ?: GoodAlbumEditFlowEntity(getOwnerId(), title, null, cover, 0, isMain, isHidden, ArrayList(), ArrayList(), null)
    }

    /**
     * An album id of -1 is treated like null, so such an entity still takes the new-album paths.
     */
    fun isExistingAlbum(): Boolean {
        val albumId = getEntity()?.albumId
        return albumId != null && albumId != -1
    }

    fun save() {
        val title = titleEdit.text
        // Whitespace-only input such as three spaces counts as empty.
        val isEmptyTitle = title == null || title.isBlank()

        setErrorVisible(isEmptyTitle)
        if (isEmptyTitle) {
            return
        }

        KeyboardUtils.hide(requireContext())

        // An existing album returns the rebuilt entity to the caller. A new album finishes this
        // screen and continues to goods selection with the entity.
        if (isExistingAlbum()) {
            val intent = Intent().apply {
                putExtra(
                    NavigatorKeys.ENTITY,
                    buildEntity()
                )
            }
            finishWithResult(Activity.RESULT_OK, intent)
        } else {
            val entity = buildEntity()
            finish()
            MarketEditAlbumGoodsFragment
                .EditAlbumGoodsBuilder(entity)
                .open(this)
        }
    }

    fun setErrorVisible(isVisible: Boolean) {
        if (isVisible) {
            errorView.makeVisible()
            titleEdit.setBackgroundResource(errorBackgroundRes)
        } else {
            errorView.makeGone()
            titleEdit.setBackgroundResource(normalBackgroundRes)
        }
    }

    /**
     * Only the discard_confirm view closes the screen; dismissing the sheet any other way keeps
     * editing open.
     */
    fun showDiscardSheet() {
        val view = layoutInflater.inflate(R.layout.market_edit_album_discard_sheet, null)

        val sheet = BottomSheet
            .Builder(requireContext())
            .setCustomView(view)
            .show()

        view.findViewById<View>(R.id.discard_confirm)
            .setOnClickListener {
                sheet.dismiss()
                finish()
            }
    }

    /**
     * Request code 4 must match the branch in onActivityResult.
     */
    fun openImagePicker() {
        ImagePickerActivity
            .Builder()
            .setMaxCount(1)
            .startForResult(this, 4)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result of the image picker started in openImagePicker
            4 -> if (resultCode == Activity.RESULT_OK) {
                // A missing intent or "file" extra still reaches setPickedImage as a null path.
                val path = data?.extras?.getString("file")
                coverPicker.setPickedImage(getOwnerId(), path)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.market_edit_album_cover, container, false)

        // The limit check is only needed before creating an album, not when editing one.
        if (!isExistingAlbum()) {
            loadMarketSettings()
        }

        toolbar = view.findViewById(R.id.toolbar)
        titleEdit = view.findViewById(R.id.title_input)
        firstCheckBox = view.findViewById(R.id.main_check_box)
        secondCheckBox = view.findViewById(R.id.hidden_check_box)
        coverPicker = view.findChildView(R.id.cover_picker)
        saveButton = view.findViewById(R.id.save_button)
        errorView = view.findViewById(R.id.title_error)

        // The watcher below hides the error again on any edit, so it shows only from a failed save
        // until the next change.
        errorView.makeGone()

        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setErrorVisible(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = this.toolbar
        toolbar.setTitle(requireContext().getString(if (isExistingAlbum()) R.string.market_edit_album_title else R.string.market_new_album_title))
        toolbar.setupBackNavigation(this) {
            activity?.onBackPressed()
        }

        // Existing albums save through this menu item, since the bottom save button is hidden for
        // them.
        if (isExistingAlbum()) {
            toolbar.inflateMenu(R.menu.market_edit_album)
            toolbar.setOnMenuItemClickListener { item ->
                val consumed = item.itemId == R.id.menu_save
                if (consumed) {
                    save()
                }
                // Items other than menu_save are reported as not handled.
                consumed
            }
        }

        coverPicker.setOnImageClickListener { openImagePicker() }
        // The two flags exclude each other: checking one disables the other
        firstCheckBox.setOnCheckedChangeListener { _, isChecked -> secondCheckBox.isEnabled = !isChecked }
        secondCheckBox.setOnCheckedChangeListener { _, isChecked -> firstCheckBox.isEnabled = !isChecked }
        saveButton.setOnClickListener { save() }
        saveButton.setVisibleOrGone(!isExistingAlbum())

        fillFields()
    }

    class EditAlbumCoverBuilder : Navigator {

        /**
         * Used for a new album; no entity is stored, so getEntity returns null.
         */
        constructor(ownerId: UserId) : super(MarketEditAlbumCoverFragment::class.java) {
            args.putParcelable(NavigatorKeys.OWNER_ID, ownerId)
        }

        /**
         * Delegates to the owner-id constructor so the owner id always comes from the entity.
         */
        constructor(entity: GoodAlbumEditFlowEntity) : this(entity.ownerId) {
            args.putParcelable(NavigatorKeys.ENTITY, entity)
        }
    }
}
