/*
 * Shows a screen for composing a classified post, either as a form with title, price and
 * description or as a plain post with only a description, plus photo attachments. Builder stores
 * the launch arguments, which the lazy properties read back. onViewCreated creates the presenter
 * and wires the views. Text edits, photo picks, retries, cancels and the submit tap are forwarded
 * to the presenter, which pushes a SubmitClassifiedState back through render. render compares the
 * new upload list with the previous one held in uploads and updates the attachment adapter; the
 * viewer source, findUpload and the submit handler all read that same field.
 */
package com.vk.market.classifieds.submitpost

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiErrorHandler
import com.vk.api.generated.classifieds.dto.ClassifiedsSimpleCreateProductPostingSourceDto
import com.vk.common.links.LaunchContext
import com.vk.core.fragments.BaseMvpFragment
import com.vk.im.R
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.ui.themes.VkThemeHelper
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.common.Attachment
import com.vk.dto.common.id.UserId
import com.vk.common.view.SelectionChangeEditText
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavKeys
import com.vk.newsfeed.impl.posting.viewpresenter.attachments.adapter.AttachmentsNewsEntry
import com.vk.newsfeed.impl.posting.viewpresenter.attachments.adapter.AttachmentsAdapter
import com.vk.pending.PendingPhotoAttachment
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.upload.impl.UploadNotification
import com.syvitix.android.TabletDialogActivity
import com.syvitix.android.attachments.PhotoAttachment
import shared.AttachmentActionListener
import shared.AttachmentViewer
import shared.AttachmentViewerComponent
import shared.AttachmentsSource
import xsna.CacheEvent
import shared.ClassifiedUpload
import shared.ClassifiedsAnalytics
import shared.ClassifiedsScreen
import shared.ComponentLookup
import shared.ComponentScope
import shared.EditTextHelper
import com.vk.core.util.KeyboardUtils
import xsna.LinksBridge
import shared.MediaPickerComponent
import shared.NavigationBarColorProvider
import shared.NavigationBarFeature
import shared.SubmitClassifiedState
import shared.SubmitClassifiedView
import shared.SuffixTextWatcher
import xsna.ThreadUtils
import shared.TypedEntry
import shared.UploadCallbacks
import shared.applyNavigationBarColor
import shared.setTintAttr

