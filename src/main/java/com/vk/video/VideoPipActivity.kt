/*
 * Adds picture-in-picture handling to the video player activity. It enters PiP either from an
 * intent flagged "openInPiP" or from the player's PiP action, then reacts to the system's PiP mode
 * changes by closing the session or restoring full-screen playback. Entering PiP binds a
 * controller observer, a broadcast action receiver and an autoplay listener; leaving PiP or
 * destroying the video unbinds them and releases the controller. The flags isRestoring and
 * isPipTransition are shared across callbacks and hold back the normal player resume, pause,
 * configuration and release steps while a restore or transition is pending. Progress is posted as
 * states on the PiP event bus, and open, close and restore are logged as stat clicks.
 */
package com.vk.video

import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle

import ads.BannerData

import autoplay.AutoPlay
import autoplay.AutoPlayListener

import com.vk.bridges.VideoBridge

import com.vk.core.snackbar.VkSnackbar
import com.vk.core.view.FitSystemWindowsFrameLayout
import com.vk.dto.common.VideoFile
import com.vk.libvideo.pip.VideoPipStateHolder
import com.syvitix.android.ui.layout.SwipeLayout
import com.vk.log.L
import com.vk.stat.scheme.SchemeStat.EventItem
import com.vk.stat.scheme.SchemeStat.TypeClick
import com.vk.stat.scheme.SchemeStat.TypeVideoPipItem

import config.PipConfig

import delegate.VideoDelegate

import events.PipEventBus

import lifecycle.ActivityCallbacks

import pip.PipController
import pip.PipControllerFactory
import pip.PipObserver
import pip.PipSourceMapper

import pipmode.PipParamsBuilder

import render.VideoRenderer

import com.vk.im.R

import stats.StatSender

import com.vk.core.util.AppContextHolder
import xsna.DeviceQuirks
import xsna.OsUtil
import xsna.Toasts
import xsna.UiThread

class VideoPipActivity : VideoActivity() {

    /**
     * Set when PiP exit takes a restore path; while true, onVideoDestroy, onVideoResume,
     * onVideoPause and onVideoConfigurationChanged leave the player alone.
     */
    private var isRestoring = false
    /**
     * True while the system says PiP ended but isInPictureInPictureMode() still reports true; the
     * deferred stop/resume callbacks act only while it holds, and any later mode change that is
     * not this case clears it.
     */
    private var isPipTransition = false
    /**
     * Decides the branch in onPipExited: true means close the session, false means restore. Set by
     * onStop and by a CloseEvent, cleared in onStart.
     */
    private var isStopped = false
    /**
     * Created lazily by getPictureInPictureController and set back to null by
     * releasePipController; updatePipParamsIfReady does nothing while it is null.
     */
    private var pipController: PipController? = null
    private var pipObserver: PipObserver? = null
    private var actionReceiver: VideoPipActionReceiver? = null
    private var autoPlayListener: PipAutoPlayListener? = null
    private val pipFactory = PipControllerFactory.getInstance()
    private val sourceMapper = PipSourceMapper()
    private val paramsBuilder = PipParamsBuilder(this)

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras default to false, so a plain launch never auto-enters PiP.
        val isNotifIntent = intent.getBooleanExtra("openInPiP", false)
        val shouldDrawLastFrame = intent.getBooleanExtra("shouldDrawLastFrame", false)

