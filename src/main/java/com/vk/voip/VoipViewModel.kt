/*
 * Holds the state of one VoIP call for the whole process and moves it through State. Outgoing
 * calls enter through startCall and incoming ones through onIncomingCall, and engine callbacks
 * such as onConnected, onRemoteAccepted and onRemoteDeclinedOrHanged move the call forward through
 * moveToState. Commands go out to VoipWrapper. Changes go back to listeners as RxBus events:
 * RefreshEvent from most setters and StateChangedEvent from each transition. Every timer (request
 * timeouts, the duration tick, the return to Idle, the orientation debounce) is posted on one
 * main-looper Handler. startVoipSession must run before any call, because it creates the player
 * and the lateinit proximityManager that moveToState uses on every move into or out of Idle.
 */
package com.vk.voip

import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import com.vk.api.users.GetBigPhotoRequest
import com.vk.core.util.AppContextHolder
import xsna.ToastUtils
import xsna.VmojiState
import com.vk.dto.photo.Photo
import com.vk.eventbus.RxBus
import com.vk.im.R
import com.vk.media.camera.CameraUtilsEffects
import com.vk.music.notifications.headset.HeadsetNotificationHelper
import com.vk.permission.PermissionHelper
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.log.L
import com.vk.im.engine.ImEngine
import com.vk.voip.ui.groupcalls.GroupCallViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedHashMap

object VoipViewModel {
    private const val LOG_TAG = "VoipViewModel"
    /**
     * Default wait before scheduleReset returns a finished or declined call to Idle, so the
     * transient state lasts 1.5 s.
     */
    private const val DEFAULT_DELAY_MS = 1500L
    /**
     * How long a video request stays pending in either direction before its timeout runnable
     * clears it: 30 s.
     */
    private const val VIDEO_REQUEST_TIMEOUT_MS = 30000L

    /**
     * Call lifecycle. AboutToCallPeer covers the short pause before dialing and the wait for the
     * microphone permission. FinishedTransient and DeclinedTransient are left for Idle by
     * scheduleReset, or by the next startCall or onIncomingCall.
     */
    enum class State { Idle, AboutToCallPeer, CallingPeer, ReceivingCallFromPeer, Connecting, InCall, FinishedTransient, DeclinedTransient;
        fun isIdle(): Boolean = this == Idle
    }

    /**
     * Big peer photos, keyed by the peer id as a decimal string. loadPeerPhoto fills it and
     * peerPhotoInfo reads it. Nothing here removes entries when a call ends, so a repeat call to
     * the same peer skips the request.
     */
    private val photoCache: MutableMap<String, BigPhotoInfo> = LinkedHashMap()
    /**
     * The lambda runs on every use, so each caller reads the holder's current context and none is
     * captured here.
     */
    val contextProvider: () -> Context = { AppContextHolder.context }
    /**
     * Every delayed action in this object is posted here, so timeouts, the duration tick and
     * resets all run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null until startVoipSession; the safe calls below make sound a no-op before then.
     */
    private var player: VoipSoundPlayer? = null
    /**
     * Set only by startVoipSession. moveToState and shouldPlayFeedback read it, and Kotlin throws
     * when a lateinit property is read before it is set.
     */
    private lateinit var proximityManager: ProximityManager

    // The peer's video request expired without an answer
    private val peerVideoRequestTimeoutRunnable: Runnable = Runnable {
        // Going through the setter also stops the request sound and vibration and sends a refresh.
        isPeerVideoRequested = false
        showToast(contextProvider().getString(R.string.voip_video_request_is_cancelled))
    }

    // Our own video request expired without an answer
    private val videoRequestTimeoutRunnable: Runnable = Runnable {
        // The setter removes the pending timeout, and the event tells subscribers that our request
        // lapsed.
        videoRequested = false
        RxBus.instance().send(VideoRequestTimedOutEvent())
        showToast(contextProvider().getString(R.string.voip_video_request_is_cancelled))
    }

    private val updateCallDurationRunnable: Runnable = Runnable {
        // Counts only while InCall. Once the state changes the runnable stops re-posting, so the
        // chain ends by itself.
        if (state == State.InCall) {
            callDurationSeconds = callDurationSeconds + 1
            // Re-posts one second later. startCallDurationUpdates removes any pending copy first,
            // so only one chain runs at a time.
            startCallDurationUpdates()
        }
    }

    private val updateOrientationRunnable: Runnable = Runnable {
        // Applies the last reported orientation once onPeerOrientationReported's 500 ms debounce
        // has passed.
        peerOrientation = pendingPeerOrientation
    }

