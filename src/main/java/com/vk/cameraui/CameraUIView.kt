/*
 * Builds the camera screen as one FrameLayout and is the view half of CameraUI, driven by a
 * CameraPresenter. The presenter calls in to set the modes, shutter look and progress, previews,
 * live controls and editors. The view sends shutter, share and tab taps, back presses and
 * lifecycle events back to the presenter. The `editor` field is the main shared state: while it is
 * set, the bottom controls are hidden, resuming does not start the camera, and back goes to the
 * editor first. [setPresenter] must run before anything else, since every presenter call is
 * skipped while it is null.
 */
package com.vk.cameraui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.camera.view.Camera1View
import com.vk.cameraui.analytics.CameraAnalytics
import com.vk.cameraui.widgets.MasksWrap
import com.vk.cameraui.widgets.ShutterButton
import com.vk.cameraui.widgets.TabsRecycler
import com.vk.cameraui.widgets.friends.BroadcastFriendsContract
import com.vk.core.util.Screen
import com.vk.dto.masks.Mask
import com.vk.dto.stories.model.StoryEntryExtended
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.media.camera.CameraHolder
import com.vk.stories.editor.BaseCameraEditorView
import com.vk.stories.editor.PhotoCameraEditorView
import com.vk.stories.editor.VideoCameraEditorView
import com.syvitix.android.live.views.broadcast.BroadcastSettings
import com.syvitix.android.live.views.broadcast.BroadcastView
import java.io.File

/**
 * The camera screen: the preview, the mode tabs and the shutter, and over them the editor of what
 * was captured. [isMainTab] is true where the camera is a tab of the main screen.
 */
