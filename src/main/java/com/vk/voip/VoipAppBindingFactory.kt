/*
 * Builds the VoipAppBinding that links the call engine to the app, filling its callback and
 * provider fields with lambdas. Most engine callbacks are re-posted through one main-looper
 * Handler before they reach VoipViewModel or VoipUiManager. The orientation, quality and mask
 * reports are the exception: they call VoipViewModel directly on whatever thread invoked them.
 * Outgoing signalling goes through sendVoipMessage. A failed send either retries on a two-second
 * delay or, when a profile is wanted, loads the user and posts a ProfileError on EventBus.
 */
package com.vk.voip

import android.os.Handler
import android.os.Looper
import com.vk.metrics.eventtracking.VkTracker
import com.vk.api.base.ApiCallback
import com.vk.api.base.ApiCaller
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.users.UsersGet
import com.vk.api.voip.SendVoipMessage
import xsna.EventBus
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceIdProvider
import com.vk.im.R
import com.vk.voip.VoipWrapper.SoundEvent
import com.vk.dto.user.UserProfile
import com.vk.im.engine.ImEngine
import com.vk.log.L
import com.vk.voip.ui.VoipUiManager
import io.reactivex.functions.Consumer
import org.json.JSONObject

object VoipAppBindingFactory {

    /**
     * Shared by every callback and by the delayed resends, so all posted work runs in posting
     * order on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted on EventBus when a send that asked for a profile fails; it pairs the API error with
     * the first profile that UsersGet returned.
     */
    class ProfileError(val error: VKApiExecutionException, val userProfile: UserProfile)

    fun createVoipAppBinding(): VoipAppBinding {
        val voipAppBinding = VoipAppBinding()

        // The session start comes before any callback is assigned.
        VoipViewModel.startVoipSession()

        voipAppBinding.contextProvider = { AppContextHolder.context }
        voipAppBinding.messageSender = { target: Int, payload: JSONObject, needProfile: Boolean ->
            sendVoipMessage(target, payload, needProfile)
        }

        // Raw resource ids are turned into their decimal string form, while the incoming call uses
        // a full resource URI; any event not listed falls to the else branch.
        voipAppBinding.soundResolver = {
            when (it) {
                SoundEvent.IncomingCall -> "android.resource://com.syvitix.android/raw/call_incoming_new"

                SoundEvent.WaitingForAccept, SoundEvent.Reconnecting -> R.raw.call_connecting_060818_01.toString()

                SoundEvent.WaitingForAcceptConfirmed, SoundEvent.Connecting -> R.raw.call_waiting_accept_060818_01.toString()

                SoundEvent.HangupByError,
                SoundEvent.HangupLocal,
                SoundEvent.HangupRemote,
                SoundEvent.HangupHandledByAnotherInstance,
                SoundEvent.HangupRemoteBusy -> R.raw.call_end_250418_01.toString()

                SoundEvent.Connected -> R.raw.call_connected_070518_01.toString()

                else -> ""
            }
        }
        // A null caller name reaches the view model as an empty string.
        voipAppBinding.onIncomingCall = { sessionId: Int, peer: VoipWrapper.PeerInfo, name: String?, flag: Boolean ->
            mainHandler.post {
                VoipViewModel.onIncomingCall(sessionId, peer, name ?: "", flag)
            }
        }

        voipAppBinding.onCallClosed = { callId: Int, isOngoing: Boolean, isConnecting: Boolean ->
            mainHandler.post {
                VoipViewModel.onRemoteDeclinedOrHanged(callId, isOngoing, isConnecting)
            }
        }

        voipAppBinding.onConnectionChanged = { callId: Int, finished: Boolean ->
            mainHandler.post {
                // A true flag means the call connected and false means it disconnected; the callId
                // is forwarded in both cases.
                if (finished) VoipViewModel.onConnected(callId) else VoipViewModel.onDisconnected(callId)
            }
        }

        voipAppBinding.onSpeakerphoneChanged = { enabled: Boolean ->
            mainHandler.post {
                VoipViewModel.speakerOn = enabled
            }
        }

        voipAppBinding.onOutgoingCallAccepted = { callId: Int, withVideo: Boolean ->
            mainHandler.post {
                // Both branches pass withVideo through unchanged.
                if (withVideo) {
                    VoipViewModel.onRemoteAccepted(callId, true)

                } else {
                    VoipViewModel.onRemoteAccepted(callId, false)
                }
            }
        }

        voipAppBinding.onRemoteCameraChanged = { enabled: Boolean ->
            mainHandler.post {
                VoipViewModel.onRemoteCamStateChanged(enabled)
            }
        }

        voipAppBinding.onLocalCameraChanged = { enabled: Boolean ->
            mainHandler.post {
                VoipViewModel.localVideoStarted = enabled
            }
        }

        // Only the text argument is used, and it becomes the session guid; the Int and Boolean are
        // ignored.
        voipAppBinding.onOutgoingCallStarted = { _: Int, messageText: String?, _: Boolean ->
            mainHandler.post {
                VoipViewModel.onSessionGuidChanged(messageText ?: "")
            }
        }

        // Returns 0 while ImEngine is not initialized, so the engine can ask for an id before
        // login data exists.
        voipAppBinding.currentUserIdProvider = {
            if (ImEngine.get().isInitialized()) ImEngine.get().config().currentUserId else 0
        }

        // The crash text is wrapped in a new Throwable so the tracker gets an exception object.
        voipAppBinding.onInternalCrash = {
            VkTracker.logException(Throwable(it))
        }

        voipAppBinding.onRelayConnected = { callId: Int, _: String? ->
            mainHandler.post {
                VoipViewModel.onRelayConnectionEstablished(callId)
            }
        }

        voipAppBinding.onConfPeersUpdated = { _: Int, members: String? ->
            mainHandler.post {
                VoipUiManager.onConfPeersUpdated(members)
            }
        }

        voipAppBinding.onDeviceError = {
            mainHandler.post {
                VoipViewModel.disableVideo()
            }
        }

        voipAppBinding.onRemoteRinging = {
            mainHandler.post {
                // Vibrates only when the view model allows feedback.
                if (VoipViewModel.shouldPlayFeedback()) VoipVibrator.vibrate(-1, 0L, 100L)
            }
        }

        // Logs locally, then reports a VoipException that keeps tag and message in its text and
        // keeps the original throwable as the cause.
        voipAppBinding.logHandler = { tag: String, message: String, throwable: Throwable ->
            L.e(throwable, tag, message)

            val exception = VoipException("Voip failed with info: tag=$tag, message = $message", throwable)
            VkTracker.logException(exception)
        }

        voipAppBinding.debugLogHandler = { tag: String, message: String ->
            L.d(tag, message)
        }

        voipAppBinding.infoLogHandler = { tag: String, message: String ->
            L.i(tag, message)
        }

        voipAppBinding.onCipherEnabled = { callId: Int, sasCipher: String ->
            mainHandler.post {
                VoipViewModel.onSasReceived(callId, sasCipher)
            }
        }

        voipAppBinding.onVideoRequestDeclined = { callId: Int, info: String? ->
            mainHandler.post {
                VoipViewModel.onPeerPreferredAudio(callId, info)
            }
        }

        // Masks live in a "masks" folder inside the app's private files directory.
        voipAppBinding.maskEnginePathProvider = {
            AppContextHolder.context.filesDir.path + "/masks"
        }
        // Runs without mainHandler, so VoipViewModel receives this on the engine's calling thread.
        voipAppBinding.onRemoteOrientationChanged = { state: Int, preset: String?, height: Int ->
            VoipViewModel.onPeerOrientationReported(state, preset, height)
        }

        // Also called directly rather than posted.
        voipAppBinding.onCallQuality = { state: Int, flag: String?, value: Int ->
            VoipViewModel.onPeerStatusReported(state, flag, value)
        }

        // The display's rotation, read for each message that goes to the peer.
        voipAppBinding.orientationProvider = {
            VoipAppBinding.displayOrientation(AppContextHolder.context)
        }

        // Also called directly rather than posted.
        voipAppBinding.onMaskInfo = { state: Int, hint: String?, maskId: String ->
            VoipViewModel.onPeerMaskReported(state, hint, maskId)
        }

        return voipAppBinding
    }

