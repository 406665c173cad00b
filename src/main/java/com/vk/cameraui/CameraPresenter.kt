/*
 * Drives the camera screen through the view's interface. The allowed modes and `currentIndex` pick
 * the mode, and `start` fills `features`, hands the modes to the view and opens the device camera
 * on the `Camera1View`. The shutter either records a clip with a `MediaRecorder` or takes a photo
 * from the preview. Either way the file goes to the view's editor, and `onPhotoReady` or
 * `onVideoReady` then uploads a story at once or opens the receivers screen. `camera`, `recorder`
 * and `recordingFile` are shared by these steps, and the camera must be unlocked before recording
 * and locked again after.
 */
package com.vk.cameraui

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.media.MediaRecorder
import android.view.View
import com.vk.cameraui.analytics.CameraAnalytics
import com.vk.cameraui.entities.CameraPhotoParameters
import com.vk.cameraui.entities.CameraVideoParameters
import com.vk.cameraui.widgets.ShutterButton
import com.vk.cameraui.widgets.TabsRecycler
import com.vk.core.util.AppContextHolder
import com.vk.dto.camera.CameraVideoEncoderParameters
import com.vk.dto.stories.StoryMediaData
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.media.camera.CameraHolder
import com.vk.media.camera.CameraManager
import com.vk.media.camera.CameraObject
import com.vk.media.entities.StoryEditorParams
import com.vk.media.entities.StoryMultiData
import com.vk.stories.StoriesController
import com.vk.stories.StoryChooseReceiversActivity
import com.vk.stories.util.CameraVideoEncoder
import com.vk.masks.MasksController
import java.io.File
import java.util.LinkedList

/**
 * Drives the camera screen: the allowed modes and the selected one, the device camera, taking a
 * photo or recording a clip, and what becomes of the edited result (a story upload, or the receivers
 * screen that sends it on).
 */
class CameraPresenter(private val view: CameraUI.CameraView, private val settings: CameraUI.Settings) : CameraUI.Presenter {

    private var allowedStates: List<CameraUI.States> = settings.allowedSates
    /**
     * indexOf gives -1 when the forced mode is not allowed, and the coercion turns that into the
     * first mode. For example, allowed [PHOTO, VIDEO] with STORY forced gives 0.
     */
    private var currentIndex = allowedStates.indexOf(settings.forcedSate).coerceAtLeast(0)
    private val features = CameraUI.Features()
    private val analytics = CameraAnalytics()
    private val cameraObject = CameraObject.Camera()
    private var camera: CameraManager.CameraProxy? = null
    /**
     * Starts from the settings and flips on each `toggleCamera`.
     */
    private var front = settings.forceFrontCamera
    /**
     * A recorder that is not null is what `isRecording` means; `stopRecording` clears it.
     */
    private var recorder: MediaRecorder? = null
    private var recordingFile: File? = null
    private var recordingLimit = StoriesController.getMaxVideoDuration()
    private var openFrom: String? = null

    fun setOpenFrom(openFrom: String?) {
        // A null value falls back to the settings' own value.
        this.openFrom = openFrom ?: settings.analyticsOpenFrom
    }

    override fun start() {
        // The tabs show only when there are at least two modes to switch between.
        features.isTabsVisible = allowedStates.size > 1
        features.isShutterVisible = true
        features.isFrontCameraEnabled = CameraHolder.getInstance().hasMultipleCameras()
        features.maxDuration = recordingLimit
        features.selectedTab = currentIndex
        features.isMasksEnabled = MasksController.getInstance().isAvailable
        view.setStates(allowedStates, allowedStates[currentIndex], features)
        settings.parentStory?.let { view.showParentStory(it) }
        settings.title?.let { view.setLiveName(it) }
        openCamera()
    }

    private fun openCamera() {
        // A camera that is already open is kept; only `releaseCamera` clears it for a new open.
        if (camera != null) return
        val holder = CameraHolder.getInstance()
        // With no camera on the device, the shutter is disabled and the preview view gets no
        // camera at all.
        if (!holder.hasCamera()) {
            view.disableShutter()
            return
        }
        camera = holder.tryOpen(if (front) holder.frontCameraId else holder.backCameraId)
        // A failed open leaves `camera` null, so the preview is given null and the shutter stays
        // unusable through `isCameraReady`.
        if (camera == null) view.showError() else view.enableShutter()
        view.getCamera1View().camera = camera
    }

    override fun releaseCamera() {
        // A running clip is stopped first, so the recorder lets go of the device and its file
        // reaches the editor before release.
        if (isRecording()) stopRecording()
        view.getCamera1View().camera = null
        camera?.let { CameraHolder.getInstance().release() }
        camera = null
    }

    override fun fillShutterButtons(position: Int, shutterStatesMap: MutableMap<CameraUIView.ShutterStates, ShutterButton.ButtonConfig>, buttons: LinkedList<ShutterButton.ButtonConfig>): Int {
        // Builds buttons for just the mode at `position`; an unknown position adds none and
        // returns 0.
        val state = getStateAt(position) ?: return 0
        val added = CameraUI.buildShutterButtons(listOf(state), shutterStatesMap, AppContextHolder.context)
        buttons.addAll(added)
        return added.size
    }

