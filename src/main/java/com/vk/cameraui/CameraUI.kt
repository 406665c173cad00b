/*
 * Describes the camera screen's modes, the settings and feature flags it opens with, and the view
 * and presenter contracts that drive each other. The companion object assembles a screen:
 * createView packs its arguments into Settings, links a CameraUIView with a CameraPresenter, and
 * starts the presenter. It also builds mode lists from the app's settings store. From any such
 * list it builds tab items, one per mode and in the same order. It also builds shutter button
 * configs, several per mode, and records each config under its ShutterStates key in a map the
 * caller supplies.
 */
package com.vk.cameraui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.support.v4.content.ContextCompat
import com.vk.cameraui.analytics.CameraAnalytics
import com.vk.cameraui.widgets.LabelDrawable
import com.vk.cameraui.widgets.ShutterButton
import com.vk.cameraui.widgets.ShutterButton.ButtonConfig
import com.vk.cameraui.widgets.TabsRecycler
import com.vk.cameraui.widgets.friends.BroadcastFriendsContract
import com.vk.app.AppContainer
import com.vk.core.util.ColorUtils
import com.vk.dto.masks.Mask
import com.vk.dto.stories.entities.StorySharingInfo
import com.vk.dto.stories.model.StoryEntryExtended
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.im.R
import com.vk.media.camera.CameraHolder
import com.vk.media.camera.CameraObject
import com.vk.mvp.BasePresenter
import com.vk.mvp.BaseView
import com.vk.stories.editor.BaseCameraEditorView
import androidx.core.graphics.drawable.toBitmap
import hx.SettingsStore
import shared.DrawableUtils
import com.syvitix.android.live.MasksProvider
import com.syvitix.android.live.views.broadcast.BroadcastSettings
import java.io.File
import java.util.LinkedList
import java.util.Locale

/**
 * Holds the camera types and the companion factory. It keeps no state of its own; every list below
 * is built fresh on each call.
 */
class CameraUI {
    /**
     * The kinds of content the camera screen can produce. Nothing in this class reads it.
     */
    enum class ContentType {
        STORY,
        PHOTO,
        VIDEO
    }

    /**
     * Callback through which the camera screen reports that it closed and hands back activity
     * results.
     */
    interface FinishListener {
        /** Закрытие интерфейса камеры  */
        fun onFinish(created: Boolean)

        /**
         * Override this method to process a successful result.
         */
        fun onActivityResult(resultCode: Int, data: Intent?) {
            // The default accepts any result code other than RESULT_OK and does nothing with it. A
            // RESULT_OK throws instead, so an implementer that can receive successful results must
            // override this method.
            if (resultCode == Activity.RESULT_OK) {
                throw UnsupportedOperationException()
            }
        }
    }

    /**
     * Options fixed when the screen is opened. createView fills every field; the defaults here
     * only apply when Settings is built elsewhere. Most fields are var, so the presenter or others
     * may change them after construction. As a data class, equals and hashCode cover all fifteen
     * properties.
     */
    data class Settings(
        var allowedSates: List<States> = ArrayList<States>().apply { add(States.STORY) },
        var forcedSate: States = States.STORY,
        var maskId: String? = null,
        val parentStory: StoryEntryExtended? = null,
        var analyticsOpenFrom: String? = null,
        val prependMaskId: String? = null,
        val cameraStartDelay: Long = 0,
        var forceFrontCamera: Boolean = false,
        var publishFromId: Int = 0,
        var publishFromName: String? = null,
        var cameraTarget: Int = -1,
        var storyTargetName: String? = null,
        var storySharingInfo: StorySharingInfo? = null,
        var imDialogId: Int = 0,
        var title: String? = null
    )

    /**
     * Capture modes, in the order used only inside this enum. The order the user sees comes from
     * the lists built in the companion object.
     */
    enum class States {
        LIVE,
        STORY,
        PING_PONG,
        REVERSE,
        PHOTO,
        VIDEO,
        STORY_VIDEO;