        // Insets are switched off on the parent layout before the player is ready, and PiP is
        // entered only after runWhenReady fires and one more UI-thread post.
        if (isNotifIntent && VideoPipStateHolder.isPipEnabled) {
            getPipLayout()?.disableInsets()
            getVideoDelegate().runWhenReady {
                // Posting LastFrameEvent makes any instance that subscribed in onPipRestored reset
                // and deactivate its delegate. PipCloseListener later clears draw-last-frame
                // again.
                if (shouldDrawLastFrame) {
                    PipEventBus.getInstance().post(VideoPipStateHolder.LastFrameEvent)
                    getVideoDelegate().setDrawLastFrame(true)
                    getVideoDelegate().getAutoPlay()?.addListener(PipCloseListener())
                }
                UiThread.post { enterPipMode(getVideoDelegate().getAutoPlay()) }
            }
        }
        // A CloseEvent from the bus is handled like a stopped PiP exit: with isStopped set,
        // onPipExited logs CLOSE, releases the autoplay and finishes the task.
        addDisposable(
            PipEventBus.getInstance().observe()
                .ofType(VideoPipStateHolder.CloseEvent::class.java)
                .subscribe {
                    isStopped = true
                    onPipExited()
                }
        )
    }

    override fun onNewIntent(intent: Intent) {
        val newVideo: VideoFile? = getVideoFromIntent(intent)

        val pipLayout: SwipeLayout? = getVideoDelegate().getSwipeLayout()
        // Only a different video, compared by unique key, triggers a reload, and only while a
        // swipe layout exists; the same video just goes on to super.
        if (newVideo != null && newVideo.getUniqueKey() != getVideoArgs().getVideo().getUniqueKey() && pipLayout != null) {
            intent.putExtra("referrer", "video_pip_new_intent")
            setVideo(intent, newVideo)
            reload()
            // The swipe layout is detached and attached again after reload, so it is bound to the
            // newly set video.
            getVideoDelegate().detachLayout(pipLayout)
            getVideoDelegate().attachLayout(pipLayout)
        }
        super.onNewIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        isStopped = false
        val autoPlay = getVideoDelegate().getAutoPlay()
        // isInPipMode() is this activity's system PiP state, while VideoPipStateHolder.isInPipMode
        // is the shared holder flag; the first registers the current autoplay, the second resumes
        // paused playback.
        if (isInPipMode()) {
            VideoPipStateHolder.setCurrentAutoPlay(autoPlay)
        }
        if (VideoPipStateHolder.isInPipMode) {
            if (autoPlay != null && autoPlay.isPaused()) {
                autoPlay.play()
            }
        }
    }

    override fun onStop() {
        // Set first, so a PiP mode change that arrives after stop sees the activity as stopped and
        // closes instead of restoring.
        isStopped = true
        val autoPlay = getVideoDelegate().getAutoPlay()
        if (VideoPipStateHolder.isInPipMode && autoPlay != null && !autoPlay.isIdle()) {
            autoPlay.pause(true)
        }
        if (isInPipMode()) {
            VideoPipStateHolder.setCurrentAutoPlay(null)
        }
        super.onStop()
    }

    // ── PiP mode life-cycle ───────────────────────────────────────────────────

    @TargetApi(26)
    override fun onPictureInPictureModeChanged(isInPip: Boolean, newConfig: Configuration) {
        // Still reported as in PiP: let the next lifecycle event decide between finishing and restoring
        if (!isInPip && isInPipMode()) {
            // Both callbacks are registered and guarded by the flag: a stop that comes first means
            // the window was dismissed and the session finishes, while a resume that comes first
            // means the user expanded it and the video reopens full-screen.
            isPipTransition = true
            ActivityCallbacks.doOnStop(this) { if (isPipTransition) finishPipSession() }
            ActivityCallbacks.doOnResume(this) { if (isPipTransition) onPipRestored() }
            return
        }
        isPipTransition = false
        if (isInPip) onPipEntered() else onPipExited()
    }

    private fun onPipEntered() {
        val autoPlay = getVideoDelegate().getAutoPlay()
        if (autoPlay == null) {
            L.w("got null autoplay when entered pip mode")
            return
        }

        // The refresh runs only when a device quirk applies, PiP is enabled and the holder reports
        // PiP as working. refreshPipMode clears that working flag, so later entries skip the
        // refresh until the flag is true again.
        val shouldRefreshPip = DeviceQuirks.hasPipResizeIssue() || DeviceQuirks.hasPipAspectIssue() ||
            DeviceQuirks.hasPipRefreshIssue(AppContextHolder.context)
        if (VideoPipStateHolder.isPipEnabled && shouldRefreshPip && VideoPipStateHolder.getIsPipWorking()) {
            refreshPipMode(autoPlay)
        }

        // getPictureInPictureController creates pipController here if needed, which
        // updatePipParamsIfReady below requires.
        bindPipObserver(getPictureInPictureController(), autoPlay)
        registerActionReceiver(autoPlay)
        attachAutoPlayListener()
        updatePipParamsIfReady()
        getVideoDelegate().setDrawLastFrame(false)
    }

    private fun onPipExited() {
        // The observer is unbound before the controller is released, because unbindPipObserver
        // needs pipController to remove it.
        unbindPipObserver()
        unregisterActionReceiver()
        detachAutoPlayListener()
        releasePipController()

        if (isStopped) {
            // Activity is stopped: close the PiP session.
            logPipEvent(TypeVideoPipItem.EventType.CLOSE)
            getVideoDelegate().getAutoPlay()?.release()
            finishPipSession()
        } else {
            logPipEvent(TypeVideoPipItem.EventType.RESTORE)
            // In-place restore keeps this activity: DESTROYING is posted now, NONE on the next
            // resume, then insets are re-enabled and the delegate restored.
            if (OsUtil.restoresInPlace()) {
                isRestoring = true
                PipEventBus.getInstance().post(VideoPipStateHolder.State.DESTROYING)
                ActivityCallbacks.doOnResume(this) {
                    PipEventBus.getInstance().post(VideoPipStateHolder.State.NONE)
                }
                getPipLayout()?.enableInsets()
                getVideoDelegate().restore()
            } else {
                val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // With one app task, or multi-task disabled, there is nothing to relaunch, so the
                // state only returns to NONE and the activity stays. Otherwise onPipRestored runs
                // on the next resume.
                if ((activityManager.appTasks.size == 1) || PipConfig.isMultiTaskDisabled()) {
                    PipEventBus.getInstance().post(VideoPipStateHolder.State.NONE)
                    return
                }
                isRestoring = true
                PipEventBus.getInstance().post(VideoPipStateHolder.State.DESTROYING)
                ActivityCallbacks.doOnResume(this) { onPipRestored() }
            }
        }
    }

    /**
     * Posts NONE, finishes and removes this PiP task, then opens the same video through the bridge
     * launcher with fromPip set. A later LastFrameEvent resets and deactivates this delegate.
     */
    private fun onPipRestored() {
        val eventBus = PipEventBus.getInstance()
        eventBus.post(VideoPipStateHolder.State.NONE)
        finishAndRemoveTask()

        VideoBridge.get().launcher().openVideo(
            context = this@VideoPipActivity,
            video = getVideoArgs().getVideo(),
            ref = "video_from_pip",
            fromPip = true,
        )

        addDisposable(
            eventBus.observe()
                .ofType(VideoPipStateHolder.LastFrameEvent::class.java)
                .subscribe {
                    getVideoDelegate().reset()
                    getVideoDelegate().setActive(false)
                }
        )
    }

    // ── PiP enter ─────────────────────────────────────────────────────────────

    @TargetApi(26)
    private fun enterPipMode(autoPlay: AutoPlay?) {
        if (autoPlay == null) {
            L.w("got null autoplay when entering pip mode")
            return
        }
        getPipLayout()?.disableInsets()

        VideoPipStateHolder.setCurrentAutoPlay(autoPlay)

        // Params come from the mapped source and the current video size, the same inputs used by
        // applyPipParams and refreshPipMode.
        val source = sourceMapper.map(autoPlay)
        val size   = autoPlay.videoSize
        val params = paramsBuilder.build(size, source)

        // STARTING is posted before the platform call; if enterPictureInPictureMode throws
        // IllegalStateException, a toast is shown and the state rolls back to NONE without logging
        // OPEN.
        PipEventBus.getInstance().post(VideoPipStateHolder.State.STARTING)

        try {
            enterPictureInPictureMode(params)
        } catch (e: IllegalStateException) {
            L.e(e)
            Toasts.show(R.string.pip_error)
            PipEventBus.getInstance().post(VideoPipStateHolder.State.NONE)
            return
        }

        getVideoDelegate().setControlsVisible(false)
        VkSnackbar.dismissAll(window)
        PipEventBus.getInstance().post(VideoPipStateHolder.State.ACTIVE)

        // DRAWN is posted on a later UI-thread turn, so it always follows ACTIVE.
        UiThread.post {
            PipEventBus.getInstance().post(VideoPipStateHolder.State.DRAWN)
        }

        logPipEvent(TypeVideoPipItem.EventType.OPEN)
        // Zero enter and exit animations suppress the activity transition animation.
        overridePendingTransition(0, 0)
    }

    // ── PiP exit helpers ──────────────────────────────────────────────────────

    private fun finishPipSession() {
        // NONE is posted before finishing so bus observers see the session end.
        PipEventBus.getInstance().post(VideoPipStateHolder.State.NONE)
        finishAndRemoveTask()
    }

    // ── PiP params ────────────────────────────────────────────────────────────

    @TargetApi(26)
    private fun applyPipParams(autoPlay: AutoPlay?) {
        if (autoPlay == null) {
            L.w("got null autoplay when updating pip mode")
            return
        }
        // Rebuilds params from the current size and source and applies them to the live PiP
        // window.
        val source_ = sourceMapper.map(autoPlay)
        val size_ = autoPlay.videoSize
        setPictureInPictureParams(paramsBuilder.build(size_, source_))
    }

    private fun updatePipParamsIfReady() {
        // Returns silently before onPipEntered has created a controller, after release, or when
        // there is no autoplay; otherwise it updates the factory with the source and then applies
        // params.
        val controller = pipController ?: return
        val autoPlay = getVideoDelegate().getAutoPlay() ?: return

        val source = sourceMapper.map(autoPlay)
        pipFactory.update(controller, source)
        applyPipParams(autoPlay)
    }

    @TargetApi(26)
    private fun refreshPipMode(autoPlay: AutoPlay?) {
        if (autoPlay == null) {
            L.w("got null autoplay when refreshing pip mode")
            return
        }

        VideoPipStateHolder.setIsPipWorking(false)

        // A slightly enlarged size is applied first so that the real params get applied again
        val videoSize = autoPlay.videoSize
        // The longer side grows by one percent with integer division: 1920x1080 gives 1939x1080,
        // 720x1280 gives 720x1292, and a square 1000x1000 takes the else branch to 1000x1010.
        // Sides under 100 gain nothing, since 50 / 100 is 0.
        val tempSize = if (videoSize.width > videoSize.height) {
            VideoRenderer.Size(videoSize.width + videoSize.width / 100, videoSize.height)
        } else {
            VideoRenderer.Size(videoSize.width, videoSize.height + videoSize.height / 100)
        }

        val source = sourceMapper.map(autoPlay)

        val refreshParams = paramsBuilder.build(videoSize, source)
        val temporaryParams = paramsBuilder.build(tempSize, source)

        // The temporary size goes first so the real params come last and are the ones left in
        // effect.
        setPictureInPictureParams(temporaryParams)
        setPictureInPictureParams(refreshParams)
    }

    // ── PiP controller / receiver / observer ──────────────────────────────────

    private fun getPictureInPictureController(): PipController {
        // Caches the factory-created controller so observer binding, updates and release all use
        // one instance.
        var localController = pipController
        if (localController == null) {
            localController = pipFactory.create(this)
            pipController = localController
        }
        return localController
    }

    /**
     * The first call creates the receiver, sets its autoplay and registers it for the receiver's
     * action; later calls reuse it with a reset and the new autoplay, so it is registered only
     * once.
     */
    private fun registerActionReceiver(autoPlay: AutoPlay) {
        var localReceiver = actionReceiver
        if (localReceiver == null) {
            localReceiver = VideoPipActionReceiver()
            localReceiver.setAutoPlay(autoPlay)
            context.registerReceiver(
                localReceiver,
                IntentFilter(VideoPipActionReceiver.getAction())
            )
        } else {
            localReceiver.reset()
            localReceiver.setAutoPlay(autoPlay)
        }
        actionReceiver = localReceiver
    }

    /**
     * Same create-once pattern as the receiver: a new observer is added to the controller through
     * the factory, and an existing one is reset and rebound.
     */
    private fun bindPipObserver(controller: PipController, autoPlay: AutoPlay) {
        var localObserver = pipObserver
        if (localObserver == null) {
            localObserver = PipObserver()
            localObserver.setAutoPlay(autoPlay)
            pipFactory.addObserver(controller, localObserver)
        } else {
            localObserver.reset()
            localObserver.setAutoPlay(autoPlay)
        }
        pipObserver = localObserver
    }

    private fun attachAutoPlayListener() {
        // The previous listener is removed from the current autoplay first, so repeated entries do
        // not stack listeners on it.
        autoPlayListener?.let { getVideoDelegate().getAutoPlay()?.removeListener(it) }
        val listener = PipAutoPlayListener()
        getVideoDelegate().getAutoPlay()?.addListener(listener)
        autoPlayListener = listener
    }

    private fun unregisterActionReceiver() {
        // Unregisters only a receiver this activity registered and always leaves the field null.
        val receiver = actionReceiver ?: run { actionReceiver = null; return }
        context.unregisterReceiver(receiver)
        actionReceiver = null
    }

    private fun unbindPipObserver() {
        val observer = pipObserver ?: run { pipObserver = null; return }
        // Without a controller the observer is dropped without a removal call.
        val controller = pipController ?: run { pipObserver = null; return }
        pipFactory.removeObserver(controller, observer)
        pipObserver = null
    }

    private fun detachAutoPlayListener() {
        autoPlayListener?.let { getVideoDelegate().getAutoPlay()?.removeListener(it) }
        autoPlayListener = null
    }

    private fun releasePipController() {
        pipController?.let { pipFactory.release(it) }
        pipController = null
    }

    // ── Logging ───────────────────────────────────────────────────────────────

    private fun logPipEvent(type: TypeVideoPipItem.EventType) {
        val autoPlay = getVideoDelegate().getAutoPlay()
        val eventItem = EventItem(
            EventItem.Type.VIDEO,
            getVideoArgs().getVideo().videoId.toLong(),
            getVideoArgs().getVideo().ownerId.value,
            null,
            getVideoArgs().getTrackCode()
        )
        // Position divided by 1000, or null when there is no autoplay, so the stat event then
        // carries no position.
        val pos = autoPlay?.position?.div(1000)
        val click = TypeClick.create(
            eventItem,
            null,
            TypeVideoPipItem(type, pos)
        )
        StatSender.send(click)
    }

    // ── Host overrides ────────────────────────────────────────────────────────

    override fun onVideoDestroy() {
        // While a restore or transition is pending the player is kept alive; the PiP bindings are
        // torn down in every case.
        if (!isRestoring && !isPipTransition) {
            getVideoDelegate().release()
        }
        unbindPipObserver()
        unregisterActionReceiver()
        detachAutoPlayListener()
        releasePipController()
    }

    override fun onVideoConfigurationChanged(newConfig: Configuration) {
        // Configuration changes and resume reach the delegate only outside PiP and outside a
        // restore or transition; pause below skips the PiP check.
        if (!VideoPipStateHolder.isInPipMode && !isRestoring && !isPipTransition) {
            getVideoDelegate().onConfigurationChanged(newConfig)
        }
    }

    override fun onVideoResume() {
        if (!VideoPipStateHolder.isInPipMode && !isRestoring && !isPipTransition) {
            getVideoDelegate().onResume()
        }
    }

    override fun onVideoPause() {
        if (!isRestoring && !isPipTransition) {
            getVideoDelegate().onPause()
        }
    }

    override fun createVideoDelegate(context: Context, delegate: VideoDelegate.Callback): VideoDelegate {
        return object : VideoDelegate(this@VideoPipActivity, this@VideoPipActivity) {
            override fun onAction(i: Int) {
                super.onAction(i)
                // The player's PiP action enters PiP only while PiP is enabled in the state
                // holder, after the default action handling has run.
                if (i == R.id.video_action_pip) {
                    if (VideoPipStateHolder.isPipEnabled) {
                        enterPipMode(getAutoPlay())
                    }
                }
            }
        }
    }

    private fun isInPipMode(): Boolean =
        OsUtil.supportsPip() && isInPictureInPictureMode()

    // Parent of the player's swipe layout, if it is a FitSystemWindowsFrameLayout
    private fun getPipLayout(): FitSystemWindowsFrameLayout? {
        return getVideoDelegate().getSwipeLayout()?.parent as? FitSystemWindowsFrameLayout
    }

    // ── Inner listeners ───────────────────────────────────────────────────────

    private inner class PipCloseListener : AutoPlayListener {
        /**
         * A shown banner clears draw-last-frame but leaves this listener attached.
         */
        override fun onBannerShown(
            bannerData: BannerData,
            startX: Float,
            endX: Float,
            userAction: Boolean,
            type: Int?
        ) {
            resetPipState()
        }

        override fun onFrameRendered(autoPlay: AutoPlay, width: Int, height: Int) {
            // This relies on enum declaration order: any state declared at or after ACTIVE counts.
            // The listener removes itself after the first such frame.
            if (VideoPipStateHolder.pipState.ordinal >= VideoPipStateHolder.State.ACTIVE.ordinal) {
                resetPipState()
                autoPlay.removeListener(this)
            }
        }

        private fun resetPipState() {
            this@VideoPipActivity.getVideoDelegate().setDrawLastFrame(false)
        }
    }

    /**
     * Playback start, pause, completion and banner display each push fresh PiP params through
     * updatePipParamsIfReady.
     */
    private inner class PipAutoPlayListener : AutoPlayListener {
        override fun onPlaybackCompleted(autoPlay: AutoPlay) = updatePipParamsIfReady()
        override fun onBannerShown(
            bannerData: BannerData,
            startX: Float,
            endX: Float,
            userAction: Boolean,
            type: Int?
        ) = updatePipParamsIfReady()
        override fun onPlaybackStarted(autoPlay: AutoPlay) = updatePipParamsIfReady()
        override fun onPlaybackPaused(autoPlay: AutoPlay) = updatePipParamsIfReady()
    }
}
