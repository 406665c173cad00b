/*
 * Drives picture-in-picture for one activity and one player. It checks its preconditions, asks the
 * activity to enter PiP, and then keeps the system PiP params in step with the settings and with
 * player events. Entry happens in two steps: enterPipMode makes the request and sets
 * enterInProgress, and the outcome later reaches togglePipMode or onEnteredPipMode, which attach
 * the player listener and the action broadcast receiver. Leaving PiP or destroying the activity
 * runs release, which detaches the listener, the receiver and the lifecycle observer. setPlayer
 * and setSourceRectHint must be called before enterPipMode, or it reports an error to the callback
 * instead.
 */
package one.video.pip

import android.app.PictureInPictureParams
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Build
import android.util.Size

import androidx.appcompat.app.AppCompatActivity

import one.video.pip.internal.PipActionReceiver
import one.video.pip.internal.PipParamsBuilder
import one.video.pip.utils.RefreshPipHolder
import one.video.player.OneVideoPlayer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import shared.PipCallback
import shared.PipLog
import shared.PipParams
import shared.PipSettings
import shared.PipSupportChecker
import shared.PlayerEventListener
import shared.PlayerStateHolder
import xsna.DeviceInfo

class PipManager(
    private val activity: AppCompatActivity,
    private val callback: PipCallback,
) {
    private var player: OneVideoPlayer? = null
    private var actionReceiver: PipActionReceiver? = null
    /**
     * True from the moment enterPipMode passes its checks until entry succeeds, fails with
     * IllegalStateException, or PiP is left.
     */
    var enterInProgress = false

    private val settings = PipSettings()
    /**
     * Player events call back with fresh params, which are pushed straight to the activity's PiP
     * params.
     */
    private val playerListener = PlayerEventListener(settings) { params -> applyPipParams(params) }
    private val playerStateHolder = PlayerStateHolder()
    private val paramsBuilder = PipParamsBuilder()

    private val lifecycleObserver = LifecycleObserverImpl()

    init {
        activity.lifecycle.addObserver(lifecycleObserver)
    }

    fun setAutoEnter(autoEnter: Boolean) {
        if (settings.isAutoEnter != autoEnter) {
            settings.isAutoEnter = autoEnter

            // Outside PiP the new flag only takes effect the next time params are built.
            if (isInPipMode()) {
                val player = player ?: return
                applyPipParams(settings.paramsFor(player))
            }
        }
    }

    fun enterPipMode() {
        val player = player
        if (player == null) {
            callback.onError(IllegalStateException("player is null, set player before enter to pip mode"))
            PipLog.log("on pip mode enter failed: player is null")
            return
        }

        if (settings.sourceRectHint == null) {
            callback.onError(IllegalStateException("source rect hint is null, set source rect hint before enter to pip mode"))
            PipLog.log("on pip mode enter failed: source rect hint is null")
            return
        }

        enterInProgress = true
        // toggleTranslucency itself returns early above S_V2, so together with this check it only
        // acts on S and S_V2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) toggleTranslucency()

        try {
            activity.enterPictureInPictureMode(buildParams(settings.paramsFor(player)))
        } catch (e: IllegalStateException) {
            callback.onError(e)
            enterInProgress = false
            PipLog.log("on pip mode enter failed")
            return
        }

        // Zero animation resources suppress the activity transition animation.
        activity.overridePendingTransition(0, 0)
    }

    fun buildParams(params: PipParams): PictureInPictureParams = paramsBuilder.build(activity, params)

    fun isInPipMode() = activity.isInPictureInPictureMode

    fun togglePipMode(enter: Boolean) {
        // A leave report while the activity still says it is in PiP is ignored, so release only
        // happens once PiP has really ended.
        if (!enter && isInPipMode()) return

        if (enter) {
            onEnteredPipMode(settings.paramsFor(player ?: return))
        } else {
            onLeftPipMode()
        }
    }

    fun onEnteredPipMode(params: PipParams) {
        refreshPipSize(params)
        addPlayerListener()
        registerActionReceiver()
        applyPipParams(params)
        callback.onEntered()
        enterInProgress = false
        PipLog.log("on pip mode enter success")
    }

    fun onLeftPipMode() {
        release()
        callback.onLeft()
        enterInProgress = false
        PipLog.log("on pip mode left")
    }

    fun refreshPipSize(params: PipParams) {
        val isTablet = DeviceInfo.isTabletDevice() || DeviceInfo.isFoldableDevice() || DeviceInfo.isChromeOsDevice() || DeviceInfo.isLargeScreen(activity)

        // Runs at most once while the shared RefreshPipHolder flag is unset, and only on
        // PiP-capable large-screen devices.
        if (!(PipSupportChecker.isPipSupported(activity) && isTablet && !RefreshPipHolder.instance.getNeedsRefresh())) return

        RefreshPipHolder.instance.setNeedsRefresh(true)
        // Меняем размер на 1% и возвращаем исходный
        val size = params.size
        // Grows the longer side by 1% using integer division, so 1920x1080 becomes 1939x1080;
        // applying that and then the real params changes the PiP params twice and ends at the
        // original size.
        val newSize = if (size.width > size.height) Size(size.width + size.width / 100, size.height) else Size(size.width, size.height + size.height / 100)
        applyPipParams(params.copy(size = newSize))
        applyPipParams(params)
    }

    fun registerActionReceiver() {
        if (actionReceiver == null) {
            actionReceiver = PipActionReceiver(playerStateHolder)
            activity.registerReceiver(actionReceiver, IntentFilter(PipActionReceiver.filterAction()))
        }
    }

    fun release() {
        removePlayerListener()
        unregisterActionReceiver()
        removeLifecycleObserver()
    }

    fun removeLifecycleObserver() {
        activity.lifecycle.removeObserver(lifecycleObserver)
    }

    fun removePlayerListener() {
        player?.removeListener(playerListener)
    }

    fun onPipAlreadyActive() {
        // A null receiver means the entered-PiP setup has not run yet, so this catches a PiP
        // session that started before a player was set.
        if (isInPipMode() && actionReceiver == null) {
            onEnteredPipMode(settings.paramsFor(player ?: return))
        }
    }

    fun addPlayerListener() {
        player?.addListener(playerListener)
    }

    fun setPlayer(newPlayer: OneVideoPlayer) {
        // The old player's listener is removed before the swap so its events no longer reach
        // applyPipParams.
        if (player == newPlayer) return

        removePlayerListener()
        player = newPlayer
        playerStateHolder.bind(newPlayer)
        onPipAlreadyActive()
        addPlayerListener()

        if (isInPipMode()) {
            applyPipParams(settings.paramsFor(player ?: return))
        }
    }

    fun setSourceRectHint(rect: Rect) {
        settings.sourceRectHint = rect
    }

    fun unregisterActionReceiver() {
        actionReceiver?.let { activity.unregisterReceiver(it) }
        actionReceiver = null
    }

    fun applyPipParams(params: PipParams) {
        activity.setPictureInPictureParams(buildParams(params))
    }

    fun toggleTranslucency() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) return

        // Выключаем и снова включаем прозрачность активити
        activity.setTranslucent(false)
        activity.setTranslucent(true)
    }

    inner class LifecycleObserverImpl : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            release()
        }
    }
}