        // Returns true for STORY, PING_PONG, REVERSE and STORY_VIDEO. It returns false for LIVE,
        // PHOTO and VIDEO. For example, STORY_VIDEO.isStoryMode() is true and VIDEO.isStoryMode()
        // is false, even though both record video.
        fun isStoryMode(): Boolean {
            return when (this) {
                STORY, PING_PONG, REVERSE, STORY_VIDEO -> true
                else -> false
            }
        }
    }

    /**
     * Mutable bag of per-screen switches handed to CameraView.setStates. Every flag starts false
     * and every number starts at zero. The exception is selectedTab, which starts at -1 and so
     * names no tab until it is set.
     */
    class Features {
        var isLiveEnabled: Boolean = false
        var isStoryEnabled: Boolean = false
        var isPhotoEnabled: Boolean = false
        var isVideoEnabled: Boolean = false
        var isBoomerangEnabled: Boolean = false
        var isPingPongEnabled: Boolean = false
        var isFlashEnabled: Boolean = false
        var isFrontCameraEnabled: Boolean = false
        var isMasksEnabled: Boolean = false
        var isShareEnabled: Boolean = false
        var isBroadcastEnabled: Boolean = false
        var isRecordingEnabled: Boolean = false
        var isTabsVisible: Boolean = false
        var isShutterVisible: Boolean = false
        var isGalleryVisible: Boolean = false
        var isZoomEnabled: Boolean = false
        var isFocusEnabled: Boolean = false
        var isStickersEnabled: Boolean = false
        var isTextEnabled: Boolean = false
        var isDrawEnabled: Boolean = false
        var isMusicEnabled: Boolean = false
        var isFiltersEnabled: Boolean = false
        var isCountdownEnabled: Boolean = false
        var maxDuration: Int = 0
        var selectedTab: Int = -1
        var zoomLevel: Float = 0f
    }

    /**
     * Contract the presenter calls to change the screen: shutter progress, tabs, live and mask
     * controls, previews and the editors.
     */
    interface CameraView : BaseView<CameraUI.Presenter> {

        fun updateShutterProgress(progress: Float, duration: Long)

        /**
         * loop defaults to false, so callers that omit it get a progress run that does not repeat.
         */
        fun startShutterProgress(init: Float, duration: Long, loop: Boolean = false)

        fun setDuration(duration: Long)

        fun hideShutter()

        fun showShareToggle(isVideo: Boolean = false)

        fun showLoading()

        fun hideLoading()

        fun showError()

        fun clearPreview()

        fun stopProgress()

        fun resumeCamera()

        fun isFrontCamera(): Boolean

        fun switchCamera()

        fun hideTabs()

        fun showTabs()

        fun enableShutter()

        fun disableShutter()

        fun getBroadcastView(): com.syvitix.android.live.views.broadcast.BroadcastView

        fun showLiveControls()

        fun hideLiveControls()

        fun showMasks()

        fun resetMasks()

        fun showPreview(bitmap: Bitmap)

        fun showMedia(uri: Uri)

        fun showParentStory(story: StoryEntryExtended)

        fun showMessage(message: String)

        /**
         * Each of the three editor factories receives the current state and a preset index. They
         * differ only in the source given: a content Uri, a just-captured file, or bare upload
         * params.
         */
        fun createEditorForUri(uri: Uri, uploadParams: StoryUploadParams, state: CameraUI.States, presetIndex: Int): BaseCameraEditorView

        fun createEditorForFile(file: File, isFrontCamera: Boolean, isVideo: Boolean, uploadParams: StoryUploadParams, state: CameraUI.States, presetIndex: Int): BaseCameraEditorView

        fun createEditorForParams(uploadParams: StoryUploadParams, state: CameraUI.States, presetIndex: Int): BaseCameraEditorView

        /**
         * Gives the view the ordered mode list, the mode to select, and the feature flags in a
         * single call.
         */
        fun setStates(states: List<CameraUI.States>, selected: CameraUI.States, features: Features)