    /**
     * Sends one signalling message and handles its failure. attempt starts at 0 and rises by one
     * for each scheduled resend. Resends happen only when needsProfile is false and attempt is
     * below 3, so attempts 0, 1 and 2 each schedule one more, which allows up to four sends in
     * total. Each send gets a fresh random int and the device id.
     */
    private fun sendVoipMessage(userId: Int, payload: JSONObject, needsProfile: Boolean, attempt: Int = 0) {
        L.i("VoipAppBindingFactory", "doSendVoipMsg attempt=$attempt, obj=$payload")

        SendVoipMessage(userId,
                payload,
                java.util.Random().nextInt(),
                DeviceIdProvider.getDeviceId(AppContextHolder.context)
        )
                .withCallback(object : ApiCallback<Int> {
                    override fun onSuccess(result: Int) {
                        L.i("VoipAppBindingFactory", "doSendVoipMsg attempt=$attempt, SUCCECEDED")
                        // Records in the "voip" preferences that at least one message went
                        // through; the write uses apply, so it is asynchronous.
                        AppContextHolder.context.getSharedPreferences("voip", android.content.Context.MODE_PRIVATE).edit().putBoolean("voip_message_sent", true).apply()
                    }

                    override fun onError(error: VKApiExecutionException) {
                        L.i("VoipAppBindingFactory", "doSendVoipMsg attempt=$attempt, FAILED")
                        // When a profile is wanted there is no resend; the failure is turned into
                        // a ProfileError instead.
                        if (needsProfile) {
                            // The single profile is wrapped in a list to fit UserProfileConsumer,
                            // and a failed lookup only reaches ErrorLogConsumer.
                            ApiCaller.toObservable(UsersGet(userId)).map { arrayListOf(it) }
                                    .subscribe(UserProfileConsumer(error), ErrorLogConsumer)
                        } else if (attempt < 3) {
                            // делаем одну попытку отправить сообщение еще раз через 2 секунды
                            mainHandler.postDelayed({
                                // The resend keeps the same payload and flag but builds a new
                                // request, so it gets a new random value.
                                sendVoipMessage(userId, payload, needsProfile, attempt + 1)
                            }, 2000)
                        }
                    }
                })
                .execute()
    }

    /**
     * An empty list posts nothing, so the error is dropped without notice.
     */
    private class UserProfileConsumer(private val error: VKApiExecutionException) : Consumer<ArrayList<UserProfile>> {
        override fun accept(userProfiles: ArrayList<UserProfile>) {
            if (userProfiles.size > 0) {
                val userProfile = userProfiles[0]
                EventBus.getInstance().post(ProfileError(error, userProfile))
            }
        }
    }

    /**
     * Logs the failure only at debug level, and no event is posted.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            L.d(t)
        }
    }

    /**
     * Wraps engine errors for the tracker while keeping the underlying throwable as the cause.
     */
    class VoipException(message: String, cause: Throwable?) : Exception(message, cause)

    /** Asks the call in progress to hang up (posted on RxBus, e.g. by a notification action). */
    class HangupRequestEvent
}
