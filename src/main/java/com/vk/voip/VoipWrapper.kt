/*
 * Connects the app to the native Voip2 call engine. It creates and configures the engine lazily
 * under a lock, turns app actions such as calling, answering, muting, video, camera switching and
 * masks into engine calls, and passes engine callbacks on to the VoipAppBinding. Signaling is
 * JSON. The engine hands outgoing messages to SendVoipMsg, which adds fields and sends them
 * through the binding's messageSender. Incoming messages enter readIncomingMessage, are filtered,
 * and are either handled here (type "vk") or fed back to the engine through ReadVoipMsg. Sets
 * keyed by sessionGuid remember per-call capabilities, and setVoipAppBinding must run before
 * anything else because the binding is lateinit.
 */
package com.vk.voip

import android.content.Context
import android.content.res.Resources
import android.view.TextureView
import java.io.InputStream
import java.util.Locale
import ru.pelraro.voip2.Types
import ru.pelraro.voip2.Types.DeviceStatus
import ru.pelraro.voip2.Types.DeviceType
import ru.pelraro.voip2.Types.MaskLoadStatus
import ru.pelraro.voip2.Types.MouseTap
import ru.pelraro.voip2.Types.SessionEvent
import ru.pelraro.voip2.Types.SnapRecordingStatus
import ru.pelraro.voip2.Types.ViewArea
import ru.pelraro.voip2.Types.VoipIncomingMsg
import ru.pelraro.voip2.Types.VoipOutgoingMsg
import ru.pelraro.voip2.Voip2
import ru.pelraro.voip2.VoipException2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Plays both engine roles at once: initialization registers this object as observer and as
 * connection, so every engine callback and every outgoing signaling message lands here.
 */
object VoipWrapper : Voip2.Observer, Voip2.VoipConnection {

    /**
     * Session GUIDs whose peer sent support_video_request in an invite or accept. Filled by
     * processMessage and read by isVideoRequested, always while holding the set's own monitor.
     */
    private val videoRequestSessions = mutableSetOf<String>()
    /**
     * Session GUIDs whose peer set support_video_orientation inside the payload of an invite or
     * accept. Read by hasOrientationSupport.
     */
    private val orientationSupportSessions = mutableSetOf<String>()
    /**
     * Session GUIDs of invites with video=true, both sent (prepareOutgoing) and received
     * (processMessage). A later outgoing decline for such a session is marked with video=true.
     */
    private val videoSessions = mutableSetOf<String>()

    /**
     * Both flags are constant true. They are advertised in every outgoing invite or accept, and
     * they gate the video-request and orientation steps, so those checks never short-circuit.
     */
    val isVideoRequestSupported = true
    val isVideoOrientationSupported = true

    /**
     * Must be set through setVoipAppBinding before initialization, sending or any engine callback;
     * until then any access throws UninitializedPropertyAccessException.
     */
    private lateinit var voipAppBinding: VoipAppBinding

    /**
     * Null until initializeLocked creates the engine, and set back to null when Init throws. The
     * many voip!! calls rely on ensureReady or initialization having run first.
     */
    private var voip: Voip2? = null
    /**
     * Caller details taken from incoming invite messages, keyed by user id. SessionEvent reads
     * them with !! on an incoming invite event, so the invite message must have been processed
     * before that event.
     */
    private val peerInfo = mutableMapOf<Int, PeerInfo>()

    /**
     * Only setState writes this. Any state other than Initialized makes initializeLocked try
     * again, including NativeLibraryLoadFailure.
     */
    private var state = State.Initial
    /**
     * True only after an enumeration found at least one camera; while false, initCameras queries
     * the engine again on every call.
     */
    private var camerasInitialized = false
    /**
     * Number of capture devices from the last enumeration. It is public to read, but only
     * initCameras writes it.
     */
    var cameraCount = 0
        private set
    /**
     * Camera device uids in engine index order: initCameras counts down and inserts each at
     * position 0, so entry i holds device i.
     */
    private val camUids = ArrayList<String>()
    /**
     * Before selectCamera, this is the wanted facing. After it, it is overwritten with whether the
     * chosen uid contains "front". It is also sent to peers as the mirroring flag.
     */
    private var useFrontCamera = true

    /**
     * 0 means no user; hasCurrentUser requires a positive id. setCurrentUser changes this only
     * once the engine is Initialized.
     */
    private var currentUserId = 0
    /**
     * Session GUID of the last accept this side sent. An incoming "handled by another instance"
     * decline for it is dropped by shouldReadMessage.
     */
    private var outgoingSessionGuid: String = ""
    /**
     * Session GUID of the last invite this side sent. Only a ringing message for this session
     * triggers onRemoteRinging.
     */
    private var incomingSessionGuid = ""
    /**
     * Session GUIDs this side declined as busy. Later "handled by another instance" declines for
     * them are dropped. Guarded by the object monitor.
     */
    private val declinedBusySettings = mutableSetOf<String>()
    /**
     * msg_hash values of processed incoming messages. A message whose non-blank hash is already
     * here counts as a duplicate. Entries are never removed.
     */
    private val msgHashes = mutableSetOf<String>()

    /**
     * Action waiting for the mask renderer to report ready. It is run once and cleared on success,
     * and cleared without running on any failure report.
     */
    private var maskCallback: (() -> Unit)? = null
    /**
     * True while a model init request is outstanding, so initMaskEngine does not ask the engine
     * twice. Cleared by any render status and by a failed model status.
     */
    private var maskModelInited = false
    /**
     * Once true, initMaskEngine runs its callback at once instead of waiting for an engine
     * callback.
     */
    private var maskRenderInited = false

    /**
     * initLock serializes engine creation, and cameraLock serializes camera enumeration and
     * selection. Other state is guarded by the object monitor or by each set's own monitor.
     */
    private val initLock = Any()
    private val cameraLock = Any()

    /**
     * Sequence number in the android_msg_id of each outgoing message, formatted as
     * "<currentUserId>_<n>". Incremented under the object monitor.
     */
    private var messageId = 0

    /**
     * Snapshot of an invite's caller fields. sex equal to 1 maps to isFemale, and a missing first
     * name becomes "UNKNOWN".
     */
    data class PeerInfo(
        val uid: Int,
        val firstName: String,
        val lastName: String,
        val photoMax: String,
        val isFemale: Boolean
    )

    /**
     * App-side sound slots. configureSounds asks the binding's soundResolver for each slot and
     * maps it to the matching engine sound event.
     */
    enum class SoundEvent {
        IncomingCall, HangupByError, HangupLocal, HangupRemote, HangupHandledByAnotherInstance,
        HangupRemoteBusy, CallHold, WaitingForAccept, WaitingForAcceptConfirmed,
        Reconnecting, Connecting, Connected
    }