    /**
     * Unlike most setters here, this one forwards to the engine and refreshes even when the value
     * is unchanged.
     */
    var micEnabled: Boolean = true
        set(value) {
            field = value
            VoipWrapper.setMicEnabled(value)
            updateUi()
        }
    /**
     * Wall-clock milliseconds of the last local video on/off change, written by setVideoEnabled.
     */
    var videoToggledAt: Long = 0
        private set
    /**
     * The local choice to send video. isVideoEnabled hides it while the call is finished or
     * declined.
     */
    private var videoOn: Boolean = false
    /**
     * Reset to false whenever video is toggled or the camera is switched.
     */
    var localVideoStarted: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }
    /**
     * toggleSpeaker reads this to ask the engine for the opposite value but never writes it
     * itself.
     */
    var speakerOn: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }
    /**
     * 0 means no call. acceptIncoming and onIncomingCall test for it, the peer callbacks compare
     * against it, and moveToState(Idle) puts it back to 0.
     */
    private var currentPeerId: Int = 0
    /**
     * Whether the call began as video. While it is true, requestVideo and onPeerCameraOn do
     * nothing.
     */
    var isVideoCall: Boolean = false
        private set
    var currentPeer: UserProfile? = null
        private set(value) {
            field = value
            updateUi()
        }
    /**
     * Our outgoing request to upgrade to video. Setting it true arms the 30 s timeout and clears
     * any incoming request, so at most one direction is pending. Setting it false only removes the
     * timeout.
     */
    private var videoRequested: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                mainHandler.removeCallbacks(videoRequestTimeoutRunnable)
                if (field) {
                    mainHandler.postDelayed(videoRequestTimeoutRunnable, VIDEO_REQUEST_TIMEOUT_MS)
                    isPeerVideoRequested = false
                }
            }
        }
    /**
     * Raw status the peer last reported for this session; reset to 0 on Idle.
     */
    private var peerStatus: Int = 0
        set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }
    /**
     * Incoming video request. Setting it true clears our own request, arms the 30 s timeout and
     * vibrates. If the loudspeaker is off, it also plays the request sound after 500 ms. Setting
     * it false stops sound and vibration.
     */
    var isPeerVideoRequested: Boolean = false
        private set(value) {
            if (field != value) {
                field = value
                mainHandler.removeCallbacks(peerVideoRequestTimeoutRunnable)
                if (field) {
                    // The videoRequested setter only removes its own timeout when set false, so
                    // this mutual clearing does not loop back.
                    videoRequested = false
                    mainHandler.postDelayed(peerVideoRequestTimeoutRunnable, VIDEO_REQUEST_TIMEOUT_MS)
                    VoipVibrator.vibrate(0, 0L, 50L, 100L, 50L, 100L, 50L, 1695L)
                    if (!speakerOn) {
                        mainHandler.postDelayed({
                            // Checked again when the delay fires, because the request may have
                            // been answered, or the speaker turned on, within the 500 ms.
                            if (isPeerVideoRequested && !speakerOn) {
                                player?.play(R.raw.video_request_2_310718)
                            }
                        }, 500L)
                    }
                } else {
                    player?.stop()
                    VoipVibrator.cancel()
                }
                updateUi()
            }
        }
    private var usingFrontCamera: Boolean = false
    /**
     * The peer's camera state, changed only through updateRemoteCam.
     */
    private var remoteCamOn: Boolean = false
    /**
     * Wall-clock milliseconds of the last move in moveToState.
     */
    var stateChangedAt: Long = 0
        private set
    /**
     * Set by moveToState. It becomes Idle on every move into Idle, so isFinishedFromIncoming never
     * sees a ringing state left from an earlier call.
     */
    var previousState: State = State.Idle
        private set
    var state: State = State.Idle
        private set
    /**
     * Decoded verification text. hasSasText reports it only while InCall, and Idle clears it.
     */
    var sasText: String = ""
        private set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }
    /**
     * Seconds spent InCall. Only Idle resets it, so a drop to Connecting and a reconnect keep the
     * count.
     */
    private var callDurationSeconds: Int = 0
        set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }
    /** The vmoji shown instead of the user's camera in this call, chosen in the call's vmoji sheet. */
    var vmoji: VmojiState = VmojiState(isEnabled = false, avatarId = null)
    /**
     * Becomes true when a mask or effect is applied or reported by the peer; only the Idle cleanup
     * clears it.
     */
    var masksUsed: Boolean = false
        private set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }
    /**
     * Set true by onIncomingCall and cleared on Idle.
     */
    private var incomingCall: Boolean = false
    /**
     * Empty for an outgoing call until onSessionGuidChanged. The peer callbacks compare against
     * it, so reports for another session are dropped.
     */
    private var currentSessionGuid: String = ""
    /**
     * True while RECORD_AUDIO is missing. During that time acceptIncoming refuses, and startCall
     * leaves the call in AboutToCallPeer until onPermissionsResult.
     */
    var waitingForPermissions: Boolean = false
        private set
    /**
     * When true, onRemoteDeclinedOrHanged schedules no reset, so DeclinedTransient stays until the
     * next startCall or onIncomingCall clears it.
     */
    var remoteDeclinedBusy: Boolean = false
        private set
    private var remoteDeclinedByOther: Boolean = false
    var callSource: String = ""
        private set
    /**
     * True only during the two-argument setVideoEnabled, which keeps enableSpeakerForVideo from
     * moving audio to the loudspeaker.
     */
    private var skipAutoSpeaker: Boolean = false
    /**
     * Updated from VisibilityChangedEvent; onPeerCameraOn opens the call screen only while it is
     * false.
     */
    private var callUiVisible: Boolean = false
    /**
     * Latest raw report from the peer; it reaches peerOrientation only after the debounce.
     */
    private var pendingPeerOrientation: Int = 0
    var peerOrientation: Int = 0
        private set(value) {
            if (field != value) {
                field = value
                updateUi()
            }
        }

    fun isHeadsetConnected(): Boolean = HeadsetTracker.isHeadsetConnected()

    /**
     * Missing name parts become empty and trim drops the extra space, so a peer with only a first
     * name yields that name alone.
     */
    fun getPeerNameWithLast(): String {
        if (currentPeer == null) return ""
        return "${currentPeer!!.firstName ?: ""} ${currentPeer!!.lastName ?: ""}".trim()
    }

    fun getPeerFirstName(): String {
        if (currentPeer == null) return ""
        return currentPeer!!.firstName ?: ""
    }

    fun getPeerPhoto(): String {
        if (currentPeer == null) return ""
        return currentPeer!!.photo ?: ""
    }

    /**
     * Looks up the same string key that loadPeerPhoto writes from the peer id. Returns null until
     * the request completes, or when the peer has no small photo.
     */
    fun peerPhotoInfo(): BigPhotoInfo? {
        if (currentPeer == null) return null
        return photoCache[currentPeer!!.uid.value.toString()]
    }

    /**
     * Empty outside InCall; for example, 75 s reads 01:15.
     */
    fun callStatusLine(): String = if (state == State.InCall) formatDuration(callDurationSeconds) else ""

    /**
     * onIncomingCall stores 1 for a female peer and 2 otherwise. A null peer counts as not female.
     */
    fun isPeerFemale(): Boolean = currentPeer?.sex == 1

    /**
     * Picks one status line per state. While our video request is pending during InCall, its text
     * replaces the timer. Idle yields an empty string.
     */
    fun processCallStatusText(): String {
        var str = ""
        if (state == State.InCall) {
            str = if (videoRequested) str + contextProvider().getString(R.string.voip_requesting_video_out) else str + callStatusLine()
        } else if (state == State.CallingPeer || state == State.AboutToCallPeer) {
            str = str + (contextProvider().getString(R.string.voip_call_connecting) ?: "")
        } else if (state == State.ReceivingCallFromPeer) {
            str = str + if (isVideoCall) (contextProvider().getString(R.string.voip_incoming_video_call) ?: "") else (contextProvider().getString(R.string.voip_incoming_audio_call) ?: "")
        } else if (state == State.Connecting) {
            str = str + (contextProvider().getString(R.string.voip_call_connecting) ?: "")
        } else if (state == State.FinishedTransient) {
            str = str + contextProvider().getString(R.string.voip_call_finished)
        } else if (state == State.DeclinedTransient) {
            // A busy decline and a plain decline get different texts.
            str = str + if (remoteDeclinedBusy) contextProvider().getString(R.string.voip_call_busy) else contextProvider().getString(R.string.voip_call_declined)
        }
        return str
    }

    fun videoRequestStatusText(): String {
        // Shown only InCall while an incoming request is pending, with the peer's first name
        // filled in.
        if (state == State.InCall && isPeerVideoRequested) return contextProvider().getString(R.string.voip_smbd_requesting_video_in, getPeerFirstName())
        return ""
    }

    fun isVideoEnabled(): Boolean = videoOn && !isFinishedOrDeclined()

    /**
     * Main switch for local video. wasAudioOnly is read before videoOn changes. Turning the camera
     * on while neither side had video therefore sends an upgrade request. Turning it off while the
     * call is now audio-only cancels any pending request.
     */
    fun setVideoEnabled(enabled: Boolean) {
        val wasAudioOnly = isAudioOnly()
        if (videoOn != enabled) {
            videoOn = enabled
            videoToggledAt = System.currentTimeMillis()
            localVideoStarted = false
            VoipWrapper.setVideoEnabled(videoOn)
            // May move audio to the loudspeaker when video has just turned on; a headset or
            // skipAutoSpeaker prevents it.
            enableSpeakerForVideo()
            // canAcceptVideo asks the engine whether this session allows video. requestVideo also
            // does nothing for a call that began as video.
            if (videoOn && canAcceptVideo() && wasAudioOnly) {
                requestVideo()
            }
            if (isAudioOnly() && videoRequested) {
                cancelVideoRequest()
            }
            if (!videoOn) {
                // Masks are cleared here only when the back camera was in use.
                if (!usingFrontCamera) {
                    applyMaskAndEffect(null, null)
                }
                RxBus.instance().send(VideoDisabledEvent())
            }
            updateUi()
        }
    }

    fun disableVideo() {
        setVideoEnabled(false)
    }

    /**
     * True only InCall with the peer's camera on.
     */
    fun isVideoCallActive(): Boolean = remoteCamOn && state == State.InCall

    /**
     * True when neither side is sending video.
     */
    fun isAudioOnly(): Boolean = !isVideoCallActive() && !isVideoEnabled()

    fun setFrontCamera(value: Boolean) {
        usingFrontCamera = value
    }

    fun requestVideo() {
        if (canAcceptVideo() && !isVideoCall) {
            videoRequested = true
            RxBus.instance().send(VideoRequestSentEvent())
        }
    }

    fun cancelVideoRequest() {
        videoRequested = false
        RxBus.instance().send(VideoRequestCancelledEvent())
    }

    /**
     * The peer declined our request. This clears the request, shows a toast in gendered wording
     * with the peer's first name, and broadcasts the event.
     */
    fun showPeerPreferredAudio() {
        videoRequested = false
        val text = contextProvider().getString(if (isPeerFemale()) R.string.voip_smbd_preferred_audio_f else R.string.voip_smbd_preferred_audio_m, getPeerFirstName())
        showToast(text)
        RxBus.instance().send(PeerPreferredAudioEvent())
    }

    fun onVideoRequestAccepted() {
        videoRequested = false
        RxBus.instance().send(VideoRequestAcceptedEvent())
    }

    /**
     * In an audio call, a peer turning on its camera counts as asking us for video, provided a
     * camera is available. When the call screen is hidden, it is opened through a PendingIntent.
     */
    fun onPeerCameraOn() {
        if (VoipWrapper.isCameraAvailable() && !isVideoCall) {
            isPeerVideoRequested = true
            if (!callUiVisible) {
                showCallUi(contextProvider(), true)
            }
        }
    }

    /**
     * Called from updateRemoteCam only while an incoming request was pending; it drops the request
     * and shows a gendered toast.
     */
    fun onPeerCameraOff() {
        isPeerVideoRequested = false
        val res = contextProvider().resources
        showToast(res.getString(if (isPeerFemale()) R.string.voip_smbd_turned_cam_off_f else R.string.voip_smbd_turned_cam_off_m, getPeerFirstName()))
    }

    /**
     * The peer's camera is already on, so during InCall wasAudioOnly is false inside
     * setVideoEnabled and no request of our own is sent. Clearing the flag afterwards stops the
     * sound.
     */
    fun acceptPeerVideoRequest() {
        if (isPeerVideoRequested) {
            setVideoEnabled(true)
            isPeerVideoRequested = false
        }
    }

    /**
     * Tells the engine we prefer audio for this session, then clears the pending request.
     */
    fun declinePeerVideoRequest() {
        if (isPeerVideoRequested) {
            VoipWrapper.sendDeclineVideoRequest(currentPeerId, currentSessionGuid)
            isPeerVideoRequested = false
        }
    }

    /**
     * wasAudioOnly is captured before remoteCamOn changes. For example, in an audio call the peer
     * turns its camera on: remoteCamOn becomes true and wasAudioOnly is true, so onPeerCameraOn
     * raises an incoming request. If we had asked for video, the same change also counts as
     * acceptance.
     */
    private fun updateRemoteCam(enabled: Boolean) {
        val wasAudioOnly = isAudioOnly()
        if (remoteCamOn != enabled) {
            remoteCamOn = enabled
            if (remoteCamOn && wasAudioOnly) {
                onPeerCameraOn()
            }
            if (remoteCamOn && videoRequested) {
                onVideoRequestAccepted()
            }
            // The state check skips this during the Idle cleanup, which calls here with state
            // already Idle, so no toast appears on reset.
            if (!remoteCamOn && isPeerVideoRequested && state != State.Idle) {
                onPeerCameraOff()
            }
            updateUi()
        }
    }

    private fun showToast(text: String) {
        ToastUtils.show(text)
    }

    /**
     * The only place that changes state; moving to the current state does nothing. RefreshEvent
     * and StateChangedEvent go out before the Idle cleanup below, so listeners still see the
     * ending call's fields, such as remoteDeclinedBusy.
     */
    private fun moveToState(newState: State) {
        if (state != newState) {
            VoipLog.d(LOG_TAG, "VoipViewModel setting state  = $newState")
            // Entering Idle records Idle as the previous state too, so the next move out of Idle
            // is seen as a call starting.
            previousState = if (newState == State.Idle) State.Idle else state
            state = newState
            stateChangedAt = System.currentTimeMillis()
            updateUi()
            RxBus.instance().send(StateChangedEvent(state, previousState, remoteDeclinedBusy, remoteDeclinedByOther))
            // Idle cleanup. Fields go through their setters where they have one, so timeouts are
            // removed, sound and vibration stop, and refreshes go out.
            if (state == State.Idle) {
                micEnabled = true
                // state is already Idle here, so isVideoEnabled is evaluated with the call no
                // longer live.
                setVideoEnabled(false)
                updateRemoteCam(false)
                currentPeerId = 0
                isVideoCall = false
                currentPeer = null
                incomingCall = false
                currentSessionGuid = ""
                waitingForPermissions = false
                remoteDeclinedBusy = false
                remoteDeclinedByOther = false
                callSource = ""
                sasText = ""
                videoRequested = false
                isPeerVideoRequested = false
                HeadsetNotificationHelper.unblock()
                HeadsetTracker.unregister()
                proximityManager.release()
                player?.release()
                peerStatus = 0
                usingFrontCamera = false
                masksUsed = false
                vmoji = VmojiState(isEnabled = false, avatarId = null)
                VoipLog.d(LOG_TAG, "VoipViewModel released headset notification")
            }
            // Leaving Idle acquires the call-wide resources that the Idle branch above releases.
            if (previousState == State.Idle && state != State.Idle) {
                proximityManager.acquire { }
                player?.start()
                HeadsetNotificationHelper.block()
                HeadsetTracker.register()
                VoipLog.d(LOG_TAG, "VoipViewModel blocked headset notification")
            }
            // Starts VoipService once a call is live and stops it when the call is ending or Idle.
            syncCallService()
            // Each entry into InCall restarts the one-second tick. After a reconnect the count
            // continues from its current value.
            if (state == State.InCall) {
                startCallDurationUpdates()
            }
            // Done after the tick check. The runnable already stops outside InCall, so zeroing
            // here cannot restart it.
            if (state == State.Idle) {
                callDurationSeconds = 0
            }
        }
    }

    fun isFinishedOrDeclined(): Boolean = state == State.FinishedTransient || state == State.DeclinedTransient

    fun isEndingOrIdle(): Boolean = isFinishedOrDeclined() || state == State.Idle

    /**
     * True while an incoming call rings, or after one ended while still ringing.
     */
    fun isRingingOrFinishedFromPeer(): Boolean = state == State.ReceivingCallFromPeer || isFinishedFromIncoming()

    /**
     * A call that ended while it was still ringing in.
     */
    fun isFinishedFromIncoming(): Boolean = state == State.FinishedTransient && previousState == State.ReceivingCallFromPeer

    fun isIdle(): Boolean = state == State.Idle

    fun hasMultipleCameras(): Boolean = VoipWrapper.cameraCount > 1

    /**
     * Blank text is never reported, and only InCall shows it.
     */
    fun hasSasText(): Boolean = sasText.isNotBlank() && state == State.InCall

    /**
     * Only RECORD_AUDIO is checked; the camera permission is not part of this gate.
     */
    val checkPermissionsGranted: Boolean
        get() = PermissionHelper.hasPermissions(contextProvider(), arrayOf(android.Manifest.permission.RECORD_AUDIO))

    /**
     * Before API 23, drawing overlays needs no runtime grant.
     */
    val canDrawOverlays: Boolean
        get() = if (Build.VERSION.SDK_INT >= 23) Settings.canDrawOverlays(contextProvider()) else true

    /**
     * Depends on currentSessionGuid, so before onSessionGuidChanged the engine is asked about the
     * empty guid.
     */
    private fun canAcceptVideo(): Boolean = VoipWrapper.isVideoRequested(currentSessionGuid)

    fun isVideoSessionActive(): Boolean = VoipWrapper.isVideoSession(currentSessionGuid)

    /**
     * Puts the engine on mic on, earpiece and no video, and creates the player and proximity
     * manager. It then subscribes to hang-up, headset and call-screen visibility events, handled
     * on the main thread.
     */
    fun startVoipSession() {
        VoipWrapper.setMicEnabled(true)
        VoipWrapper.setLoudspeaker(false)
        VoipWrapper.setVideoEnabled(false)
        player = VoipSoundPlayer(contextProvider())
        proximityManager = ProximityManager(contextProvider())
        RxBus.instance().events()
            .filter { it is VoipAppBindingFactory.HangupRequestEvent || it is HeadsetTracker.HeadsetPlugEvent || it is VoipCallActivity.VisibilityChangedEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                when (event) {
                    is VoipAppBindingFactory.HangupRequestEvent -> onHangupRequested()
                    is HeadsetTracker.HeadsetPlugEvent -> onHeadsetChanged()
                    is VoipCallActivity.VisibilityChangedEvent -> callUiVisible = event.visible
                }
            }
        VoipStatManager.init()
    }

    /**
     * skipAutoSpeaker applies only for this one call and then returns to false.
     */
    fun setVideoEnabled(enabled: Boolean, skipAutoSpeaker: Boolean) {
        this.skipAutoSpeaker = skipAutoSpeaker
        setVideoEnabled(enabled)
        this.skipAutoSpeaker = false
    }

    /**
     * Plugging or unplugging a headset re-runs the loudspeaker rule for video.
     */
    private fun onHeadsetChanged() {
        enableSpeakerForVideo()
    }

    // Video calls go to the loudspeaker unless a headset is plugged in; [afterStart]: the engine
    // has just been put on the earpiece by the call's start or accept, whatever it last reported.
    private fun enableSpeakerForVideo(afterStart: Boolean = false) {
        // For example, with video on, no headset and speakerOn false, audio switches to the
        // loudspeaker. With speakerOn already true it is skipped unless afterStart is set. A
        // headset or skipAutoSpeaker always blocks it.
        if (isVideoEnabled() && !isHeadsetConnected() && (!speakerOn || afterStart) && !skipAutoSpeaker) {
            VoipWrapper.setLoudspeaker(true)
        }
    }

    /**
     * skipReset leaves the call in FinishedTransient with no return to Idle scheduled here.
     */
    private fun onHangupRequested() {
        declineOrHang(skipReset = true)
    }

    /**
     * AboutToCallPeer is excluded, so the mic, video and speaker toggles do nothing during the
     * pre-dial pause and the permission wait.
     */
    fun isCallActive(): Boolean =
        state == State.InCall || state == State.Connecting || state == State.CallingPeer || state == State.ReceivingCallFromPeer

    fun toggleMic() {
        if (isCallActive()) {
            micEnabled = !micEnabled
        }
    }

    fun toggleVideo() {
        if (isCallActive()) {
            setVideoEnabled(!isVideoEnabled())
        }
    }

    fun toggleSpeaker() {
        if (isCallActive()) {
            VoipWrapper.setLoudspeaker(!speakerOn)
        }
    }

    /**
     * With two or more cameras, the facing is read back from the engine after the toggle rather
     * than flipped locally.
     */
    fun switchCamera() {
        if (VoipWrapper.cameraCount > 1) {
            localVideoStarted = false
            VoipWrapper.toggleCamera()
            setFrontCamera(VoipWrapper.isFrontCamera())
        }
    }

    fun flushStats() {
        VoipStatManager.flush()
    }

    private fun getServiceIntent(): Intent {
        return Intent(contextProvider(), VoipService::class.java)
    }

    /**
     * Compares with VoipService.isRunning: it starts the service only when it is stopped and the
     * call is live, and stops it only when it is running and the call is ending or Idle.
     */
    private fun syncCallService() {
        val intent = getServiceIntent()
        if (VoipService.isRunning() && isEndingOrIdle()) {
            contextProvider().stopService(intent)
        } else if (!VoipService.isRunning() && !isEndingOrIdle()) {
            contextProvider().startService(intent)
        }
    }

    /**
     * Carries no data; subscribers read their values back from this object.
     */
    private fun updateUi() {
        RxBus.instance().send(RefreshEvent())
    }

    /**
     * Removing first keeps a single one-second chain even when InCall is entered again.
     */
    private fun startCallDurationUpdates() {
        mainHandler.removeCallbacks(updateCallDurationRunnable)
        mainHandler.postDelayed(updateCallDurationRunnable, 1000L)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from the application context, which is used
     * when no context is passed.
     */
    fun getCallActivityIntent(context: Context? = null): Intent {
        val intent = Intent(context ?: AppContextHolder.context, VoipCallActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    fun showCallUi(context: Context? = null, asPendingIntent: Boolean = false) {
        L.d("VoipViewModel", "showCallUIOnScreen")
        val ctx = context ?: contextProvider()
        val intent = getCallActivityIntent(ctx)
        // Either starts the activity directly or sends it as a PendingIntent; a cancelled
        // PendingIntent is only logged.
        if (!asPendingIntent) {
            ctx.startActivity(getCallActivityIntent(ctx))
        } else {
            val pendingIntent = PendingIntent.getActivity(ctx, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            try {
                pendingIntent.send()
            } catch (e: PendingIntent.CanceledException) {
                VoipLog.d(LOG_TAG, "Failed to show voip activity as pending intent", e)
            }
        }
    }

    /**
     * Three guards apply: the call must be ringing, the peer id known, and no permission request
     * pending. The engine accepts first, then the speaker rule runs and the state becomes
     * Connecting. When video is requested, it is turned on 300 ms later.
     */
    fun acceptIncoming(enableVideo: Boolean = false) {
        VoipLog.d(LOG_TAG, "acceptIncoming")
        if (state != State.ReceivingCallFromPeer) {
            VoipLog.w(LOG_TAG, "acceptIncoming during state = $state, ignoring acceptIncoming")
            return
        }
        if (currentPeerId == 0) {
            VoipLog.w(LOG_TAG, "acceptIncoming while currentPeerId=0, ignoring acceptIncoming")
            return
        }
        if (waitingForPermissions) {
            VoipLog.d(LOG_TAG, "acceptIncoming while waitingForPermissions, ignoring acceptIncoming")
            return
        }
        VoipWrapper.acceptCall(currentPeerId)
        // afterStart is set because accepting has just put the engine on the earpiece.
        enableSpeakerForVideo(afterStart = true)
        moveToState(State.Connecting)
        if (enableVideo) {
            mainHandler.postDelayed({ setVideoEnabled(true) }, 300L)
        }
    }

    fun onConnected(peerId: Int) {
        VoipLog.d(LOG_TAG, "onConnected peerId=$peerId")
        // Callbacks for any other peer id are dropped.
        if (peerId != currentPeerId) {
            VoipLog.w(LOG_TAG, "onConnected wrong peerId = $peerId whereas currentPeerId=$currentPeerId, ignoring!")
            return
        }
        if (state != State.Connecting) {
            VoipLog.w(LOG_TAG, "onConnected when state = $state, ignoring!")
        }
        moveToState(State.InCall)
    }

    fun onRelayConnectionEstablished(peerId: Int) {
        VoipLog.d(LOG_TAG, "onRelayConnectionEstablished peerId=$peerId")
        VoipStatManager.onRelayConnectionEstablished()
    }

    /**
     * A drop during a call returns to Connecting instead of ending it. The tick stops because the
     * state leaves InCall and resumes on the next onConnected.
     */
    fun onDisconnected(peerId: Int) {
        VoipLog.d(LOG_TAG, "onDisconnected peerId=$peerId")
        if (peerId != currentPeerId) {
            VoipLog.w(LOG_TAG, "onDisconnected wrong peerId = $peerId whereas currentPeerId=$currentPeerId, ignoring!")
            return
        }
        if (state != State.InCall) {
            VoipLog.w(LOG_TAG, "onDisonnected when state = $state, ignoring!")
        }
        moveToState(State.Connecting)
    }

    /**
     * Acts only on a live call, including AboutToCallPeer. The engine hangs up, the state becomes
     * FinishedTransient, and unless skipReset is set, Idle follows after delay ms.
     */
    fun declineOrHang(delay: Long = DEFAULT_DELAY_MS, skipReset: Boolean = false) {
        VoipLog.d(LOG_TAG, "declineOrHang")
        if (state != State.Idle && state != State.FinishedTransient && state != State.DeclinedTransient) {
            VoipWrapper.declineOrHang(currentPeerId)
            moveToState(State.FinishedTransient)
            if (!skipReset) {
                scheduleReset(delay)
            }
            return
        }
        VoipLog.w(LOG_TAG, "declineOrHang during state = $state, ignoring declineOrHang")
    }

    /**
     * A leftover finished or declined state is cleared first. Any other non-Idle state only brings
     * the existing call screen forward. With the permission granted, dialing is posted after
     * getCallStartDelay. Without it, the call waits in AboutToCallPeer for onPermissionsResult.
     */
    fun startCall(peerProfile: UserProfile, callSource: String, isVideo: Boolean = false) {
        VoipLog.d(LOG_TAG, "startCall peerId=${peerProfile.uid.value}")
        if (isFinishedOrDeclined()) {
            moveToState(State.Idle)
        }
        if (state != State.Idle) {
            VoipLog.w(LOG_TAG, "startCall during state = $state, ignoring startCall")
            showCallUi()
            return
        }
        this.callSource = callSource
        currentPeerId = peerProfile.uid.value.toInt()
        currentPeer = peerProfile
        isVideoCall = isVideo
        loadPeerPhoto()
        moveToState(State.AboutToCallPeer)
        if (checkPermissionsGranted) {
            waitingForPermissions = false
            mainHandler.postDelayed({
                // Checked again when the post fires, so a hang-up or state change during the delay
                // cancels the dial.
                if (state == State.AboutToCallPeer) {
                    startOutgoingCall()
                }
            }, getCallStartDelay())
        } else {
            waitingForPermissions = true
        }
        showCallUi()
    }

    /**
     * Video turns on before the engine dials. The speaker rule then runs again with afterStart,
     * because dialing puts audio on the earpiece.
     */
    private fun startOutgoingCall() {
        moveToState(State.CallingPeer)
        if (isVideoCall) {
            setVideoEnabled(true)
        }
        VoipWrapper.startCall(currentPeerId)
        enableSpeakerForVideo(afterStart = true)
    }

    /**
     * Takes the call only when currentPeerId is 0 and the phone line is idle. Otherwise the engine
     * is told to decline this peer. If those hold but the state is still not Idle, the method
     * returns without declining.
     */
    fun onIncomingCall(peerId: Int, peerInfo: VoipWrapper.PeerInfo, sessionGuid: String, isVideo: Boolean) {
        VoipLog.d(LOG_TAG, "onIncomingCall peerId=$peerId, peerInfo=$peerInfo, isVideo=$isVideo")
        if (isFinishedOrDeclined()) {
            moveToState(State.Idle)
        }
        // A failure to read the telephony state counts as idle, so the call is not refused for
        // that reason.
        val isTelephoneIdle = try {
            val telephonyManager = contextProvider().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.callState == TelephonyManager.CALL_STATE_IDLE
        } catch (e: Exception) {
            VoipLog.d(LOG_TAG, "Failed to read telephony state, assuming IDLE", e)
            true
        }
        if (currentPeerId == 0 && isTelephoneIdle) {
            if (state != State.Idle) {
                VoipLog.w(LOG_TAG, "onIncomingCall during state = $state, ignoring onIncomingCall")
                return
            }
            // Records in the "voip" preferences that an incoming call arrived.
            contextProvider().getSharedPreferences("voip", Context.MODE_PRIVATE).edit().putBoolean("voip_used", true).apply()
            isVideoCall = isVideo
            currentSessionGuid = sessionGuid
            currentPeerId = peerId
            incomingCall = true
            // The caller's profile is built from the signalled peer info, with 1 for a female peer
            // and 2 otherwise.
            val profile = UserProfile()
            profile.uid = UserId(currentPeerId.toLong())
            profile.firstName = peerInfo.firstName
            profile.lastName = peerInfo.lastName
            profile.photo = peerInfo.photoMax
            profile.sex = if (peerInfo.isFemale) 1 else 2
            currentPeer = profile
            loadPeerPhoto()
            moveToState(State.ReceivingCallFromPeer)
            val keyguardManager = contextProvider().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val isLocked = keyguardManager.inKeyguardRestrictedInputMode()
            VoipLog.d(LOG_TAG, "isLocked = $isLocked")
            // The call screen opens by itself only when locked, when permissions are missing or
            // for video calls; otherwise VoipService's notification shows the incoming call.
            if (isLocked || !checkPermissionsGranted || isVideo) {
                if (!checkPermissionsGranted) {
                    waitingForPermissions = true
                }
                showCallUi()
            }
            return
        }
        VoipLog.w(LOG_TAG, "onIncomingCall currentPeerId is $currentPeerId, isTelephoneIdle = $isTelephoneIdle, ignoring onIncomingCall!")
        VoipWrapper.declineOrHang(peerId, true, false)
    }

    /**
     * True only when the loudspeaker is off and the proximity sensor does not report near.
     */
    fun shouldPlayFeedback(): Boolean {
        if (!speakerOn) {
            if (!proximityManager.isNear()) {
                return true
            }
        }
        return false
    }

    /**
     * Valid only while dialing; it vibrates if shouldPlayFeedback allows and moves to Connecting.
     */
    fun onRemoteAccepted(peerId: Int, isVideo: Boolean) {
        VoipLog.d(LOG_TAG, "onRemoteAccepted peerId=$peerId, isVideo=$isVideo")
        if (state != State.CallingPeer) {
            VoipLog.w(LOG_TAG, "onRemoteAccepted during state = $state, ignoring onRemoteAccepted")
            return
        }
        if (shouldPlayFeedback()) {
            VoipVibrator.vibrate(-1, 0L, 200L)
        }
        moveToState(State.Connecting)
    }

    /**
     * While still dialing, this becomes DeclinedTransient with a vibration; from any other live
     * state it becomes FinishedTransient. The busy and declined-by-other flags are stored before
     * the move, so StateChangedEvent carries them.
     */
    fun onRemoteDeclinedOrHanged(peerId: Int, busy: Boolean, declinedByOther: Boolean) {
        VoipLog.d(LOG_TAG, "onRemoteDeclinedOrHanged peerId=$peerId")
        if (state != State.Idle && state != State.FinishedTransient && state != State.DeclinedTransient) {
            remoteDeclinedBusy = busy
            remoteDeclinedByOther = declinedByOther
            if (state == State.CallingPeer) {
                moveToState(State.DeclinedTransient)
                if (shouldPlayFeedback()) {
                    VoipVibrator.vibrate(-1, 0L, 100L, 50L, 100L, 50L, 100L)
                }
            } else {
                moveToState(State.FinishedTransient)
            }
            // A busy decline gets no reset and stays on screen until the next call starts.
            if (!remoteDeclinedBusy) {
                scheduleReset()
            }
            return
        }
        VoipLog.w(LOG_TAG, "onRemoteDeclinedOrHanged during state = $state, ignoring onRemoteDeclinedOrHanged")
    }

    fun onRemoteCamStateChanged(newState: Boolean) {
        VoipLog.d(LOG_TAG, "onRemoteCamStateChanged newState=$newState")
        updateRemoteCam(newState)
    }

    /**
     * Fetches at most once per peer: it is skipped when cached, or when the peer has no small
     * photo. peerId is captured first, so the result is stored under the id that was requested.
     * Errors are ignored.
     */
    fun loadPeerPhoto() {
        if (currentPeer != null && peerPhotoInfo() == null) {
            val peerId = currentPeerId
            val smallPhoto: String = currentPeer!!.photo ?: ""
            if (!smallPhoto.isBlank()) {
                GetBigPhotoRequest(peerId).toObservable()
                    .subscribe({ result ->
                        photoCache[peerId.toString()] = BigPhotoInfo(result.photo, result.cropRect)
                        updateUi()
                    }, { })
            }
        }
    }

    /**
     * Under an hour the format is mm:ss, otherwise h:mm:ss. For example, 59 gives 00:59 and 3725
     * gives 1:02:05.
     */
    fun formatDuration(seconds: Int): String {
        return if (seconds < 3600) {
            String.format("%02d:%02d", seconds / 60, seconds % 60)
        } else {
            String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }
    }

    /**
     * Checked again when the post fires, so a call that has since started again or gone to Idle is
     * left alone.
     */
    fun scheduleReset(delay: Long = DEFAULT_DELAY_MS) {
        mainHandler.postDelayed({
            if (isFinishedOrDeclined()) {
                moveToState(State.Idle)
            }
        }, delay)
    }

    /**
     * A new session may allow video, so the loudspeaker rule runs again.
     */
    fun onSessionGuidChanged(sessionGuid: String) {
        currentSessionGuid = sessionGuid
        enableSpeakerForVideo()
    }

    /**
     * If granted, a waiting outgoing call dials now. If denied, a waiting outgoing call goes to
     * Idle, and a ringing incoming call is declined with the default reset delay.
     */
    fun onPermissionsResult() {
        waitingForPermissions = false
        if (checkPermissionsGranted) {
            if (state == State.AboutToCallPeer) {
                startOutgoingCall()
            }
        } else {
            if (state == State.AboutToCallPeer) {
                moveToState(State.Idle)
            }
            if (state == State.ReceivingCallFromPeer) {
                declineOrHang()
            }
        }
    }

    /**
     * Ignored for any other peer; SasDecoder produces the display text.
     */
    fun onSasReceived(peerId: Int, sasCipher: String) {
        if (peerId == currentPeerId) {
            sasText = SasDecoder.decode(sasCipher)
        }
    }

    /**
     * Peer and session must both match; a null guid never matches, because currentSessionGuid is
     * never null.
     */
    fun onPeerPreferredAudio(peerId: Int, sessionGuid: String?) {
        if (peerId == currentPeerId && sessionGuid == currentSessionGuid) {
            showPeerPreferredAudio()
        }
    }

    /**
     * Debounced: each report replaces the pending one and restarts the 500 ms wait, so quick
     * rotations settle on the last value.
     */
    fun onPeerOrientationReported(peerId: Int, sessionGuid: String?, orientation: Int) {
        if (peerId == currentPeerId && sessionGuid == currentSessionGuid) {
            VoipLog.d(LOG_TAG, "onPeerOrienationReported peerId=$peerId, sessionGuid=$sessionGuid, orientation=$orientation")
            pendingPeerOrientation = orientation
            mainHandler.removeCallbacks(updateOrientationRunnable)
            mainHandler.postDelayed(updateOrientationRunnable, 500L)
        }
    }

    fun sendPreferAudio() {
        // Sent only during a live call with a known peer and session guid.
        if (!isEndingOrIdle() && currentPeerId != 0 && currentSessionGuid.isNotBlank()) {
            VoipWrapper.sendDeclineVideoRequest(currentPeerId, currentSessionGuid)
        }
    }

    fun sendStatus(status: Int) {
        // Same guards as sendPreferAudio.
        if (!isEndingOrIdle() && currentPeerId != 0 && currentSessionGuid.isNotBlank()) {
            VoipWrapper.sendCallMinimized(currentPeerId, currentSessionGuid)
        }
    }

    fun onPeerStatusReported(peerId: Int, sessionGuid: String?, status: Int) {
        if (peerId == currentPeerId && sessionGuid == currentSessionGuid) {
            peerStatus = status
        }
    }

    /**
     * A null effect passes even while the call is ending or Idle, so clearing still reaches the
     * engine. masksUsed becomes true only when both the mask id and the effect are non-empty.
     */
    fun applyMaskAndEffect(maskId: String?, effect: String?) {
        if (!isEndingOrIdle() || effect == null) {
            val effectPath = if (effect == null) null else CameraUtilsEffects.effect(effect).path
            VoipWrapper.applyMask(currentPeerId, currentSessionGuid, maskId, effectPath)
            if (!effect.isNullOrEmpty() && !maskId.isNullOrEmpty()) {
                masksUsed = true
            }
        }
    }

    /** The mask chosen on the call screen goes to the call's video: a null path takes it off. */
    fun setMask(maskId: Int?, maskPath: String?) {
        // Ignored once the call is ending or Idle.
        if (isEndingOrIdle()) return
        VoipWrapper.applyMask(currentPeerId, currentSessionGuid, maskId?.toString(), maskPath)
        if (maskPath != null) masksUsed = true
    }

    /**
     * True only during a live call with local video on.
     */
    fun canShowMasks(): Boolean = isCallActive() && isVideoEnabled()

    fun onPeerMaskReported(peerId: Int, sessionGuid: String?, maskId: String) {
        // Blank mask ids from the peer are ignored.
        if (peerId == currentPeerId && sessionGuid == currentSessionGuid && !maskId.isBlank()) {
            masksUsed = true
        }
    }

    /**
     * Pause between AboutToCallPeer and dialing in startCall: 50 ms.
     */
    fun getCallStartDelay(): Long = 50L

    private val reactionsPanel = ReactionsPanel()

    /** The loudspeaker's volume the engine last reported, from 0 to 1. */
    var playbackVolume: Float = 0f

    /** The group call's reactions panel: the avatar button of the call's buttons opens and closes it. */
    fun reactionsPanel(): ReactionsPanel = reactionsPanel

    /** The call in progress; null when there is none. */
    fun currentCall(): CurrentCall? = if (isCallActive()) CurrentCall(currentPeerId, state == State.InCall) else null

    /** How loud the call sounds from the loudspeaker, from 0 to 1. */
    fun soundLevel(): Float = playbackVolume

    /**
     * A call in progress. A chat's call holds its participants; a one-to-one call holds the user and,
     * once connected, the peer.
     */
    class CurrentCall(private val peerId: Int, private val connected: Boolean) {
        /**
         * A chat call lists GroupCallViewModel's participants. A one-to-one call lists the current
         * user, then the peer once connected, all as strings.
         */
        fun memberIds(): List<String> = when {
            VoipCallActivity.isChatCall(peerId) -> GroupCallViewModel.participantIdList.map { it.value }
            connected -> listOf(ImEngine.get().config().currentUserId.toString(), peerId.toString())
            else -> listOf(ImEngine.get().config().currentUserId.toString())
        }
    }

    /**
     * Carries the busy and declined-by-other flags as they stood at the move, before the Idle
     * cleanup clears them.
     */
    class StateChangedEvent(val newState: State, val oldState: State, val isBusy: Boolean, val isDeclinedByOther: Boolean)
    class RefreshEvent
    class VideoRequestSentEvent
    class VideoRequestAcceptedEvent
    class PeerPreferredAudioEvent
    class VideoRequestCancelledEvent
    class VideoRequestTimedOutEvent
    class VideoDisabledEvent
    /**
     * A peer's large photo with the crop rectangle returned by GetBigPhotoRequest.
     */
    data class BigPhotoInfo(val photo: Photo, val cropRect: RectF)
}