        fun setControlsEnabled(enabled: Boolean)

        /**
         * listenerSet tells the view whether a finish listener exists to take the result.
         */
        fun handleResult(listenerSet: Boolean, resultCode: Int, data: Intent?)

        fun resetUi()

        fun finish(created: Boolean)

        fun getBroadcastFriends(): BroadcastFriendsContract.Selection

        fun getCamera1View(): com.vk.camera.view.Camera1View

        fun getPositions(): CameraPositions

        fun getSelectedMask(): Mask?

        fun requestFocus(): Boolean

        fun setShareButtonText(text: String)

        fun setShareButtonVisible(visible: Boolean)

        fun setShutterPosition(front: Boolean)

        fun getLiveNameText(): String

        fun setLiveName(text: String)

        fun setLiveAuthorText(text: String)

        fun setNewMasksBadgeVisible(visible: Boolean)

        fun setNewMasksBadgeCount(badge: String)

        fun setMasksAuthorClickEnabled(enabled: Boolean)

        fun setBroadcast(config: BroadcastSettings.Config)
    }

    /**
     * Contract the view calls back into. It also receives camera holder events, editor callbacks,
     * live broadcast events and mask lookups through the interfaces it extends.
     */
    interface Presenter : BasePresenter<CameraUI.CameraView>, CameraHolder.Listener, BaseCameraEditorView.EditorCallback, com.syvitix.android.live.LiveListener, MasksProvider {

        /**
         * Takes a position, the shared ShutterStates-to-config map and a button list, and returns
         * an Int. Only the signature is fixed here.
         */
        fun fillShutterButtons(position: Int, shutterStatesMap: MutableMap<CameraUIView.ShutterStates, ShutterButton.ButtonConfig>, buttons: LinkedList<ShutterButton.ButtonConfig>): Int

        /**
         * Nullable, so callers must handle an index with no matching state.
         */
        fun getStateAt(index: Int): CameraUI.States?

        fun buildShutterButtons(shutterStatesMap: MutableMap<CameraUIView.ShutterStates, ShutterButton.ButtonConfig>): List<ShutterButton.ButtonConfig>

        fun onPageScrolled(position: Int, offset: Int, positionOffset: Float)

        fun onProgress(time: Long)

        fun selectState(state: CameraUI.States)

        fun showStub(additionalAction: String = "")

        fun setAllowedStates(states: List<CameraUI.States>)

        fun onTextChanged(text: String)

        fun onTabChanged(selected: Int)

        fun setCameraTarget(dialogId: Int)

        fun setRecordingLimit(limit: Int)

        fun getCameraController(): CameraAnalytics

        fun getSettings(): Settings

        fun getFeatures(): Features

        fun getCameraObject(): CameraObject.Camera

        fun releaseCamera()

        fun isRecording(): Boolean

        fun isPhotoMode(): Boolean

        fun isVideoMode(): Boolean

        fun toggleCamera()

        fun startRecording()

        fun isCameraReady(): Boolean

        fun stopRecording()

        fun getCurrentStateIndex(): Int

        fun shutterPressed()

        fun shutterReleased()

        fun getTabs(): List<TabsRecycler.TabItem>

        fun canSwitchCamera(): Boolean

        fun hasFlash(): Boolean

        fun isFlashOn(): Boolean

        fun handleBackPress()
    }