class SubmitClassifiedFragment :
    BaseMvpFragment<SubmitClassifiedPresenter>(),
    SubmitClassifiedView,
    NavigationBarColorProvider,
    ClassifiedsScreen {
    /**
     * Read from the arguments on first access; the !! throws if the fragment was started without
     * the OWNER_ID that Builder puts in.
     */
    val ownerId: UserId by lazy { requireArguments().getParcelable<UserId>(NavKeys.OWNER_ID)!! }
    private val isForm by lazy { requireArguments().getBoolean("is_form") }
    private val isSuggest by lazy { requireArguments().getBoolean("is_suggest") }
    private val screenName by lazy { if (isForm) "classifieds_create_form" else "classifieds_create_post" }
    /**
     * The stored string is matched against each PostingSource.value. A missing or unknown string
     * falls back to WALL, so for example null gives WALL and "COMMUNITY_ACTION" gives
     * COMMUNITY_ACTION.
     */
    private val postingSource by lazy {
        val value = requireArguments().getString("posting_source")
        PostingSource.values().firstOrNull { it.value == value } ?: PostingSource.WALL
    }

    /**
     * Stays null until onViewCreated, so every call made through ?. before then is dropped
     * silently.
     */
    private var submitPresenter: SubmitClassifiedPresenter? = null
    /**
     * True only when the hosting activity is a TabletDialogActivity; onConfigurationChanged also
     * requires a tablet-sized screen before resizing the dialog.
     */
    private val isTablet: Boolean
        get() = activity is TabletDialogActivity

    /**
     * titleEdit, contentView and priceEdit exist only in the form layout and stay null otherwise,
     * so every use goes through ?.
     */
    private var titleEdit: SelectionChangeEditText? = null
    private var contentView: View? = null
    private var priceEdit: SelectionChangeEditText? = null
    /**
     * Assigned in onViewCreated; render and the text watcher touch it directly, so a state pushed
     * before the view exists would throw.
     */
    private lateinit var descriptionEdit: SelectionChangeEditText
    private lateinit var attachButton: ImageView

    /**
     * Size of the last rendered upload list; pickPhotos uses it for the limit check and for the
     * number of files the picker may still return.
     */
    private var attachmentCount: Int = 0

    private val attachmentsProvider = ComponentLookup.find(ComponentScope.of(this), AttachmentViewerComponent::class.java)
    private lateinit var attachmentsHelper: AttachmentViewer
    /**
     * Upload list from the last rendered state; render diffs the next state against it by URI.
     */
    private var uploads: List<ClassifiedUpload> = emptyList()

    /**
     * Looks first for an upload whose attachment equals the given one. For a pending photo it
     * falls back to matching the URI, so the upload is still found after its attachment has been
     * replaced but the URI is unchanged.
     */
    private fun findUpload(attachment: Attachment): ClassifiedUpload? {
        return uploads.find { it.getAttachment() == attachment } ?: if (attachment is PendingPhotoAttachment) {
            uploads.find { it.getUri() == attachment.uri }
        } else {
            null
        }
    }

    private val attachmentListener = object : AttachmentActionListener {
        // Only pending and finished photos open the viewer; clicks on any other attachment type do
        // nothing.
        override fun onAttachmentClick(attachment: Attachment) {
            when (attachment) {
                is PendingPhotoAttachment -> attachmentsHelper.openPending(attachment)
                is PhotoAttachment -> attachmentsHelper.openPhoto(attachment)
            }
        }

        override fun onRetryClick(attachment: Attachment?) {
            attachment?.let { retryUpload(it) }
        }

        override fun onCancelClick(attachment: Attachment?) {
            attachment?.let { cancelUpload(it) }
        }
    }

    private val emptyListener = EmptyUploadCallbacks()

    /**
     * Starts with an empty attachment entry, so the adapter holds no items until the first render.
     */
    private val adapter: AttachmentsAdapter = AttachmentsAdapter(
        attachmentListener,
        emptyListener
    ).also { it.setEntry(TypedEntry(AttachmentsNewsEntry(emptyList()), 5)) }

    private val pickerProvider = ComponentLookup.find(ComponentScope.of(this), MediaPickerComponent::class.java)

    /**
     * Registered while the fragment is being constructed, as the activity-result API requires.
     * Results other than RESULT_OK, or with no data intent, are ignored.
     */
    private val pickPhotosLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { resultIntent ->
                    handlePickResult(resultIntent)
                }
            }
        }

    override fun getPresenter(): SubmitClassifiedPresenter? = submitPresenter

    override fun showError(error: Throwable?) {
        ApiErrorHandler.handle(error)
    }

    override fun render(state: SubmitClassifiedState) {
        contentView?.setBackgroundColor(VkThemeHelper.resolveColor(R.attr.background_content))

        attachmentCount = state.getUploads().size

        // Remove deleted uploads
        val toRemove = state.getUploads().map { it.getUri() }.toHashSet()
        uploads.forEach { if (!toRemove.contains(it.getUri())) adapter.remove(it.getAttachment()) }

        // Update attachments (state of upload)
        state.getUploads().forEach { upload ->
            upload.getStatus().let { uploadNotification ->
                when (uploadNotification.getState()) {
                    // Progress, done and failed states are applied by upload id, so each upload's
                    // status must carry the same id the adapter knows.
                    UploadNotification.State.DONE -> adapter.setUploadDone(uploadNotification.getUploadId())
                    UploadNotification.State.FAILED -> adapter.setUploadFailed(uploadNotification.getUploadId())
                    else -> adapter.setUploadProgress(
                        uploadNotification.getUploadId(),
                        uploadNotification.getProgress(),
                        uploadNotification.getTotal()
                    )
                }
            }
        }

        // Replace internal attachment
        state.getUploads().forEach { upload ->
            uploads.find { it.getUri() == upload.getUri() }?.let { old ->
                if (old.getAttachment() != upload.getAttachment()) {
                    // Same URI but a different attachment object: the adapter item is swapped in
                    // place instead of being removed and added again.
                    adapter.replace(old.getAttachment(), upload.getAttachment())
                }
            }
        }

        // Add new
        val toAdd = state.getUploads().asSequence()
            .filter { element -> uploads.none { it.getUri() == element.getUri() } }
            .map { it.getAttachment() }
            .toList()
        adapter.addAll(toAdd)
        // Must come after all three diff steps, because each of them compares against the previous
        // list.
        uploads = state.getUploads()

        EditTextHelper.updateText(descriptionEdit, state.getText())
        updateSubmitState(state.canSubmit())
    }

    fun setPresenter(presenter: SubmitClassifiedPresenter) {
        submitPresenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            if (isForm) R.layout.fragment_form_create_post else R.layout.fragment_market_submit_post,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Applies the dialog size once at creation, because the framework calls
        // onConfigurationChanged only for later changes.
        onConfigurationChanged(resources.configuration)

        val source = when (postingSource) {
            PostingSource.COMMUNITY_ACTION -> ClassifiedsSimpleCreateProductPostingSourceDto.COMMUNITY_ACTION
            PostingSource.WALL -> ClassifiedsSimpleCreateProductPostingSourceDto.WALL
        }
        // A new presenter is built on each view creation, from the same lazily read arguments.
        setPresenter(SubmitClassifiedPresenterImpl(isForm, ownerId, this, source, screenName, isSuggest))

        attachmentsHelper = attachmentsProvider.getViewerFactory().create(
            requireActivity(),
            object : AttachmentsSource {
                // The viewer reads uploads at the moment it asks, so it always sees the latest
                // rendered list.
                override fun getAll(): List<Attachment> = uploads.map { it.getAttachment() }
            }
        )

        val back = view.findViewById<View>(R.id.fragment_market_submit_post_back_btn)
        val recyclerView: RecyclerView = view.findViewById(R.id.fragment_market_submit_post_list_thumbnail)
        val photoBtn = view.findViewById<View>(R.id.fragment_market_submit_post_photo_btn)
        attachButton = view.findViewById(R.id.fragment_market_submit_post_create_btn)
        // The form starts with submit enabled; the plain post starts disabled until a rendered
        // state's canSubmit enables it.
        updateSubmitState(isForm)

        titleEdit = if (isForm) view.findViewById(R.id.fragment_submit_classified_post_title) else null
        contentView = if (isForm) view.findViewById<View>(R.id.fragment_form_create_post_content_view) else null
        priceEdit = if (isForm) view.findViewById(R.id.fragment_market_submit_price_edit) else null
        descriptionEdit = view.findViewById(R.id.fragment_market_submit_post_desc_edit)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        back.setOnClickListener { finish() }
        attachButton.setOnClickListener {
            KeyboardUtils.hide(requireContext())
            // Uploads are sent in the adapter's display order. Any adapter attachment that equals
            // no upload's attachment is dropped by mapNotNull.
            submitPresenter?.submit(
                adapter.getAttachments().mapNotNull { attachment ->
                    uploads.find { it.getAttachment() == attachment }
                }
            )
            ClassifiedsAnalytics.trackSubmit(ownerId.value, postingSource == PostingSource.WALL)
        }
        descriptionEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit sends the full text to the presenter and clears any validation error
            // shown on the field.
            override fun afterTextChanged(editable: Editable?) {
                submitPresenter?.setText(editable.toString())
                descriptionEdit.setError(null)
            }
        })
        titleEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                submitPresenter?.setTitle(editable.toString())
                titleEdit?.setError(null)
            }
        })
        priceEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Only the digits of the price are passed on
                submitPresenter?.setPrice(editable.toString().filter { it.isDigit() })
                priceEdit?.setError(null)
            }
        })
        // The suffix watcher adds " ₽" to the field text. The price watcher above keeps only
        // digits, so "1500 ₽" reaches the presenter as "1500".
        priceEdit?.let { it.addTextChangedListener(SuffixTextWatcher(it, " \u20bd", 15)) }
        photoBtn.setOnClickListener { pickPhotos() }
        // Focus goes to the title in the form and to the description otherwise.
        requestInputFocus()
    }

    override fun showToast(resId: Int) {
        Toast.makeText(requireContext(), getString(resId), Toast.LENGTH_LONG).show()
    }

    override fun showMessage(resId: Int) = showSnackbar(getString(resId))

    override fun onCacheEvent(event: CacheEvent) {
        handleCacheEvent(event)
    }

    private fun showSnackbar(text: String) {
        VkSnackbar.Builder(requireContext())
            .setMessage(text)
            .setIcon(R.drawable.ic_snackbar_done_24)
            .setIconTint(VkThemeHelper.resolveColorFor(requireContext(), R.attr.snackbar_icon_tint))
            .setAction(R.string.close) { it.dismiss() }
            .show()
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)

        // Portrait orientation selects the truncated dialog size; landscape selects the full size.
        if (Screen.isTablet(requireContext()) && isTablet) {
            val activity = activity as TabletDialogActivity
            val truncated = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            activity.setDialogSize(SubmitClassifiedDialogSize.create(truncated))
            activity.applyDialogSize()
        }
    }

    fun requestInputFocus() {
        val textField: SelectionChangeEditText? = if (isForm) titleEdit else descriptionEdit
        // Focus and keyboard are requested in a posted task rather than during onViewCreated
        // itself.
        ThreadUtils.postOnUi {
            textField?.requestFocus()
            KeyboardUtils.show(textField)
        }
    }

    override fun onResume() {
        super.onResume()
        // The open event is tracked on every resume, and only for the plain post mode.
        if (!isForm) {
            ClassifiedsAnalytics.trackOpen(ownerId.value, postingSource == PostingSource.WALL)
        }
        val activity = requireActivity()
        // The navigation bar is recolored only when the feature is enabled and the screen is not
        // tablet-sized.
        if (NavigationBarFeature.isEnabled() && !Screen.isTablet(activity)) {
            activity.applyNavigationBarColor(getNavigationBarColor())
        }
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        screen.setEventScreen(if (isForm) EventScreen.CLASSIFIEDS_CREATE_FORM else EventScreen.CLASSIFIEDS_CREATE_POST)
    }

    private fun pickPhotos() {
        // The limit is checked by equality. With 7 uploads the picker is launched with
        // selection_limit 3, and with 10 the snackbar is shown instead.
        if (MAX_ATTACHMENTS_COUNT == attachmentCount) {
            showSnackbar(getString(R.string.classified_submit_attachments_limit, MAX_ATTACHMENTS_COUNT))
            return
        }

        val picker = pickerProvider.getMediaPicker()
        val extras = Bundle().apply {
            putInt("media_type", 222)
            putInt("type", 1)
            putInt("selection_limit", MAX_ATTACHMENTS_COUNT - attachmentCount)
        }

        picker.launch(pickPhotosLauncher, this, extras)
    }

    override fun close() {
        finish()
    }

    override fun resetBackground() {
        contentView?.setBackgroundColor(VkThemeHelper.resolveColor(android.R.attr.colorBackground))
    }

    /**
     * The link is opened before finish() closes the screen.
     */
    override fun openLinkAndClose(url: String) {
        LinksBridge.get().getLinkOpener().open(requireContext(), url, LaunchContext.createDefault())
        finish()
    }

    private fun handlePickResult(intent: Intent) {
        // Two result shapes are accepted: a bundle holding a list of file URIs, or a single
        // "photoDevice" string. Both reach the presenter as strings, and an intent with neither
        // extra is ignored.
        when {
            intent.hasExtra("result_attachments") -> {
                val args = intent.getBundleExtra("result_attachments")
                val attachmentUris: List<Uri> = args?.getParcelableArrayList("result_files") ?: emptyList()
                val uriStrings = attachmentUris.map(Uri::toString)
                submitPresenter?.addFiles(*uriStrings.toTypedArray())
            }

            intent.hasExtra("photoDevice") -> {
                intent.getStringExtra("photoDevice")?.let {
                    submitPresenter?.addFiles(it)
                }
            }
        }
    }

    /**
     * The tint follows the enabled state: accent when enabled, secondary icon color when disabled.
     */
    private fun updateSubmitState(enabled: Boolean) {
        attachButton.isEnabled = enabled
        attachButton.setTintAttr(if (enabled) R.attr.vk_accent else R.attr.icon_secondary)
    }

    private fun retryUpload(attachment: Attachment) {
        // If no upload matches the attachment, the retry is dropped.
        findUpload(attachment)?.let { submitPresenter?.retryUpload(it) }
    }

    private fun cancelUpload(attachment: Attachment) {
        // If no upload matches the attachment, the cancel is dropped.
        findUpload(attachment)?.let { submitPresenter?.cancelUpload(it) }
    }

    companion object {
        private const val MAX_ATTACHMENTS_COUNT = 10
    }

    /**
     * No-op upload callbacks, handed to the adapter so it has a non-null listener.
     */
    class EmptyUploadCallbacks : UploadCallbacks {
        override fun onStart() {
        }

        override fun onFinish() {
        }
    }

    /**
     * The argument keys written here must stay identical to the ones the fragment's lazy
     * properties read.
     */
    class Builder(isForm: Boolean, ownerId: UserId, source: PostingSource, isSuggest: Boolean) : FragmentBuilder(SubmitClassifiedFragment::class.java) {
        init {
            arguments.apply {
                putParcelable(NavKeys.OWNER_ID, ownerId)
                putBoolean("is_form", isForm)
                putString("posting_source", source.value)
                putBoolean("is_suggest", isSuggest)
            }
        }
    }

    /**
     * Each value equals the matching DTO constant's name, which is the string Builder stores and
     * postingSource compares against.
     */
    enum class PostingSource(val value: String) {
        COMMUNITY_ACTION(ClassifiedsSimpleCreateProductPostingSourceDto.COMMUNITY_ACTION.name),
        WALL(ClassifiedsSimpleCreateProductPostingSourceDto.WALL.name)
    }
}