    override fun getStateAt(index: Int): CameraUI.States? = allowedStates.getOrNull(index)

    override fun buildShutterButtons(shutterStatesMap: MutableMap<CameraUIView.ShutterStates, ShutterButton.ButtonConfig>): List<ShutterButton.ButtonConfig> =
        CameraUI.buildShutterButtons(allowedStates, shutterStatesMap, AppContextHolder.context)

    override fun onPageScrolled(position: Int, offset: Int, positionOffset: Float) {
        // The tab changes only once the scroll has settled on a page (offset exactly 0) other than
        // the current one.
        if (positionOffset == 0f && position != currentIndex) onTabChanged(position)
    }

    override fun onProgress(time: Long) {
        // Progress is time over limit, so limit 15 at time 6 gives 0.4. The clip stops once the
        // limit is at least 1 and time has reached it. A limit of 0 or less gives progress 0 and
        // never stops the clip.
        view.updateShutterProgress(if (recordingLimit > 0) time / recordingLimit.toFloat() else 0f, time)
        if (recordingLimit in 1..time) stopRecording()
    }

    override fun selectState(state: CameraUI.States) {
        val index = allowedStates.indexOf(state)
        if (index >= 0) onTabChanged(index)
    }

    /** The camera hidden behind the messenger's swipe: its editor closes and the device is released until it shows again. */
    override fun showStub(additionalAction: String) {
        view.resetUi()
        releaseCamera()
    }

    override fun setAllowedStates(states: List<CameraUI.States>) {
        // The selected mode is read before the list is replaced and kept when still present. Going
        // from [PHOTO, VIDEO] on VIDEO to [STORY, VIDEO] gives index 1; a mode that is gone falls
        // back to 0.
        val selected = allowedStates[currentIndex]
        allowedStates = states
        currentIndex = states.indexOf(selected).coerceAtLeast(0)
        view.setStates(states, states[currentIndex], features)
    }

    override fun onTextChanged(text: String) {
        view.setLiveName(text)
    }

    override fun onTabChanged(selected: Int) {
        // Ignored while recording and for an index outside the modes.
        if (isRecording() || selected !in allowedStates.indices) return
        currentIndex = selected
        features.selectedTab = selected
        view.setStates(allowedStates, allowedStates[selected], features)
    }

    override fun setCameraTarget(dialogId: Int) {
        settings.imDialogId = dialogId
    }

    override fun setRecordingLimit(limit: Int) {
        recordingLimit = limit
        features.maxDuration = limit
    }

    override fun getCameraController(): CameraAnalytics = analytics

    override fun getSettings(): CameraUI.Settings = settings

    override fun getFeatures(): CameraUI.Features = features

    override fun getCameraObject(): CameraObject.Camera = cameraObject

    override fun isRecording(): Boolean = recorder != null

    override fun isPhotoMode(): Boolean = allowedStates[currentIndex] == CameraUI.States.PHOTO || allowedStates[currentIndex] == CameraUI.States.STORY

    /**
     * Only these three modes record. Any mode in neither group still takes a picture in
     * `shutterPressed`.
     */
    override fun isVideoMode(): Boolean = allowedStates[currentIndex].let { it == CameraUI.States.VIDEO || it == CameraUI.States.STORY_VIDEO || it == CameraUI.States.PING_PONG }

    override fun toggleCamera() {
        // Refused while recording, since `releaseCamera` would end the clip.
        if (!canSwitchCamera() || isRecording()) return
        releaseCamera()
        front = !front
        openCamera()
    }

    override fun isCameraReady(): Boolean = camera != null