    /**
     * Factory and helper functions shared by the view and the presenter.
     */
    companion object {

        /**
         * Computed once, when the companion is first used. It is half the gap between the large
         * and small shutter diameters. For example, sizes of 80 and 60 would give 10. The result
         * is rounded toward zero to an Int and is used as the top margin of the main shutter
         * buttons below.
         */
        val shutterHalfWidth = ((ShutterButton.ShutterSizes.large - ShutterButton.ShutterSizes.small) / 2).toInt()

        /**
         * Always returns a new list, VIDEO then PHOTO, with no settings checks.
         */
        val captureStates: List<States>
            get() {
                val res = ArrayList<States>()
                res.add(States.VIDEO)
                res.add(States.PHOTO)
                return res
            }

        /**
         * Reads the settings store on every access, so the result follows the current flags. LIVE
         * comes first when allowed, then the story modes. For example, with live allowed, story
         * video not allowed and ping-pong allowed, the result is [LIVE, STORY, PING_PONG].
         */
        val defaultStates: List<States>
            get() {
                val settingsStore = AppContainer.getInstance().settingsStore

                val res = ArrayList<States>()
                if (settingsStore.isLiveAllowed) {
                    res.add(States.LIVE)
                }
                addStoryStates(res, settingsStore)
                return res

            }


        /**
         * The same as defaultStates but without LIVE. It always holds at least STORY.
         */
        val storyStates: List<States>
            get() {
                val appContainer = AppContainer.getInstance()
                val res = ArrayList<States>()
                addStoryStates(res, appContainer.settingsStore)
                return res
            }

        /**
         * The capture modes VIDEO and PHOTO first, followed by the story modes. With both story
         * flags off, the result is [VIDEO, PHOTO, STORY].
         */
        val captureAndStoryStates: List<States>
            get() {
                val settingsStore = AppContainer.getInstance().settingsStore
                val res = ArrayList<States>()
                res.add(States.VIDEO)
                res.add(States.PHOTO)
                addStoryStates(res, settingsStore)
                return res
            }


        /**
         * Appends to the given list rather than replacing it. STORY is always added, and
         * STORY_VIDEO and PING_PONG only when their flags are on. The order STORY, STORY_VIDEO,
         * PING_PONG is the order the tabs and shutter buttons will follow.
         */
        private fun addStoryStates(res: MutableList<States>, settingsStore: SettingsStore) {
            res.add(States.STORY)
            if (settingsStore.isStoryVideoAllowed) {
                res.add(States.STORY_VIDEO)
            }
            if (settingsStore.isPingPongAllowed) {
                res.add(States.PING_PONG)
            }
        }


        /**
         * The allowedStates default calls defaultStates at each call, so it reads the current
         * settings. An explicit null for allowedStates also falls back to defaultStates, and a
         * null forcedState falls back to STORY. imDialogId defaults to -1 here, while the Settings
         * default is 0.
         */
        fun createView(context: Context, isMainTab: Boolean = false, publishFromId: Int = 0, publishFromName: String? = null, maskId: String? = null, prependMaskId: String? = null, forceFrontCamera: Boolean = false, finishListener: CameraUI.FinishListener, forcedState: States? = States.STORY, allowedStates: List<CameraUI.States>? = defaultStates, storySharingInfo: StorySharingInfo? = null, parentStory: StoryEntryExtended? = null, cameraTarget: Int = -1, storyTargetName: String? = null, imDialogId: Int = -1, analyticsOpenFrom: String? = null, title: String? = null): CameraUIView {
            // The view exists first, because the presenter is built around it.
            val cameraUIView = CameraUIView(context, isMainTab, finishListener)
            val settings = CameraUI.Settings(allowedSates = allowedStates ?: defaultStates, forcedSate = forcedState ?: States.STORY, maskId = maskId, parentStory = parentStory, analyticsOpenFrom = analyticsOpenFrom,
                    prependMaskId = prependMaskId, forceFrontCamera = forceFrontCamera, publishFromId = publishFromId, publishFromName = publishFromName,
                    storyTargetName = storyTargetName, storySharingInfo = storySharingInfo, cameraTarget = cameraTarget, imDialogId = imDialogId, title = title)

            val cameraPresenter = CameraPresenter(cameraUIView, settings)
            // The presenter is attached to the view before start() runs. This way, the view
            // already has its presenter when start() begins calling it.
            cameraUIView.setPresenter(cameraPresenter)
            cameraPresenter.start()
            return cameraUIView
        }

        /**
         * Returns one tab per state, in input order, so tab index i belongs to allowedStates[i].
         * An empty input gives an empty list. Duplicate states give duplicate tabs.
         */
        fun buildTabs(allowedStates: List<States>, context: Context): List<TabsRecycler.TabItem> {

            val tabs = ArrayList<TabsRecycler.TabItem>()

            for (s in allowedStates) {
                // The when is used as a value, so it must cover every States entry. Adding a new
                // state will not compile until a branch is added here. Labels are uppercased with
                // the device's default locale.
                val tab = when (s) {
                    States.LIVE -> TabsRecycler.TabItem(context.getString(R.string.camera_ui_live).uppercase(Locale.getDefault()))
                    States.STORY -> TabsRecycler.TabItem(context.getString(R.string.camera_ui_stories).uppercase(Locale.getDefault()))
                    States.PING_PONG -> TabsRecycler.TabItem(context.getString(R.string.camera_ui_pingpong).uppercase(Locale.getDefault()))
                    States.REVERSE -> TabsRecycler.TabItem(context.getString(R.string.camera_ui_reverse).uppercase(Locale.getDefault()))
                    States.PHOTO -> TabsRecycler.TabItem(context.getString(R.string.camera_ui_photo).uppercase(Locale.getDefault()))
                    States.VIDEO -> TabsRecycler.TabItem(context.getString(R.string.camera_ui_video).uppercase(Locale.getDefault()))
                    States.STORY_VIDEO -> TabsRecycler.TabItem(context.getString(R.string.camera_ui_story_video).uppercase(Locale.getDefault()))
                }
                tabs.add(tab)
            }

            return tabs
        }

        /**
         * Returns every config, grouped by state in allowedStates order. It also stores each
         * config in shutterStatesMap under its ShutterStates key. The list and the map share the
         * same config objects, so a change through one is seen in the other. Per state it adds: 2
         * for LIVE, 4 for STORY, 6 for PING_PONG, 2 for REVERSE, 3 for PHOTO, 4 for VIDEO and 5
         * for STORY_VIDEO. The map is never cleared, so keys written by earlier calls stay unless
         * they are overwritten here.
         */
        fun buildShutterButtons(allowedStates: List<CameraUI.States>, shutterStatesMap: MutableMap<CameraUIView.ShutterStates, ShutterButton.ButtonConfig>, context: Context): List<ShutterButton.ButtonConfig> {
            val res = ArrayList<ShutterButton.ButtonConfig>()

            // Some keys are written by several states, such as SEND_STORY_IM, SEND_CONTENT_ME,
            // VIDEO_RECORDING and SEND_STORY. The last state in the list wins the map entry, while
            // the list keeps every copy. For example, [VIDEO, PHOTO] gives 7 list entries, and
            // SEND_CONTENT_ME maps to PHOTO's next button.
            for (type in allowedStates) {
                when (type) {
                    // Two buttons, both starting disabled: a full-width labelled start button
                    // inset 72dp on each side, then a plain START_LIVE button in the same colors.
                    States.LIVE -> {
                        var config: ShutterButton.ButtonConfig

                        config = ButtonConfig()
                        config.label = context.getString(R.string.camera_ui_live_start)
                        config.isEnabled = false
                        config.margins.top = shutterHalfWidth
                        config.isClickable = true
                        config.isFullWidth = true
                        config.margins.left = com.vk.core.util.Screen.dp(72f)
                        config.margins.right = com.vk.core.util.Screen.dp(72f)
                        config.color = ContextCompat.getColor(context, R.color.camera_ui_live_button1)
                        config.textColor = ContextCompat.getColor(context, R.color.white)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.LIVE] = config

                        config = ButtonConfig()
                        config.isEnabled = false
                        config.isClickable = true
                        config.margins.top = shutterHalfWidth
                        config.color = ContextCompat.getColor(context, R.color.camera_ui_live_button1)
                        config.textColor = ContextCompat.getColor(context, R.color.white)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.START_LIVE] = config
                    }
                    // The main story shutter, followed by the three result actions: forward, send
                    // and next.
                    States.STORY -> {
                        var config: ShutterButton.ButtonConfig

                        config = ButtonConfig()
                        config.iconSize = 120
                        config.margins.top = shutterHalfWidth
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.STORY] = config

                        config = createForwardButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_STORY] = config

                        config = createSendButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_STORY_IM] = config