class CameraUIView(context: Context, private val isMainTab: Boolean, private val finishListener: CameraUI.FinishListener?) :
    FrameLayout(context), CameraUI.CameraView {

    /**
     * Keys of [shutterConfigs]; [shutterStateOf] picks the key for the selected mode, and only
     * seven of these values are reachable from it.
     */
    enum class ShutterStates {
        LIVE, START_LIVE, STORY, SEND_STORY, SEND_STORY_IM, SEND_CONTENT_ME, LOOP, SEND_LOOP, SEND_LOOP_IM,
        SEND_LOOP_STOP, SEND_LOOP_PROCESSING, REVERSE, SEND_REVERSE, PHOTO, VIDEO, VIDEO_RECORDING, STORY_VIDEO
    }

    /**
     * Null until [setPresenter]; until then shutter, tab and lifecycle calls reach nothing.
     */
    private var cameraPresenter: CameraPresenter? = null
    private val camera1View = Camera1View(context)
    /**
     * Shows a captured frame or picked media over the camera preview; [clearPreview] hides it
     * again.
     */
    private val previewImage = ImageView(context).apply { visibility = GONE; scaleType = ImageView.ScaleType.CENTER_CROP }
    private val broadcastView = BroadcastView(context).apply { visibility = GONE }
    /**
     * Holds at most one editor; it is added last in init, so it draws above every other child.
     */
    private val editorContainer = FrameLayout(context)
    private val tabs = TabsRecycler(context)
    private val shutter = ShutterButton(context)
    private val shareButton = TextView(context).apply { visibility = GONE }
    private val durationView = TextView(context)
    private val titleView = TextView(context)
    private val authorView = TextView(context)
    private val masksBadge = TextView(context).apply { visibility = GONE }
    private val masksButton = TextView(context).apply {
        id = R.id.camera_masks_button
        setText(R.string.camera_ui_masks)
        visibility = GONE
    }
    private val masksWrap = MasksWrap(context).apply { visibility = GONE }
    /**
     * Makes the masks panel's setup in [setMasksShown] run once; it is never reset, so later shows
     * reuse the first catalog.
     */
    private var masksReady = false
    private val progress = ProgressBar(context).apply { visibility = GONE }
    private val controls = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }
    /**
     * Rebuilt from scratch on each [setStates].
     */
    private val shutterConfigs = HashMap<ShutterStates, ShutterButton.ButtonConfig>()
    /**
     * Read by [TabsAdapter]; replaced as a whole in [setStates], followed by a full rebind.
     */
    private var tabItems: List<TabsRecycler.TabItem> = emptyList()
    /**
     * Non-null while an editor is open; [onResume], [isSwipeActive] and [onBackPressed] branch on
     * it, and only [resetUi] clears it.
     */
    private var editor: BaseCameraEditorView? = null
    /**
     * At most one runs at a time: [startShutterProgress] cancels the previous one through
     * [stopProgress].
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * Set when a mask is applied, cleared by [resetMasks], and read by the presenter through
     * [getSelectedMask].
     */
    private var selectedMask: Mask? = null
    private var liveName = ""
    private var broadcastConfig: BroadcastSettings.Config? = null
    private val positions = CameraPositions()
    /**
     * Writes the watching friends' names into authorView, joined with ", ". A null list gives
     * empty text, and a profile with no name adds an empty entry.
     */
    private val broadcastFriends = object : BroadcastFriendsContract.Selection {
        override var presenter: BroadcastFriendsContract.Presenter? = null

        override fun showFriends(list: List<UserProfile>?, cnt: Int, isGroup: Boolean) {
            authorView.text = list.orEmpty().joinToString { it.fullName ?: "" }
        }
    }

    /**
     * Children are added bottom to top, so each later view draws over the earlier ones. The
     * controls column stacks, top to bottom, duration, author, masks button, badge, share button,
     * shutter and tabs.
     */
    init {
        addView(camera1View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(previewImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(broadcastView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(masksWrap, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        tabs.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tabs.adapter = TabsAdapter()
        controls.addView(durationView)
        controls.addView(authorView)
        controls.addView(masksButton)
        controls.addView(masksBadge)
        controls.addView(shareButton)
        // The shutter gets a fixed 96 dp square; [ShutterButton] draws its circle centred in that
        // width.
        controls.addView(shutter, LinearLayout.LayoutParams(Screen.dp(96), Screen.dp(96)))
        controls.addView(tabs, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(controls, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(editorContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Shutter taps go to shutterPressed, while the share button reports shutterReleased.
        shutter.setOnClickListener { cameraPresenter?.shutterPressed() }
        shareButton.setOnClickListener { cameraPresenter?.shutterReleased() }
        masksButton.setOnClickListener { setMasksShown(masksWrap.visibility != VISIBLE) }
    }

    /** The masks panel over the preview: its catalog loads the first time it is shown; an applied mask becomes the selected one. */
    private fun setMasksShown(shown: Boolean) {
        // The first show wires the panel: apply listener, analytics, catalog, and the preset mask
        // from the presenter's settings.
        if (shown && !masksReady) {
            masksReady = true
            masksWrap.camera1View = object : MasksWrap.MaskApplyListener {
                override fun onMaskApplied(mask: Mask?, fileName: String?) {
                    selectedMask = mask
                }
            }
            masksWrap.cameraAnalytics = CameraAnalytics()
            masksWrap.prependMaskId = cameraPresenter?.getSettings()?.prependMaskId
            masksWrap.setupCatalog()
            // Nothing is loaded when there is no presenter or the settings' mask id is blank.
            cameraPresenter?.getSettings()?.maskId?.takeIf { it.isNotBlank() }?.let { masksWrap.loadMaskById(it) }
        }
        masksWrap.visibility = if (shown) VISIBLE else GONE
    }

    override fun getPresenter(): CameraPresenter? = cameraPresenter

    /**
     * The cast fails for a presenter that is not a CameraPresenter; null passes. The masks panel
     * takes the same presenter as its masks provider.
     */
    override fun setPresenter(presenter: CameraUI.Presenter?) {
        cameraPresenter = presenter as CameraPresenter?
        masksWrap.masksProvider = presenter
    }

    fun onStart() = Unit

    /**
     * While an editor is open the camera stays stopped; [resetUi] starts it again when the editor
     * closes.
     */
    fun onResume() {
        if (editor == null) resumeCamera()
    }

    /**
     * The editor is paused first, then the camera is released.
     */
    fun onPause() {
        editor?.onPause()
        cameraPresenter?.releaseCamera()
    }

    fun onStop() = stopProgress()

    /** The camera runs only while the screen is in a window: the messenger's swipe adds it as it comes in and removes it as it leaves. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching counts as a resume, so the camera starts when the view enters a window.
        onResume()
    }

    override fun onDetachedFromWindow() {
        // The camera is released before the view leaves the window.
        cameraPresenter?.releaseCamera()
        super.onDetachedFromWindow()
    }

    /**
     * Cancels the shutter animation, frees the masks panel and releases the camera.
     */
    fun onDestroy() {
        stopProgress()
        masksWrap.release()
        cameraPresenter?.releaseCamera()
    }

    fun onPermissionsGranted(requestCode: Int, permissions: List<String>) = resumeCamera()

    fun onPermissionsDenied(requestCode: Int, permissions: List<String>) = finish(false)

    /**
     * If every result is granted, the camera resumes. If any is denied, the screen finishes with
     * false. An empty result array does neither.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED }) {
            onPermissionsGranted(requestCode, permissions.toList())
        } else if (grantResults.isNotEmpty()) {
            onPermissionsDenied(requestCode, permissions.toList())
        }
    }

    /**
     * The result goes to the finish listener when there is one; otherwise it becomes the
     * Activity's result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = handleResult(finishListener != null, resultCode, data)

    /** Whether the camera holds the gestures for itself: an editor is open or a video is being recorded. */
    fun isSwipeActive(): Boolean = editor != null || cameraPresenter?.isRecording() == true

    /** Back closes the editor first; the screen itself closes only when nothing of it took the press. */
    fun onBackPressed(): Boolean {
        // With no editor, the press goes to the presenter, and false is returned only when there
        // is no presenter or its call yields null. With an editor, a press the editor does not
        // take closes it through [resetUi]; both editor cases return true.
        val shown = editor
        if (shown == null) {
            cameraPresenter?.handleBackPress() ?: return false
        } else if (!shown.onBackPressed()) {
            resetUi()
        }
        return true
    }

    /**
     * Sets the arc directly, for progress the presenter measures itself, and updates the time
     * label.
     */
    override fun updateShutterProgress(progress: Float, duration: Long) {
        shutter.progress = progress
        setDuration(duration)
    }

    /**
     * Animates the arc from init to 1 over duration ms, restarting at init forever when looping.
     * For example, init 0.5 and 2000 ms reach a full circle after 2 s.
     */
    override fun startShutterProgress(init: Float, duration: Long, loop: Boolean) {
        stopProgress()
        progressAnimator = ValueAnimator.ofFloat(init, 1f).apply {
            this.duration = duration
            if (loop) repeatCount = ValueAnimator.INFINITE
            addUpdateListener { shutter.progress = it.animatedValue as Float }
            start()
        }
    }

    override fun setDuration(duration: Long) {
        // Integer division drops the milliseconds, so 125000 ms gives 125 s and shows "2:05", and
        // 59999 ms shows "0:59".
        val seconds = duration / 1000
        durationView.text = String.format("%d:%02d", seconds / 60, seconds % 60)
    }

    override fun hideShutter() {
        shutter.visibility = GONE
    }

    /**
     * Only makes the share button visible; its text comes from [setShareButtonText].
     */
    override fun showShareToggle(isVideo: Boolean) {
        shareButton.visibility = VISIBLE
    }

    override fun showLoading() {
        progress.visibility = VISIBLE
    }

    override fun hideLoading() {
        progress.visibility = GONE
    }

    override fun showError() = showMessage(context.getString(R.string.api_error_unknown))

    /**
     * Drops the drawable as well as hiding the view, so the image is no longer referenced.
     */
    override fun clearPreview() {
        previewImage.setImageDrawable(null)
        previewImage.visibility = GONE
    }

    /**
     * Also puts the arc back to empty.
     */
    override fun stopProgress() {
        progressAnimator?.cancel()
        progressAnimator = null
        shutter.progress = 0f
    }

    override fun resumeCamera() {
        cameraPresenter?.start()
    }

    /**
     * Reads the shared CameraHolder instance rather than asking the presenter.
     */
    override fun isFrontCamera(): Boolean = CameraHolder.getInstance().isFrontCameraActive

    override fun switchCamera() {
        cameraPresenter?.toggleCamera()
    }

    override fun hideTabs() {
        tabs.visibility = GONE
    }

    override fun showTabs() {
        tabs.visibility = VISIBLE
    }

    override fun enableShutter() {
        shutter.isEnabled = true
    }

    override fun disableShutter() {
        shutter.isEnabled = false
    }

    override fun getBroadcastView(): BroadcastView = broadcastView

    override fun showLiveControls() {
        broadcastView.visibility = VISIBLE
    }

    override fun hideLiveControls() {
        broadcastView.visibility = GONE
    }

    /**
     * Opens the panel only when [setStates] has shown the masks button, that is, in a story mode
     * with masks enabled.
     */
    override fun showMasks() {
        if (masksButton.visibility == VISIBLE) setMasksShown(true)
    }

    /**
     * Clears the selection in the panel and the local copy, so [getSelectedMask] returns null
     * afterwards.
     */
    override fun resetMasks() {
        masksWrap.selectedMask = null
        masksWrap.clearSelection()
        selectedMask = null
    }

    override fun showPreview(bitmap: Bitmap) {
        previewImage.setImageBitmap(bitmap)
        previewImage.visibility = VISIBLE
    }

    override fun showMedia(uri: Uri) {
        previewImage.setImageURI(uri)
        previewImage.visibility = VISIBLE
    }

    override fun showParentStory(story: StoryEntryExtended) {
        authorView.text = story.owner?.name
    }

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each create method goes through [showEditor], which replaces any editor already open.
     */
    override fun createEditorForUri(uri: Uri, uploadParams: StoryUploadParams, state: CameraUI.States, presetIndex: Int): BaseCameraEditorView =
        showEditor(PhotoCameraEditorView(context, cameraPresenter, uploadParams, uri, photoType(state), presetIndex))

    override fun createEditorForFile(file: File, isFrontCamera: Boolean, isVideo: Boolean, uploadParams: StoryUploadParams, state: CameraUI.States, presetIndex: Int): BaseCameraEditorView =
        showEditor(
            if (isVideo) {
                VideoCameraEditorView(context, cameraPresenter, uploadParams, file, isFrontCamera, true, videoType(state), presetIndex)
            } else {
                // A captured photo file is handed to the photo editor as a file Uri.
                PhotoCameraEditorView(context, cameraPresenter, uploadParams, Uri.fromFile(file), photoType(state), presetIndex)
            }
        )

    override fun createEditorForParams(uploadParams: StoryUploadParams, state: CameraUI.States, presetIndex: Int): BaseCameraEditorView =
        showEditor(PhotoCameraEditorView(context, cameraPresenter, uploadParams, photoType(state), presetIndex))

    /**
     * Story modes edit as STORY content; every other mode edits as PHOTO (or VIDEO in
     * [videoType]).
     */
    private fun photoType(state: CameraUI.States) =
        if (state.isStoryMode()) PhotoCameraEditorView.ContentType.STORY else PhotoCameraEditorView.ContentType.PHOTO

    private fun videoType(state: CameraUI.States) =
        if (state.isStoryMode()) VideoCameraEditorView.ContentType.STORY else VideoCameraEditorView.ContentType.VIDEO

    /**
     * Removes the previous editor's view without calling onEditorClosed, which only [resetUi]
     * calls. It also hides the bottom controls while the editor covers the screen.
     */
    private fun showEditor(view: BaseCameraEditorView): BaseCameraEditorView {
        editor?.let { editorContainer.removeView(it) }
        editor = view
        editorContainer.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controls.visibility = GONE
        return view
    }

    /**
     * Tabs show when the features ask for them or there is more than one mode. A mode missing from
     * states scrolls to tab 0, and with no config for the mode the shutter keeps its old look. For
     * example, with [STORY, PHOTO] and PHOTO selected, the tabs show, scroll to 1, and the masks
     * button and panel are hidden.
     */
    override fun setStates(states: List<CameraUI.States>, selected: CameraUI.States, features: CameraUI.Features) {
        tabItems = CameraUI.buildTabs(states, context)
        tabs.adapter?.notifyDataSetChanged()
        tabs.visibility = if (features.isTabsVisible || states.size > 1) VISIBLE else GONE
        shutterConfigs.clear()
        CameraUI.buildShutterButtons(states, shutterConfigs, context)
        shutterConfigs[shutterStateOf(selected)]?.let { shutter.config = it }
        tabs.scrollToPosition(states.indexOf(selected).coerceAtLeast(0))
        masksButton.visibility = if (features.isMasksEnabled && selected.isStoryMode()) VISIBLE else GONE
        if (masksButton.visibility != VISIBLE) setMasksShown(false)
    }

    /**
     * An exhaustive when over CameraUI.States with no else branch, so a new mode there fails to
     * compile until it is mapped here.
     */
    private fun shutterStateOf(state: CameraUI.States) = when (state) {
        CameraUI.States.LIVE -> ShutterStates.LIVE
        CameraUI.States.STORY -> ShutterStates.STORY
        CameraUI.States.PING_PONG -> ShutterStates.LOOP
        CameraUI.States.REVERSE -> ShutterStates.REVERSE
        CameraUI.States.PHOTO -> ShutterStates.PHOTO
        CameraUI.States.VIDEO -> ShutterStates.VIDEO
        CameraUI.States.STORY_VIDEO -> ShutterStates.STORY_VIDEO
    }

    override fun setControlsEnabled(enabled: Boolean) {
        shutter.isEnabled = enabled
        tabs.isEnabled = enabled
        shareButton.isEnabled = enabled
    }

    /**
     * With no listener and a context that is not an Activity, the result goes nowhere.
     */
    override fun handleResult(listenerSet: Boolean, resultCode: Int, data: Intent?) {
        if (listenerSet) {
            finishListener?.onActivityResult(resultCode, data)
        } else {
            (context as? Activity)?.setResult(resultCode, data)
        }
    }

    /**
     * Closes the editor and restores the camera screen. The camera restarts only while attached;
     * otherwise [onAttachedToWindow] starts it later.
     */
    override fun resetUi() {
        editor?.let {
            it.onEditorClosed()
            editorContainer.removeView(it)
        }
        editor = null
        clearPreview()
        hideLoading()
        controls.visibility = VISIBLE
        if (isAttachedToWindow) resumeCamera()
    }

    /**
     * Does nothing when no finish listener was given.
     */
    override fun finish(created: Boolean) {
        finishListener?.onFinish(created)
    }

    override fun getBroadcastFriends(): BroadcastFriendsContract.Selection = broadcastFriends

    override fun getCamera1View(): Camera1View = camera1View

    override fun getPositions(): CameraPositions = positions

    override fun getSelectedMask(): Mask? = selectedMask

    override fun setShareButtonText(text: String) {
        shareButton.text = text
    }

    override fun setShareButtonVisible(visible: Boolean) {
        shareButton.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Front puts the shutter at the column's start, otherwise it is centred. requestLayout is
     * needed for the changed params to take effect.
     */
    override fun setShutterPosition(front: Boolean) {
        (shutter.layoutParams as? LinearLayout.LayoutParams)?.gravity = if (front) Gravity.START else Gravity.CENTER_HORIZONTAL
        shutter.requestLayout()
    }

    override fun getLiveNameText(): String = liveName

    /**
     * The name is kept for [getLiveNameText] and shown in the title at the same time.
     */
    override fun setLiveName(text: String) {
        liveName = text
        titleView.text = text
    }

    override fun setLiveAuthorText(text: String) {
        authorView.text = text
    }

    override fun setNewMasksBadgeVisible(visible: Boolean) {
        masksBadge.visibility = if (visible) VISIBLE else GONE
    }

    override fun setNewMasksBadgeCount(badge: String) {
        masksBadge.text = badge
    }

    /**
     * The same flag governs both the author line here and the author inside the masks panel.
     */
    override fun setMasksAuthorClickEnabled(enabled: Boolean) {
        authorView.isClickable = enabled
        masksWrap.authorClickEnabled = enabled
    }

    /**
     * Kept in broadcastConfig; nothing else in this class reads it.
     */
    override fun setBroadcast(config: BroadcastSettings.Config) {
        broadcastConfig = config
    }

    /**
     * One padded TextView per entry of [tabItems].
     */
    private inner class TabsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = tabItems.size

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(Screen.dp(12), Screen.dp(8), Screen.dp(12), Screen.dp(8)) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = tabItems[position].text
            // The position captured at bind time is what the presenter receives. [setStates]
            // rebinds every tab, so the captured positions follow the current list.
            holder.itemView.setOnClickListener { cameraPresenter?.onTabChanged(position) }
        }
    }
}