    /**
     * Initialized is the only state in which ensureReady lets engine calls through. A failed Init
     * reverts to Initial, and engine exceptions set NativeLibraryLoadFailure.
     */
    enum class State {
        Initial, NativeLibraryLoadFailure, NativeCrash, Initialized
    }


    /**
     * Also attaches the binding to VoipLog, so log output goes through it from this point on.
     */
    fun setVoipAppBinding(voipAppBinding: VoipAppBinding) {
        this.voipAppBinding = voipAppBinding
        VoipLog.attach(voipAppBinding)
    }

    /**
     * Fetched from the binding's provider on every access rather than cached.
     */
    private val context: Context get() = voipAppBinding.contextProvider()

    private fun setState(newState: State) {
        state = newState
    }

    /**
     * Feeds both the log path given to Create and buildLogConfig; while it returns an empty
     * string, buildLogConfig also yields an empty string.
     */
    private fun getLogPath(): String {
        return ""
    }

    /**
     * Public entry point that ensures the engine is running. It returns true at once when already
     * Initialized and otherwise attempts a full setup.
     */
    fun initialize2(): Boolean {
        return initializeLocked()
    }

    /**
     * Builds the engine's JSON log options, putting the path in place of %s. An empty path gives
     * an empty string instead of JSON.
     */
    private fun buildLogConfig(): String {
        val logPath = getLogPath()
        if (logPath.isEmpty()) return ""
        return String.format(
            "{" +
                    "\"logMode\":\"1\"," +
                    "\"logPath\":\"%s\"," +
                    "\"rtpDumpMode\":\"1\"," +
                    "\"apmFileTrace\":\"voip.apm\"" +
                    "}", logPath
        )
    }

    /**
     * Holds initLock for the whole setup, so concurrent callers (UI actions, incoming messages,
     * engine callbacks through ensureReady) cannot create two engines. The order is Create, Init,
     * crash dumps, engine options, observer registration, sounds, masks, and only then
     * Initialized. Sounds and masks use voip directly, so they must come after Create succeeds.
     */
    private fun initializeLocked(): Boolean {
        synchronized(initLock) {
            VoipLog.d(LOG_TAG, "initialize() currentState=$state")
            if (state == State.Initialized) {
                return true
            }

            try {
                val t1 = System.currentTimeMillis()
                // Create can throw VoipException2.CreateError, which the outer handler treats as a
                // native library load failure.
                voip = Voip2.Create(context, getLogPath(), "calls.voip.example", buildLogConfig(), null)
                try {
                    // If Init throws, the half-made engine is destroyed and the state goes back to
                    // Initial, so the next ensureReady starts over from Create.
                    voip?.Init()
                } catch (t: Exception) {
                    VoipLog.e(LOG_TAG, "Failed to initialize VOIP", t)
                    Voip2.Destroy()
                    voip = null
                    setState(State.Initial)
                    return false
                }

                // Crash dump files are gathered from the context only after Init succeeds, then
                // handed to VoipUtils.
                val crashDumps = Voip2.GetCrashDumpFiles(context)

                VoipUtils.handleCrashDumps(crashDumps)
                voip?.DisableAutomaticSpeakerphoneModeChange()
                voip?.DisableVideoShutdownOnLowBandwidth()
                // From here on, this object receives SessionEvent, SendVoipMsg and every other
                // engine callback.
                voip?.RegisterObservers(this, this)
                voip?.EnableRtpDump(false)
                voip?.DisableIceConfigurationRequest()

                // Both steps run before the state becomes Initialized, so they call the engine
                // directly and not through ensureReady.
                configureSounds()
                initMaskEngine()
                setState(State.Initialized)
                val t2 = System.currentTimeMillis()
                VoipLog.d(LOG_TAG, "Voip initialization took: ${t2 - t1} ms.")
            } catch (ex: VoipException2.CreateError) {
                setState(State.NativeLibraryLoadFailure)
                VoipLog.e(LOG_TAG, "Failed to initialize VOIP", ex)
                return false
            } catch (e: Voip2.VoipException) {
                VoipLog.e(LOG_TAG, "Failed to initialize VOIP", e)
                setState(State.NativeLibraryLoadFailure)
                return false
            }
            return true
        }
    }

    /**
     * Loads the mask model at most once at a time and defers the callback until
     * MaskRenderInitStatusChanged reports the renderer ready. Each call replaces any pending
     * callback, so only the latest one runs. For example, two applyMask calls before the renderer
     * is ready load only the second mask. Once the renderer is ready, callbacks run immediately.
     */
    fun initMaskEngine(callback: (() -> Unit)? = null) {
        maskCallback = callback
        if (!maskRenderInited) {
            if (!maskModelInited) {
                maskModelInited = true
                voip?.InitMaskEngine(voipAppBinding.maskEnginePathProvider())
            }
        } else {
            maskCallback?.invoke()
        }
    }

    /**
     * The big view gets preview disabled and layout type 0; the thumbnail gets preview solo and
     * layout type 1. Both are registered with the engine, and nothing happens while the engine is
     * null.
     */
    fun attachWindows(wndBig: TextureView, wndThumb: TextureView) {
        val settings = Voip2.WindowSettings()
        val thumbSettings = Voip2.WindowSettings()

        settings._previewDisable = true
        settings._layoutParams[0]._layoutType = 0
        thumbSettings._previewSolo = true
        thumbSettings._layoutParams[0]._layoutType = 1

        voip?.WindowAdd(wndBig, settings)
        voip?.WindowAdd(wndThumb, thumbSettings)
    }

    /**
     * Unregisters the same TextureView instances that attachWindows added; nothing happens while
     * the engine is null.
     */
    fun detachWindows(wndBig: TextureView, wndThumb: TextureView) {
        voip?.WindowRemove(wndBig)
        voip?.WindowRemove(wndThumb)
    }

    /**
     * ensureReady initializes the engine on demand and syncs the account. The call is dropped when
     * initialization fails or there is no positive user id. Outgoing audio is enabled before the
     * call starts, and loudspeaker mode is switched off afterwards.
     */
    fun startCall(peerId: Int) {
        VoipLog.d(LOG_TAG, "startCall peerId=$peerId")
        if (!ensureReady()) {
            VoipLog.w(LOG_TAG, "User is not logged in or initialization failed, ignoring startCall")
            return
        }
        voip!!.EnableOutgoingAudio(true)
        voip!!.CallStart(peerId.toString())
        voip!!.SetLoudspeakerMode(false)
    }