                        config = createNextButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_CONTENT_ME] = config
                    }
                    // Six buttons for the loop flow. The first is the loop shutter with an 18dp
                    // stop drawable shown while recording. The rest are the large disabled forward
                    // button, send, a stop button with a 14dp stop icon, a disabled button flagged
                    // as processing, and next.
                    States.PING_PONG -> {
                        var config: ShutterButton.ButtonConfig

                        config = ButtonConfig()
                        config.icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_loop_28)
                        config.margins.top = shutterHalfWidth
                        config.recordingDrawable = DrawableUtils.getSizedDrawable(context, R.drawable.bg_shutter_stop, com.vk.core.util.Screen.dp(18f), com.vk.core.util.Screen.dp(18f))
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.LOOP] = config

                        config = ButtonConfig()
                        config.icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_forward_48)
                        config.isEnabled = false
                        config.isFilled = true
                        config.diameter = ShutterButton.ShutterSizes.large
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_LOOP] = config

                        config = createSendButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_LOOP_IM] = config

                        config = ButtonConfig()
                        config.iconDrawable = DrawableUtils.getSizedDrawable(context, R.drawable.bg_shutter_stop, com.vk.core.util.Screen.dp(14f), com.vk.core.util.Screen.dp(14f))
                        config.margins.top = shutterHalfWidth
                        config.isFilled = true
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_LOOP_STOP] = config

                        config = ButtonConfig()
                        config.isEnabled = false
                        config.isProcessing = true
                        config.isFilled = true
                        config.diameter = ShutterButton.ShutterSizes.large
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_LOOP_PROCESSING] = config

                        config = createNextButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_CONTENT_ME] = config
                    }
                    // The reverse shutter and its large forward button, which starts disabled.
                    States.REVERSE -> {
                        var config: ShutterButton.ButtonConfig

                        config = ButtonConfig()
                        config.icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_reverse_28)
                        config.margins.top = shutterHalfWidth
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.REVERSE] = config

                        config = ButtonConfig()
                        config.icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_forward_48)
                        config.isEnabled = false
                        config.isFilled = true
                        config.diameter = ShutterButton.ShutterSizes.large
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_REVERSE] = config
                    }
                    // PHOTO adds no forward button, only send and next after the shutter.
                    States.PHOTO -> {
                        var config: ShutterButton.ButtonConfig

                        config = ButtonConfig()
                        config.iconSize = 120
                        config.margins.top = shutterHalfWidth
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.PHOTO] = config

                        config = createSendButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_STORY_IM] = config

                        config = createNextButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_CONTENT_ME] = config
                    }
                    // VIDEO and STORY_VIDEO both write VIDEO_RECORDING. When both are allowed, the
                    // map keeps the record button of whichever comes later.
                    States.VIDEO -> {
                        var config: ShutterButton.ButtonConfig

                        config = ButtonConfig()
                        config.color = ColorUtils.getColor(context, R.color.red_nice)
                        config.margins.top = shutterHalfWidth
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.VIDEO] = config

                        config = createRecordButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.VIDEO_RECORDING] = config

                        config = createSendButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_STORY_IM] = config

                        config = createNextButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_CONTENT_ME] = config
                    }
                    // Like VIDEO, plus a forward button stored under SEND_STORY.
                    States.STORY_VIDEO -> {
                        var config: ShutterButton.ButtonConfig

                        config = ButtonConfig()
                        config.color = ColorUtils.getColor(context, R.color.red_nice)
                        config.margins.top = shutterHalfWidth
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.STORY_VIDEO] = config

                        config = createRecordButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.VIDEO_RECORDING] = config

                        config = createForwardButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_STORY] = config

                        config = createSendButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_STORY_IM] = config

                        config = createNextButton(context)
                        res.add(config)
                        shutterStatesMap[CameraUIView.ShutterStates.SEND_CONTENT_ME] = config
                    }
                }
            }
            return res
        }

        /**
         * White next button that starts disabled. Its icon is a LabelDrawable that combines the
         * uppercased next label with a chevron tinted black. Each call builds a new config and
         * drawable, so buttons from different states never share one.
         */
        private fun createNextButton(context: Context): ShutterButton.ButtonConfig {
            val config: ShutterButton.ButtonConfig = ButtonConfig()
            config.color = ColorUtils.getColor(context, R.color.white)
            config.isEnabled = false
            config.iconSize = 255
            config.padding.right = com.vk.core.util.Screen.dp(12)
            config.padding.left = com.vk.core.util.Screen.dp(20)
            config.borderWidth = 5
            config.size = 80
            val tickDrawable = DrawableUtils.tint(context, R.drawable.ic_chevron_24, R.color.black)
            config.iconDrawable = LabelDrawable(context.getString(R.string.camera_ui_next).uppercase(Locale.getDefault()), tickDrawable,
                    5, typeface = com.vk.core.ui.Font.getTypeface())
            return config
        }

        /**
         * Returns a new ARGB_8888 bitmap of the same size and leaves the input untouched. With
         * SRC_IN, each pixel takes the color of colorFilter and keeps its own alpha, scaled by
         * that color's alpha. For example, with an opaque color, an opaque pixel becomes that
         * color, a transparent one stays transparent, and a half-transparent one becomes the color
         * at half alpha.
         */
        fun tintBitmap(bitmap: Bitmap, colorFilter: Int): Bitmap {
            val paint = Paint()
            paint.colorFilter = PorterDuffColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)
            val ret = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            Canvas(ret).drawBitmap(bitmap, 0f, 0f, paint)
            return ret
        }

        /**
         * Large white filled send button that starts disabled. Its send icon is recolored through
         * tintBitmap, so a new bitmap is decoded and tinted on every call.
         */
        private fun createSendButton(context: Context): ShutterButton.ButtonConfig {
            var config: ShutterButton.ButtonConfig = ButtonConfig()
            config.icon = CameraUI.tintBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.ic_send_24), ColorUtils.getColor(context, R.color.azure_300))
            config.isEnabled = false
            config.isFilled = true
            config.diameter = ShutterButton.ShutterSizes.large
            config.color = ColorUtils.getColor(context, R.color.white)
            config.borderWidth = 5
            config.size = 80
            return config
        }

        /**
         * Filled button whose icon is made from the red rectangle drawable. Its iconSize is 0.
         */
        private fun createRecordButton(context: Context): ShutterButton.ButtonConfig {
            val config: ShutterButton.ButtonConfig = ButtonConfig()
            config.iconSize = 0
            config.margins.top = shutterHalfWidth
            val drawable = ColorUtils.getDrawable(context, R.drawable.ic_red_rectangle)
            // The !! throws a NullPointerException if ColorUtils.getDrawable returns null for this
            // resource.
            drawable!!.setBounds(0, 0, com.vk.core.util.Screen.dp(24), com.vk.core.util.Screen.dp(24))
            config.icon = drawable.toBitmap()
            config.isFilled = true
            return config
        }

        /**
         * Large outlined forward button that, unlike the send and next buttons, starts enabled.
         */
        private fun createForwardButton(context: Context): ShutterButton.ButtonConfig {
            var config: ShutterButton.ButtonConfig
            config = ButtonConfig()
            config.icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_forward_48)
            config.isEnabled = true
            config.isFilled = true
            config.diameter = ShutterButton.ShutterSizes.large
            config.isOutline = true
            config.iconSize = 120
            return config
        }


    }

}