    override fun startRecording() {
        val proxy = camera ?: return
        val file = File.createTempFile("story_video", ".mp4", AppContextHolder.context.cacheDir)
        // The Camera1 device has to be unlocked before `MediaRecorder` can take it. The recorder's
        // setters run in the order it requires, with `prepare` before `start`.
        proxy.camera.unlock()
        recorder = MediaRecorder().apply {
            setCamera(proxy.camera)
            setVideoSource(MediaRecorder.VideoSource.CAMERA)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        recordingFile = file
        view.hideTabs()
        view.startShutterProgress(0f, recordingLimit.toLong())
    }

    override fun stopRecording() {
        val rec = recorder ?: return
        // Cleared first, so `isRecording` turns false at once and a second call returns early.
        recorder = null
        // A failing `stop` is swallowed so that the recorder is still released and the camera
        // locked back for the app.
        runCatching { rec.stop() }
        rec.release()
        camera?.camera?.lock()
        view.stopProgress()
        view.showTabs()
        val file = recordingFile ?: return
        recordingFile = null
        if (file.exists()) {
            // The clip opens in the editor with true in the third argument, where a photo passes
            // false, together with the current mode.
            view.createEditorForFile(file, front, true, uploadParams(), allowedStates[currentIndex], 0)
        }
    }

    override fun getCurrentStateIndex(): Int = currentIndex

    override fun shutterPressed() {
        // Nothing happens until a camera is open. In a video mode one press starts a clip and the
        // next press stops it.
        if (!isCameraReady()) return
        if (isVideoMode()) {
            if (isRecording()) stopRecording() else startRecording()
        } else {
            takePicture()
        }
    }

    override fun shutterReleased() {
        // Releasing the shutter ends a running clip, so holding the button records.
        if (isRecording()) stopRecording()
    }

    private fun takePicture() {
        // The photo is the preview's latest frame; before the first frame there is none and
        // nothing happens.
        val photo = view.getCamera1View().takePicture() ?: return
        val file = File.createTempFile("story_photo", ".jpg", AppContextHolder.context.cacheDir)
        // The photo is written as a JPEG at quality 90 to a temporary file in the cache folder.
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        view.createEditorForFile(file, front, false, uploadParams(), allowedStates[currentIndex], 0)
    }

    private fun uploadParams(): StoryUploadParams =
        StoryUploadParams().setOwnerId(settings.publishFromId).setSharingInfo(settings.storySharingInfo).setParentStory(settings.parentStory)

    override fun getTabs(): List<TabsRecycler.TabItem> = CameraUI.buildTabs(allowedStates, AppContextHolder.context)

    override fun canSwitchCamera(): Boolean = CameraHolder.getInstance().hasMultipleCameras()

    override fun hasFlash(): Boolean = CameraHolder.getInstance().isFlashSupported

    override fun isFlashOn(): Boolean =
        camera?.parameters?.flashMode.let { it == Camera.Parameters.FLASH_MODE_ON || it == Camera.Parameters.FLASH_MODE_TORCH }

    override fun handleBackPress() {
        // Back during a clip stops it, which opens the editor, instead of closing the screen.
        if (isRecording()) stopRecording() else view.finish(false)
    }

    override fun onEditorClose() {
        view.resetUi()
    }

    override fun onImageLoadFailed() {
        view.showError()
        view.resetUi()
    }

    override fun showTopAndBottomPanels(): AnimatorSet = AnimatorSet()

    override fun hideTopAndBottomPanels(): AnimatorSet = AnimatorSet()

    override fun createTopPanelAnimation(distance: Float, duration: Long, interpolator: TimeInterpolator): AnimatorSet =
        AnimatorSet().apply { setDuration(duration); setInterpolator(interpolator) }

    override fun createBottomPanelAnimation(distance: Float, duration: Long, interpolator: TimeInterpolator): AnimatorSet =
        AnimatorSet().apply { setDuration(duration); setInterpolator(interpolator) }

    override fun onPhotoReady(file: File, uploadParams: StoryUploadParams, contentType: CameraUI.ContentType, instant: Boolean) {
        // Only an instant story uploads straight away; anything else goes to the receivers screen.
        // The camera screen closes in both cases.
        if (instant && contentType == CameraUI.ContentType.STORY) {
            StoriesController.startPhotoUpload(file, uploadParams)
        } else {
            chooseReceivers(file, null, uploadParams, contentType)
        }
        view.finish(true)
    }

    override fun onVideoReady(parameters: CameraVideoEncoder.Parameters, uploadParams: StoryUploadParams, contentType: CameraUI.ContentType, instant: Boolean) {
        // The encoder's output when there is one, otherwise the recorded source itself.
        val file = parameters.output ?: parameters.source
        if (instant && contentType == CameraUI.ContentType.STORY) {
            StoriesController.startVideoUpload(CameraVideoEncoderParameters(file), uploadParams)
        } else {
            chooseReceivers(file, CameraVideoEncoderParameters(file), uploadParams, contentType)
        }
        view.finish(true)
    }

    /** The receivers screen: a story goes to the picked chats and the author's story, a photo or video to the picked chats. */
    private fun chooseReceivers(file: File, video: CameraVideoEncoderParameters?, uploadParams: StoryUploadParams, contentType: CameraUI.ContentType) {
        // The presenter's view is also an Android `View`, and its context starts the receivers
        // screen.
        val intent = Intent((view as View).context, StoryChooseReceiversActivity::class.java)
        when {
            // The story's owner is the negated upload owner, floored at 0: owner -5 gives 5, while
            // owner 7 gives -7 and so 0.
            contentType == CameraUI.ContentType.STORY -> intent.putExtra("story", StoryMultiData(listOf(StoryMediaData(file, video, uploadParams, false)), StoryEditorParams(),
                CommonUploadParams().setOwnerId(maxOf(0, -uploadParams.ownerId)).setParentStory(uploadParams.parentStory), 0))
            // A photo or clip goes with no preset receivers and the `target_me` extra set.
            video != null -> intent.putExtra("camera_video", CameraVideoParameters(video, emptyList())).putExtra("target_me", true)
            else -> intent.putExtra("camera_photo", CameraPhotoParameters(file, emptyList())).putExtra("target_me", true)
        }
        view.context.startActivity(intent)
    }

    override fun showMasksHint() {
        view.showMasks()
    }

    override fun setMasksCounter(counter: String) {
        view.setNewMasksBadgeCount(counter)
    }

    override fun setMasksCounterVisible(visible: Boolean) {
        view.setNewMasksBadgeVisible(visible)
    }
}