    /**
     * LoadMask runs only once the mask renderer is ready, possibly later than this call. Mask info
     * goes to the peer only with a non-zero user id and a non-blank session GUID, and a null
     * maskId is sent as an empty string.
     */
    fun applyMask(userId: Int, sessionGuid: String, maskId: String?, maskPath: String?) {
        initMaskEngine { voip!!.LoadMask(maskPath) }
        if (userId != 0 && sessionGuid.isNotBlank())
            sendMaskInfo(userId, sessionGuid, maskId ?: "")
    }

    /**
     * Same readiness gate as startCall. Loudspeaker mode is switched off after the accept.
     */
    fun acceptCall(peerId: Int) {
        VoipLog.d(LOG_TAG, "acceptCall peerId=$peerId")
        if (!ensureReady()) {
            VoipLog.w(LOG_TAG, "User is not logged in or initialization failed, ignoring acceptCall")
            return
        }
        voip!!.CallAccept(peerId.toString())
        voip!!.SetLoudspeakerMode(false)
    }

    /**
     * isBusy is forwarded to the engine's decline. With hangup=true the call is also stopped; with
     * hangup=false only the decline is sent.
     */
    fun declineOrHang(peerId: Int, isBusy: Boolean = false, hangup: Boolean = true) {
        VoipLog.d(LOG_TAG, "declineOrHang peerId=$peerId")
        if (!ensureReady()) {
            VoipLog.w(LOG_TAG, "User is not logged in or initialization failed, ignoring declineOrHang")
            return
        }

        voip!!.CallDecline(peerId.toString(), isBusy)
        if (hangup) {
            voip!!.CallStop()
        }
    }

    /**
     * Mute is the inverse of the enabled flag.
     */
    fun setMicEnabled(isEnabled: Boolean) {
        voip?.SetDeviceMute(DeviceType.AudioRecording, !isEnabled)
    }

    /**
     * A camera is selected before outgoing video is enabled, so the engine has a capture device.
     * Before initialization, selection is skipped, but the video flag is still passed on if an
     * engine exists.
     */
    fun setVideoEnabled(isEnabled: Boolean) {
        if (isEnabled && state == State.Initialized)
            selectCamera()
        voip?.EnableOutgoingVideo(isEnabled)
    }

    fun setLoudspeaker(isEnabled: Boolean) {
        voip?.SetLoudspeakerMode(isEnabled)
    }

    /**
     * A failed model init clears the pending flag and drops the callback, so the next
     * initMaskEngine requests the model again. Success changes nothing here; the callback waits
     * for the render status.
     */
    override fun MaskModelInitStatusChanged(modelReady: Boolean, infoStr: String) {
        VoipLog.d(LOG_TAG, "MaskModelInitStatusChanged($modelReady, $infoStr)")
        if (!modelReady) {
            maskModelInited = false
            maskCallback = null
        }
    }

    /**
     * Any render status ends the outstanding model request. If ready, the renderer is marked
     * initialized and the pending callback runs once. If not ready, the callback is dropped, and
     * the next initMaskEngine starts a new model request because maskRenderInited stays false.
     */
    override fun MaskRenderInitStatusChanged(renderReady: Boolean) {
        VoipLog.d(LOG_TAG, "MaskRenderInitStatusChanged($renderReady)")
        maskModelInited = false
        if (renderReady) {
            maskRenderInited = true
            maskCallback?.invoke()
            maskCallback = null
        } else {
            maskCallback = null
        }
    }

    /**
     * Engine-produced signaling. The buffer is parsed as JSON, and user_id is read as a string and
     * converted to Int as the recipient. The message is then enriched, sent through the binding,
     * and recorded in session state after sending. Any parse, key or conversion error is logged
     * and the message is dropped.
     */
    override fun SendVoipMsg(from: String?, voipOutgoingMsg: VoipOutgoingMsg?, buf: ByteArray?, i: Int) {
        VoipLog.d(LOG_TAG, "SendVoipMsg from: $from, voipOutgoingMsg=$voipOutgoingMsg, msgIdx=$i")
        if (!ensureReady()) {
            return
        }

        try {
            val json = JSONObject(VoipUtils.bytesToString(buf))
            val userIdTo = json.getString(USER_ID_KEY).toInt()
            prepareOutgoing(json)
            sendMessage(userIdTo, json, isInvite(json))
            recordSessionState(json)
        } catch (e: Exception) {
            VoipLog.e(LOG_TAG, "SendVoipMsg failed e=$e, data = $buf", e)
        }
    }

    /**
     * Invites and accepts advertise both support flags: the video-request flag at top level, and
     * the orientation flag inside the payload (created if absent). Video invites are remembered so
     * a later decline of the same session carries video=true. Every message not of type "vk" also
     * gets the current device orientation and mirroring in its payload.
     */
    private fun prepareOutgoing(json: JSONObject) {
        val isInvite = isInvite(json)
        val isAccept = isAccept(json)
        if (isInvite || isAccept) {
            json.put(SUPPORT_VIDEO_REQUEST_KEY, isVideoRequestSupported)
            getPayload(json).put(SUPPORT_VIDEO_ORIENTATION_KEY, isVideoOrientationSupported)
        }

        val sessionGuid = json.optString(SESSION_GUID_KEY)
        if (isInvite && hasVideo(json)) synchronized(videoSessions) {
            videoSessions.add(sessionGuid)
        }
        if (isDecline(json) && isVideoSession(sessionGuid)) {
            json.put(VIDEO_KEY, true)
        }
        if (!isVkMessage(json)) setPayloadOrientation(json, voipAppBinding.orientationProvider())
    }

    /**
     * Runs after sending. An own accept sets outgoingSessionGuid, an own invite sets
     * incomingSessionGuid, and an own busy decline adds its session to declinedBusySettings.
     */
    private fun recordSessionState(jsonPayloadToSend: JSONObject) {
        if (jsonPayloadToSend.optString(TYPE_KEY) == ACCEPT_TYPE)
            outgoingSessionGuid = jsonPayloadToSend.optString(SESSION_GUID_KEY)

        if (jsonPayloadToSend.optString(TYPE_KEY) == INVITE_TYPE)
            incomingSessionGuid = jsonPayloadToSend.optString(SESSION_GUID_KEY)

        if (jsonPayloadToSend.optString(TYPE_KEY) == DECLINE_TYPE && jsonPayloadToSend.optString(SUBTYPE_KEY) == BUSY_SUBTYPE) {
            synchronized(this) {
                declinedBusySettings.add(jsonPayloadToSend.optString(SESSION_GUID_KEY))
            }
            VoipLog.d(LOG_TAG, "VoipInOut: added to declinedBusySettings : ${jsonPayloadToSend.optString(
                SESSION_GUID_KEY)}")
        }
    }

    /**
     * The whole read holds the object monitor, so incoming messages are handled one at a time
     * against consistent hash and decline sets. processMessage sees the message first. Only when
     * it returns false is the message wrapped in a one-element JSON array and handed to the
     * engine. Any exception is logged and the message is dropped.
     */
    fun readIncomingMessage(data: JSONObject, source: String) {
        synchronized(this) {
            if (!ensureReady()) {
                VoipLog.w(LOG_TAG, "User is not logged in or initialization failed, ignoring incoming message")
                return
            }

            try {
                if (shouldReadMessage(data)) {
                    VoipLog.d(LOG_TAG, "VoipInOut: reading incoming message from $source:  $data=data")
                    if (!processMessage(data)) {
                        val array = JSONArray()
                        array.put(data)
                        voip!!.ReadVoipMsg(
                            VoipIncomingMsg.Native_Incoming_msg, array.toString().toByteArray(), null
                        )
                    }
                }
            } catch (e: Exception) {
                VoipLog.e(LOG_TAG, "ReadVoipMsg failed e=$e, data = $data", e)
            }
        }
    }

    /**
     * Drops messages already seen by hash. Also drops "handled by another instance" declines for a
     * session this side accepted or declined as busy, so such a decline never reaches the engine
     * for those sessions.
     */
    private fun shouldReadMessage(json: JSONObject): Boolean {
        if (isDuplicateMessage(json)) {
            return false
        }

        if (json.optString(TYPE_KEY) == DECLINE_TYPE && json.optString(SUBTYPE_KEY) == HANDLED_BY_ANOTHER_INSTANCE) {
            val sessionGuid = json.optString(SESSION_GUID_KEY)

            if (sessionGuid == outgoingSessionGuid) {
                return false
            }

            synchronized(this) {
                if (declinedBusySettings.contains(sessionGuid)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * A message without msg_hash is never a duplicate. The nested synchronized(this) re-enters the
     * monitor already held by readIncomingMessage.
     */
    private fun isDuplicateMessage(json: JSONObject): Boolean {
        val hash = getMessageHash(json)

        synchronized(this) {
            return hash.isNotBlank() && msgHashes.contains(hash)
        }
    }

    private fun getMessageHash(jsonData: JSONObject): String {
        return jsonData.optString(MSG_HASH_KEY, "")
    }

    /**
     * @return true если сообщение было распознано и обработано как специальное сообщение протокола.
     */
    private fun processMessage(json: JSONObject): Boolean {
        // Each flag reads "type" through get, so a message without "type" throws here;
        // readIncomingMessage catches it, and the message never reaches the engine.
        val isInvite = isInvite(json)
        val isRinging = isRinging(json)
        val isAccept = isAccept(json)
        val hasVideo = hasVideo(json)

        // For an invite, user_id is read with getInt and throws when missing, which ends
        // processing before any sets are updated.
        if (isInvite) {
            val userId = json.getInt(USER_ID_KEY)
            val firstName = json.optString(FIRST_NAME_KEY, "UNKNOWN")
            val lastName = json.optString(LAST_NAME_KEY, "")
            val photoMax = json.optString(PHOTO_MAX_KEY, "")
            val isFemale = json.optInt(SEX_KEY, 0) == 1

            peerInfo[userId] = PeerInfo(userId, firstName, lastName, photoMax, isFemale)

            // Builds a separate copy through a string round trip. The original keeps its type and
            // hash for the later steps and for the engine. The copy, retyped to ringing and
            // without a hash, goes back to the caller as an immediate reply.
            val json = JSONObject(json.toString())
            json.put(TYPE_KEY, RINGING_TYPE)
            json.remove(MSG_HASH_KEY)

            sendMessage(userId, json, false)
        }

        if (isRinging) {
            val sessionGuid = json.optString(SESSION_GUID_KEY)
            // Only a ringing message for the invite this side last sent is reported.
            if (incomingSessionGuid == sessionGuid) voipAppBinding.onRemoteRinging()
        }

        val hash = getMessageHash(json)
        val sessionGuid = json.optString(SESSION_GUID_KEY, "")

        val supportVideoRequest = json.optBoolean(SUPPORT_VIDEO_REQUEST_KEY)
        // Read from the nested payload; false when the payload or the flag is absent.
        val supportVideoOrientation = json.has(PAYLOAD_KEY)
                && json.getJSONObject(PAYLOAD_KEY).optBoolean(SUPPORT_VIDEO_ORIENTATION_KEY, false)

        if ((isInvite || isAccept) && isVideoRequestSupported
            && supportVideoRequest && sessionGuid.isNotBlank()
        ) synchronized(videoRequestSessions) {
            videoRequestSessions.add(sessionGuid)
        }

        if ((isInvite || isAccept)
            && isVideoOrientationSupported
            && supportVideoOrientation
            && sessionGuid.isNotBlank()
        ) synchronized(orientationSupportSessions) {
            orientationSupportSessions.add(sessionGuid)
        }

        if (isInvite && hasVideo) synchronized(videoSessions) {
            videoSessions.add(sessionGuid)
        }

        // The hash is recorded only after the message is processed, so only a second arrival
        // counts as a duplicate.
        if (hash.isNotBlank()) {
            synchronized(this) {
                msgHashes.add(hash)
            }
        }

        val androidKey = json.optString(ANDROID_MSG_ID_KEY)
        if (androidKey.isNotEmpty())
            VoipLog.d(LOG_TAG, "voipAndroid: VOIP_RECEIVED $androidKey")

        // Any message with a payload reports the remote orientation in degrees. For example,
        // "landscapeRight" with mirroring true gives -90, and a missing or unknown name gives 0.
        if (json.has(PAYLOAD_KEY) && isVideoOrientationSupported) {
            val userId = json.optInt(USER_ID_KEY)
            val orientation = json.getJSONObject(PAYLOAD_KEY).optString(VK_ORIENTATION_KEY)
            val mirrored = json.getJSONObject(PAYLOAD_KEY).optBoolean(MIRRORING_KEY)
            val degrees = orientationToDegrees(orientation, mirrored)
            voipAppBinding.onRemoteOrientationChanged(userId, sessionGuid, degrees)
        }

        // Messages of type "vk" are fully handled here and never reach the engine. Subtypes other
        // than these two have no effect beyond the orientation step above.
        if (isVkMessage(json)) {
            if (json.optString(SUBTYPE_KEY) == DECLINE_VIDEO_REQUEST) {
                val userId = json.optInt(USER_ID_KEY)
                voipAppBinding.onVideoRequestDeclined(userId, sessionGuid)
            }

            if (json.optString(SUBTYPE_KEY) == MASK_INFO && json.has(PAYLOAD_KEY)) {
                val userId = json.optInt(USER_ID_KEY)
                val maskId = json.getJSONObject(PAYLOAD_KEY).optString(MASK_ID_KEY)
                voipAppBinding.onMaskInfo(userId, sessionGuid, maskId)
            }
            return true
        }
        return false
    }

    /**
     * True only for sessions whose peer sent support_video_request.
     */
    fun isVideoRequested(sessionGuid: String): Boolean {
        return isVideoRequestSupported && synchronized(videoRequestSessions) {
            videoRequestSessions.contains(sessionGuid)
        }
    }

    /**
     * True only for sessions whose peer set support_video_orientation in an invite or accept.
     */
    fun hasOrientationSupport(sessionGuid: String): Boolean {
        return isVideoOrientationSupported && synchronized(orientationSupportSessions) {
            orientationSupportSessions.contains(sessionGuid)
        }
    }

    /**
     * True for sessions whose invite, sent or received, had video=true.
     */
    fun isVideoSession(sessionGuid: String): Boolean {
        return synchronized(videoSessions) {
            videoSessions.contains(sessionGuid)
        }
    }

    /**
     * Goes straight to sendMessage without prepareOutgoing, so it carries no payload; on the
     * receiving side processMessage turns it into onVideoRequestDeclined.
     */
    fun sendDeclineVideoRequest(userId: Int, sessionGuid: String) {
        val json = JSONObject()
        json.put(TYPE_KEY, VK_TYPE)
        json.put(SUBTYPE_KEY, DECLINE_VIDEO_REQUEST)
        json.put(USER_ID_KEY, userId)
        json.put(SESSION_GUID_KEY, sessionGuid)
        sendMessage(userId, json, false)
    }

    /**
     * The payload carries the orientation name and the current mirroring flag; the receiver turns
     * them back into degrees with orientationToDegrees.
     */
    fun sendChangeOrientation(userId: Int, sessionGuid: String, orientation: Int) {
        if (isVideoOrientationSupported) {
            val json = JSONObject()
            json.put(TYPE_KEY, VK_TYPE)
            json.put(SUBTYPE_KEY, CHANGE_ORIENTATION)
            json.put(USER_ID_KEY, userId)
            json.put(SESSION_GUID_KEY, sessionGuid)
            setPayloadOrientation(json, orientation)
            sendMessage(userId, json, false)
        }
    }

    /**
     * The mask id travels inside the payload, and the receiver's processMessage reports it through
     * onMaskInfo.
     */
    fun sendMaskInfo(userId: Int, sessionGuid: String, maskId: String) {
        val json = JSONObject()
        json.put(TYPE_KEY, VK_TYPE)
        json.put(SUBTYPE_KEY, MASK_INFO)
        json.put(USER_ID_KEY, userId)
        json.put(SESSION_GUID_KEY, sessionGuid)
        getPayload(json).put(MASK_ID_KEY, maskId)
        sendMessage(userId, json, false)
    }

    /**
     * Сообщаем собеседнику, что звонок свёрнут
     */
    fun sendCallMinimized(userId: Int, sessionGuid: String) {
        // Carries only type, subtype, user and session, with no payload.
        val json = JSONObject()
        json.put(TYPE_KEY, VK_TYPE)
        json.put(SUBTYPE_KEY, CALL_MINIMIZED)
        json.put(USER_ID_KEY, userId)
        json.put(SESSION_GUID_KEY, sessionGuid)
        sendMessage(userId, json, false)
    }

    /**
     * Creates the payload if needed and overwrites orientation and mirroring. Mirroring reflects
     * useFrontCamera at the time of sending.
     */
    fun setPayloadOrientation(jsonData: JSONObject, orientation: Int) {
        if (isVideoOrientationSupported) {
            val payload = getPayload(jsonData)
            payload.put(VK_ORIENTATION_KEY, orientationToString(orientation))
            payload.put(MIRRORING_KEY, useFrontCamera)
        }
    }

    /**
     * Returns the live nested object, so writes to the result change jsonData itself.
     */
    fun getPayload(jsonData: JSONObject): JSONObject {
        if (!jsonData.has(PAYLOAD_KEY)) jsonData.put(PAYLOAD_KEY, JSONObject())
        return jsonData.getJSONObject(PAYLOAD_KEY)
    }

    /**
     * Converts a peer's orientation name to degrees. When the front flag is set, the two landscape
     * values swap sign: "landscapeLeft" is -90 normally and 90 when front. Portrait names keep 0
     * and 180, and unknown names give 0.
     */
    fun orientationToDegrees(orientation: String, front: Boolean): Int {
        return if (!front) {
            when (orientation) {
                "portrait" -> 0
                "landscapeRight" -> 90
                "portraitUpsideDown" -> 180
                "landscapeLeft" -> -90
                else -> 0
            }
        } else {
            when (orientation) {
                "portrait" -> 0
                "landscapeRight" -> -90
                "portraitUpsideDown" -> 180
                "landscapeLeft" -> 90
                else -> 0
            }
        }
    }

    /**
     * Unmirrored inverse of orientationToDegrees. Any angle other than 0, 90, 180 or -90 (270, for
     * example) becomes "portrait".
     */
    fun orientationToString(orientation: Int): String {
        return when (orientation) {
            0 -> "portrait"
            90 -> "landscapeRight"
            180 -> "portraitUpsideDown"
            -90 -> "landscapeLeft"
            else -> "portrait"
        }
    }

    /**
     * The id is stamped and the counter advanced under the monitor, so concurrent senders get
     * distinct ids. For example, user 42 with counter 7 gives "42_7" and the next message gets 8.
     * Any existing android_msg_id is overwritten, including the one copied into a ringing reply.
     * The binding is called outside the lock.
     */
    private fun sendMessage(userId: Int, jsonPayload: JSONObject, isInvite: Boolean) {
        synchronized(this) {
            VoipLog.d(LOG_TAG, "voipAndroid: VOIP_SENDING $currentUserId" + "_$messageId")
            jsonPayload.put(ANDROID_MSG_ID_KEY, "${currentUserId}_$messageId")
            messageId++
        }

        VoipLog.d(LOG_TAG, "VoipInOut: SendingVoipMsg: jsonPayload = $jsonPayload")
        voipAppBinding.messageSender(userId, jsonPayload, isInvite)
    }

    /**
     * These use JSONObject.get, which throws JSONException when "type" is absent; hasVideo uses
     * optBoolean and gives false instead.
     */
    private fun isInvite(json: JSONObject): Boolean = json[TYPE_KEY] == INVITE_TYPE
    private fun isRinging(json: JSONObject): Boolean = json[TYPE_KEY] == RINGING_TYPE
    private fun isAccept(json: JSONObject): Boolean = json[TYPE_KEY] == ACCEPT_TYPE
    private fun isDecline(json: JSONObject): Boolean = json[TYPE_KEY] == DECLINE_TYPE
    private fun isVkMessage(json: JSONObject): Boolean = json[TYPE_KEY] == VK_TYPE
    private fun hasVideo(json: JSONObject): Boolean = json.optBoolean(VIDEO_KEY)

    /**
     * Turns engine session events into binding callbacks. peerIdStr is parsed as a decimal user
     * id, matching how calls are started with peerId.toString().
     */
    override fun SessionEvent(
        account: String?,
        peerIdStr: String?,
        param: String?,
        sessionEvent: SessionEvent?
    ) {
        VoipLog.d(
            LOG_TAG,
            ":::: SessionEvent: account=$account, peerId=$peerIdStr, param=$param, sessionEvent=$sessionEvent"
        )

        val peerId = Integer.parseInt(peerIdStr)
        var isTimeout = false

        // Relies on the numeric order of engine event codes. Codes from remote decline (inclusive)
        // up to local busy (exclusive) count as a closed call. Within that range, remote busy sets
        // isBusy, and codes from no-accept timeout through reconnect timeout set isTimeout.
        if (sessionEvent != null &&
            sessionEvent.get() >= SessionEvent.SE_CLOSED_BY_REMOTE_DECLINE.get() &&
            sessionEvent.get() < SessionEvent.SE_CLOSED_BY_LOCAL_BUSY.get()
        ) {
            val isBusy = sessionEvent.get() == SessionEvent.SE_CLOSED_BY_REMOTE_BUSY.get()
            isTimeout = sessionEvent.get() >= SessionEvent.SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_REMOTE.get()
                    && sessionEvent.get() <= SessionEvent.SE_CLOSED_BY_TIMEOUT_RECONNECT.get()
            voipAppBinding.onCallClosed(
                peerId,
                isBusy,
                isTimeout
            )
            return
        }

        when (sessionEvent) {
            // Requires peerInfo from the matching invite message; the !! throws if the invite was
            // not processed first.
            SessionEvent.SE_INCOMING_INVITE_AUDIO -> {
                val peer = peerInfo[peerId]!!
                voipAppBinding.onIncomingCall(peerId, peer, param, false)
            }
            SessionEvent.SE_INCOMING_INVITE_VIDEO -> {
                val peer = peerInfo[peerId]!!
                voipAppBinding.onIncomingCall(peerId, peer, param, true)
            }
            SessionEvent.SE_OUTGOING_ACCEPTED_AUDIO -> {
                voipAppBinding.onOutgoingCallAccepted(
                    peerId,
                    false
                )
            }
            SessionEvent.SE_OUTGOING_ACCEPTED_VIDEO -> {
                voipAppBinding.onOutgoingCallAccepted(
                    peerId,
                    true
                )
            }
            SessionEvent.SE_INCOMING_CONF_PEERS_UPDATED -> {
                voipAppBinding.onConfPeersUpdated(peerId, param)
            }
            SessionEvent.SE_REMOTE_CAM_ON -> {
                voipAppBinding.onRemoteCameraChanged(
                    true
                )
            }
            SessionEvent.SE_REMOTE_CAM_OFF -> {
                voipAppBinding.onRemoteCameraChanged(
                    false
                )
            }
            SessionEvent.SE_CONNECTED -> {
                VoipLog.d(LOG_TAG, "voipAndroid: CONNECTED")
                voipAppBinding.onConnectionChanged(
                    peerId,
                    true
                )
            }
            SessionEvent.SE_DISCONNECTED -> {
                VoipLog.d(LOG_TAG, "voipAndroid: DISCONNECTED")
                voipAppBinding.onConnectionChanged(
                    peerId,
                    false
                )
            }
            SessionEvent.SE_OUTGOING_STARTED_AUDIO -> {
                voipAppBinding.onOutgoingCallStarted(
                    peerId,
                    param,
                    false
                )
            }
            SessionEvent.SE_OUTGOING_STARTED_VIDEO -> {
                voipAppBinding.onOutgoingCallStarted(
                    peerId,
                    param,
                    true
                )
            }
            SessionEvent.SE_CONNECTED_EXT_AUDIO_RELAY, SessionEvent.SE_CONNECTED_EXT_VIDEO_RELAY -> {
                voipAppBinding.onRelayConnected(
                    peerId,
                    param
                )
            }
            // The short authentication string is forwarded only when the engine returns a
            // non-empty one.
            SessionEvent.SE_CIPHER_ENABLED -> {
                val sas = voip!!.GetCipherSAS(peerIdStr)
                if (!sas.isNullOrEmpty() && !isTimeout) {
                    voipAppBinding.onCipherEnabled(peerId, sas)
                }
            }
            // Quality is forwarded as level 1 for bad, 2 for audio ok and 3 for audio and video
            // ok.
            SessionEvent.SE_QUALITY_BAD -> {
                voipAppBinding.onCallQuality(
                    peerId,
                    param,
                    1
                )
            }
            SessionEvent.SE_QUALITY_AUDIO_OK -> {
                voipAppBinding.onCallQuality(
                    peerId,
                    param,
                    2
                )
            }
            SessionEvent.SE_QUALITY_AUDIO_VIDEO_OK -> {
                voipAppBinding.onCallQuality(
                    peerId,
                    param,
                    3
                )
            }
            else -> {}
        }
    }

    override fun VideoDeviceCapabilityChanged(
        cameraUid: String?,
        capability: Voip2.VideoDeviceCapability?
    ) {
        VoipLog.d(
            LOG_TAG,
            "VideoDeviceCapability camera_uid=$cameraUid, capability.canFlash=${capability?.canFlash}, capability.flashOn=${capability?.flashOn}, capability.flashAuto=${capability?.flashAuto}"
        )
    }

    override fun MissedCall(account: String?, userId: String?, param: String?, time: Long) {
        VoipLog.d(LOG_TAG, "MissedCall: account=$account, userId=$userId")
    }

    override fun FirstFramePreviewForSnapReady(data: ByteArray?, imageW: Int, imageH: Int) {
    }

    override fun RenderMouseTap(type: String?, mouseTap: MouseTap?, area: ViewArea?) {
        VoipLog.d(LOG_TAG, "RenderMouseTap: type=$type, mouseTap=$mouseTap")
    }

    /**
     * Notifies the binding with the reason and returns false to the engine.
     */
    override fun InternalCrashOccurred(reason: String?): Boolean {
        VoipLog.d(LOG_TAG, "OnInternalCrashOccurred reason=$reason")
        voipAppBinding.onInternalCrash("VOIP Internal crash with reason: $reason")
        return false
    }

    override fun DeviceListChange(deviceType: DeviceType?) {
        VoipLog.d(LOG_TAG, "DeviceListChanged deviceType=$deviceType")
    }

    override fun VideoStreamChanged(s: String?, b: Boolean) {
        VoipLog.d(LOG_TAG, "VideoStreamChanged: s=$s, b=$b")
    }

    /**
     * A start failure on any device type is reported as a device error, and handling stops there.
     * Otherwise, only capture devices update the local camera state: on for Started or Resumed,
     * off for every other status.
     */
    override fun DeviceStatusChanged(deviceType: DeviceType?, deviceStatus: DeviceStatus?) {
        VoipLog.d(LOG_TAG, "DeviceStatusChanged: deviceType=$deviceType, deviceStatus=$deviceStatus")

        if (deviceStatus == DeviceStatus.DeviceStatus_Stopped_StartFail) {
            VoipLog.w(LOG_TAG, "DeviceError status=$deviceStatus")
            voipAppBinding.onDeviceError()
            return
        }

        if (deviceType == DeviceType.VideoCapturing) {
            voipAppBinding.onLocalCameraChanged(
                deviceStatus == DeviceStatus.DeviceStatus_Started ||
                        deviceStatus == DeviceStatus.DeviceStatus_Resumed
            )
        }
    }

    override fun MinimalBandwidthModeStateChanged(minimalModeEnabled: Boolean) {
        VoipLog.d(
            LOG_TAG,
            "MinimalBandwidthModeStateChanged minimalModeEnabled=$minimalModeEnabled"
        )
    }

    /**
     * The engine's speakerphone state is passed on, including changes this class triggers through
     * SetLoudspeakerMode.
     */
    override fun AudioDeviceSpeakerphoneChanged(speakerphoneOn: Boolean) {
        VoipLog.d(LOG_TAG, "AudioDeviceSpeakerphoneChanged speakerphoneOn=$speakerphoneOn")
        voipAppBinding.onSpeakerphoneChanged(
            speakerphoneOn
        )
    }

    override fun FrameSizeChanged(ratio: Float) {
        VoipLog.d(LOG_TAG, "FrameSizeChanged ratio=$ratio")
    }

    override fun SnapRecordingStatusChanged(
        s: String?,
        snapRecordingStatus: SnapRecordingStatus?,
        i: Int,
        i1: Int,
        p6: ByteArray?
    ) {
        VoipLog.d(
            LOG_TAG,
            "onSnapRecordingStatusChanged, fileName=$s, snapRecordingStatus=$snapRecordingStatus height=$i1"
        )
    }

    override fun StillImageReady(data: ByteArray?, width: Int, height: Int) {
        VoipLog.d(LOG_TAG, "StillImageReady, imageSize=${data?.size}, w=$width, h=$height")
    }

    override fun MaskLoadStatusChanged(s: String?, maskLoadStatus: MaskLoadStatus?) {
        VoipLog.d(LOG_TAG, "MaskLoadStatusChanged($s, $maskLoadStatus)")
    }

    override fun AudioDeviceMuteChange(deviceType: DeviceType?, mute: Boolean) {
        VoipLog.d(LOG_TAG, "AudioDeviceMuteChanged deviceType=$deviceType, mute=$mute")
    }

    override fun AudioDeviceVolumeChange(deviceType: DeviceType?, value: Float) {
        VoipLog.d(LOG_TAG, "AudioDeviceVolumeChanged deviceType=$deviceType, value=$value")
        // Only playback volume is stored; other device types are just logged.
        if (deviceType == DeviceType.AudioPlayback) VoipViewModel.playbackVolume = value
    }

    override fun InterruptByGsmCall(started: Boolean) {
        VoipLog.d(LOG_TAG, "InterruptByGsmCall started=$started")
    }

    override fun FaceDetectorResultChanged(i: Int) {
        VoipLog.d(LOG_TAG, "FaceDetectorResultChanged")
    }

    /**
     * Each slot's sound comes from the binding's soundResolver. Only the incoming call sound gets
     * a two-entry loop pattern (1000 then 500); every other sound passes null, so its pattern
     * length is 0.
     */
    private fun configureSounds() {
        val pattern = LongArray(2) { if (it == 0) 1000 else 500 }
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.IncomingCall), Types.SoundEvent.SoundEvent_IncomingInvite, pattern)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.HangupByError), Types.SoundEvent.SoundEvent_HangupByError, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.HangupLocal), Types.SoundEvent.SoundEvent_HangupLocal, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.HangupHandledByAnotherInstance), Types.SoundEvent.SoundEvent_HangupHandledByAnotherInstance, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.HangupRemote), Types.SoundEvent.SoundEvent_HangupRemote, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.CallHold), Types.SoundEvent.SoundEvent_Hold, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.HangupRemoteBusy), Types.SoundEvent.SoundEvent_HangupRemoteBusy, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.WaitingForAccept), Types.SoundEvent.SoundEvent_WaitingForAccept, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.WaitingForAcceptConfirmed), Types.SoundEvent.SoundEvent_WaitingForAccept_Confirmed, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.Connected), Types.SoundEvent.SoundEvent_Connected, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.Connecting), Types.SoundEvent.SoundEvent_Connecting, null)
        loadSystemSound(context.resources, voipAppBinding.soundResolver(VoipWrapper.SoundEvent.Reconnecting), Types.SoundEvent.SoundEvent_Reconnecting, null)
    }

    /**
     * [desc] либо id raw-ресурса, либо URI звукового файла
     */
    private fun loadSystemSound(
        resources: Resources,
        desc: String,
        sound: Types.SoundEvent,
        loopPattern: LongArray?
    ) {
        // A numeric desc is a raw resource id, and a non-numeric, non-empty desc is a file URI. An
        // empty desc sets nothing.
        val resId = desc.toIntOrNull()
        if (resId == null && !desc.isEmpty()) {
            voip!!.SetSystemSoundFileUri(sound, desc, loopPattern, loopPattern?.size ?: 0)
        } else if (resId != null) {
            // The whole resource is read into a buffer sized by available() and handed to the
            // engine; a zero-size resource is skipped. Load errors are logged, not rethrown. The
            // stream is always closed, and errors on close are ignored.
            var stream: InputStream? = null
            try {
                stream = resources.openRawResource(resId)
                val soundSize = stream!!.available()
                if (soundSize > 0) {
                    val soundBuf = ByteArray(soundSize)
                    stream.read(soundBuf, 0, soundSize)
                    voip!!.SetSystemSound(
                        sound,
                        soundBuf,
                        soundBuf.size,
                        loopPattern,
                        loopPattern?.size ?: 0
                    )
                }
            } catch (t: Throwable) {
                VoipLog.e(LOG_TAG, "Failed to load sounds: " + t.toString(), t)
            } finally {
                try {
                    stream?.close()
                } catch (t: Exception) {
                }
            }
        }
    }

    /** Whether the camera now chosen (or preferred, before one is chosen) is the front one. */
    fun isFrontCamera(): Boolean = useFrontCamera

    /** Whether the engine runs and finds a camera to send video from. */
    fun isCameraAvailable(): Boolean = synchronized(cameraLock) { voip != null && initCameras() }

    /**
     * Flips the preference and reselects. selectCamera may flip it back if the chosen uid does not
     * contain "front".
     */
    fun toggleCamera() {
        useFrontCamera = !useFrontCamera
        selectCamera()
    }

    /**
     * A front preference with two or more cameras picks index 1; anything else picks index 0.
     * useFrontCamera is then recomputed from the uid text, with case ignored. For example, uids
     * ["cam_back","cam_front"] with front preferred give index 1 and stay true, while a single
     * "cam_back" gives index 0 and false.
     */
    fun selectCamera(): Boolean {
        synchronized(cameraLock) {
            if (!initCameras()) {
                VoipLog.w(LOG_TAG, "Failed to open camera!")
                return false
            }
            val cameraIndex: Int = if (useFrontCamera && cameraCount > 1) 1 else 0
            useFrontCamera = camUids[cameraIndex].lowercase(Locale.getDefault())
                .contains("front")
            voip!!.SetDevice(DeviceType.VideoCapturing, camUids[cameraIndex])
        }
        return true
    }

    /**
     * Callers hold cameraLock. Enumeration happens once per successful result; finding zero
     * cameras leaves the flag false, so the next call asks the engine again. Needs a non-null
     * engine.
     */
    private fun initCameras(): Boolean {
        if (camerasInitialized) {
            return true
        }
        cameraCount = voip!!.GetDevicesNumber(DeviceType.VideoCapturing)
        camUids.clear()
        if (cameraCount > 0) {
            for (i in cameraCount - 1 downTo 0) {
                val info = voip!!.GetDevice(DeviceType.VideoCapturing, i)
                camUids.add(0, info._devUid)
                VoipLog.d(LOG_TAG, "Camera num: " + i + " NAME=" + info._devName + " UUID=" + info._devUid)
            }
        }
        camerasInitialized = cameraCount > 0
        VoipLog.d(LOG_TAG, "Cam initialized, cam count = $cameraCount")
        return cameraCount > 0
    }

    /**
     * Every gated action and message path starts here. It initializes the engine if needed, syncs
     * the account with the binding's current user id, and requires that id to be positive.
     */
    private fun ensureReady(): Boolean {
        if (!initialize2()) {
            VoipLog.d(LOG_TAG, "ensureInitializedAndHaveUser: ensureInitialized returned FALSE")
            return false
        }
        setCurrentUser(voipAppBinding.currentUserIdProvider())
        return hasCurrentUser()
    }

    /**
     * SetAccount is called only when the id changes on an initialized engine. Switching to 0 also
     * calls SetAccount with "0", after which hasCurrentUser is false.
     */
    private fun setCurrentUser(userId: Int) {
        if (state == State.Initialized && currentUserId != userId) {
            VoipLog.d(LOG_TAG, "setCurrentUser $userId")
            voip!!.SetAccount(userId.toString(), Types.AccountType.AccountType_Native)
            currentUserId = userId
        }
    }

    private fun hasCurrentUser() = currentUserId > 0

    private const val LOG_TAG = "VoipWrapper"

    /**
     * Field names and type and subtype values used in the signaling JSON. Messages of type "vk"
     * are handled by processMessage rather than the engine.
     */
    private const val USER_ID_KEY = "user_id"
    private const val FIRST_NAME_KEY = "first_name"
    private const val LAST_NAME_KEY = "last_name"
    private const val PHOTO_MAX_KEY = "photo_max"
    private const val SEX_KEY = "sex"
    private const val VK_TYPE = "vk"
    private const val TYPE_KEY = "type"
    private const val SUBTYPE_KEY = "subtype"
    private const val INVITE_TYPE = "invite"
    private const val ACCEPT_TYPE = "accept"
    private const val DECLINE_TYPE = "decline"
    private const val RINGING_TYPE = "ringing"
    private const val SIGNALING_DATA_KEY = "signaling_data"
    private const val ICE_CONFIGURATION_KEY = "ice_configuration"
    private const val SESSION_GUID_KEY = "sessionGuid"
    private const val CLIENT_GUID_KEY = "client_guid"
    private const val VIDEO_KEY = "video"
    private const val HANDLED_BY_ANOTHER_INSTANCE = "handled_by_another_instance"
    private const val BUSY_SUBTYPE = "busy"
    private const val MASK_INFO = "vk_mask_info"
    private const val CALL_MINIMIZED = "vk_call_minimized"
    private const val MASK_ID_KEY = "mask_id"
    private const val PAYLOAD_KEY = "vk_payload"
    private const val VK_ORIENTATION_KEY = "orientation"
    private const val MIRRORING_KEY = "mirroring"
    private const val CHANGE_ORIENTATION = "vk_change_orientation"
    private const val SUPPORT_VIDEO_ORIENTATION_KEY = "support_video_orientation"
    private const val MSG_HASH_KEY = "msg_hash"
    private const val SUPPORT_VIDEO_REQUEST_KEY = "support_video_request"
    private const val DECLINE_VIDEO_REQUEST = "vk_decline_video_request"
    private const val ANDROID_MSG_ID_KEY = "android_msg_id"
}
