/*
 * Routes call audio between speaker, earpiece, wired headset and Bluetooth, driven by call-state
 * changes, explicit device or speaker requests, and headset-plug and Bluetooth events. Public
 * async methods post their work to a private background HandlerThread, where synchronized methods
 * run, while listener callbacks are posted to the main looper. DIALING, or CONVERSATION when the
 * mode is not yet MODE_IN_COMMUNICATION, saves the system mode, speakerphone and mic-mute
 * settings, starts headset and Bluetooth tracking and selects a preferred device; IDLE or release
 * restores those settings and quits the thread. Device changes funnel through selectAudioDevice
 * into updateAudioDeviceState, which reconciles the request with Bluetooth state, rebuilds the
 * available set, reports to the listener and applies speakerphone and proximity settings. After
 * release, async calls report an error and sync calls return early.
 */
package ru.ok.android.externcalls.sdk.audio.internal.impl1

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.KeyEvent
import java.util.EnumSet
import ru.ok.android.externcalls.sdk.audio.AudioDeviceSelector
import ru.ok.android.externcalls.sdk.audio.CallsAudioDeviceInfo
import ru.ok.android.externcalls.sdk.audio.CallsAudioManager
import ru.ok.android.externcalls.sdk.audio.CallsAudioManager.AudioDeviceInfoChangedEvent
import ru.ok.android.externcalls.sdk.audio.CallsAudioManager.AudioDeviceType
import ru.ok.android.externcalls.sdk.audio.CallsAudioManager.OnAudioDeviceInfoChangeListener
import ru.ok.android.externcalls.sdk.audio.CallsAudioManager.State
import ru.ok.android.externcalls.sdk.audio.Logger
import ru.ok.android.externcalls.sdk.audio.ProximityTracker
import ru.ok.android.externcalls.sdk.audio.VideoTracker

/**
 * Holds one call session's routing state: selectedDevice is the requested target, while
 * currentDeviceType is what has actually been applied to AudioManager.
 */
internal class CallsAudioManagerV1Impl(
    private val context: Context,
    private val proximityTracker: ProximityTracker,
    private val videoTracker: VideoTracker,
    private val audioDeviceSelector: AudioDeviceSelector,
    private val logger: Logger,
) : CallsAudioManager {
    /**
     * Receives this manager as a constructor argument; its state (HEADSET_AVAILABLE,
     * SCO_CONNECTING, SCO_CONNECTED and so on) is read by updateAudioDeviceState and
     * updateAvailableAudioDevices.
     */
    private val bluetoothManager: CallsBluetoothManager = CallsBluetoothManager(context, this, logger)
    private val headsetFilter: IntentFilter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
    /**
     * Passes the receiver itself along so onReceiveBroadcast can call abortBroadcast on it.
     */
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@CallsAudioManagerV1Impl.onReceiveBroadcast(this, intent)
        }
    }

    /**
     * Usually replaced wholesale by updateAvailableAudioDevices, but also cleared in
     * clearDeviceSelection and shrunk in place when Bluetooth fails; getAvailableAudioDevices
     * reads it without taking the lock.
     */
    @Volatile
    private var audioDevices: MutableSet<AudioDeviceType> = EnumSet.noneOf(AudioDeviceType::class.java)
    /**
     * The saved* values are meaningful only while savedPreviousState is true; savePreviousState
     * fills them once per session and restorePreviousAudioState writes them back.
     */
    private var savedAudioMode: Int = 0
    private var savedIsSpeakerPhoneOn: Boolean = false
    private var savedIsMicrophoneMute: Boolean = false
    private var savedPreviousState: Boolean = false

    /**
     * Written from the caller's thread and read inside the main-thread report block, hence
     * volatile.
     */
    @Volatile
    private var onAudioDeviceChangeListener: OnAudioDeviceInfoChangeListener? = null

    /**
     * Cached plug state, seeded from the hasWiredHeadset() query when tracking starts, then
     * updated by plug broadcasts and reset to false when tracking stops.
     */
    private var hasWiredHeadset = false
    private var registeredHeadsetReceiver = false

    /**
     * Last device delivered to the listener; the main-thread report block compares against it to
     * skip duplicate callbacks.
     */
    @Volatile
    private var reportedAudioDevice: AudioDeviceType = AudioDeviceType.NONE
    private var selectedDevice: AudioDeviceType = AudioDeviceType.NONE

    @Volatile
    private var currentDeviceType: AudioDeviceType = AudioDeviceType.NONE

    /**
     * Sticky flags: they are only ever OR-ed to true in setAudioDevice, so once the route has left
     * Bluetooth or the speaker they stay set for this instance, blocking automatic Bluetooth
     * selection and non-override speaker requests.
     */
    private var disabledBluetoothOnce = false
    private var disabledSpeakerOnce = false

    @Volatile
    private var isDestroyed: Boolean = false

    /**
     * Nulled by release; onCallStateChangedInternal and setAudioManagerModeSafe check it for null
     * before use.
     */
    private var audioManager: AudioManager?
    private val backgroundHandlerThread: HandlerThread = HandlerThread("CallsAudioManagerThread")
    private val backgroundHandler: Handler
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Devices without the telephony feature never get EARPIECE in the available set.
     */
    private val hasEarpiece: Boolean

    init {
        // The thread must be started before its looper is taken, since HandlerThread returns no
        // looper for a thread that is not alive.
        backgroundHandlerThread.start()
        backgroundHandler = Handler(backgroundHandlerThread.looper)
        audioManager = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        hasEarpiece = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        logger.v(LOG_TAG, "CAM is created")
    }

    /**
     * The destroyed check runs on the caller's thread; changeState checks again when the posted
     * block runs. onDone is invoked on the background thread, and onError only covers the
     * already-released case.
     */
    override fun changeStateAsync(
        state: State,
        onDone: (() -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        if (isDestroyed) {
            invokeOnErrorOnReleased(onError)
            return
        }
        backgroundHandler.post {
            changeState(state)
            onDone?.invoke()
        }
    }

    /**
     * Leaves reportedAudioDevice and the sticky disabled flags untouched, so the listener is not
     * told about the reset to NONE.
     */
    private fun clearDeviceSelection() {
        logger.v(LOG_TAG, "clearing device")
        currentDeviceType = AudioDeviceType.NONE
        selectedDevice = AudioDeviceType.NONE
        audioDevices.clear()
    }

    //used from outside

    @Synchronized
    fun hasBluetoothHeadset(profile: Int = BluetoothProfile.HEADSET): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return bluetoothAdapter.getProfileConnectionState(profile) == BluetoothProfile.STATE_CONNECTED
    }

    override fun hasBluetoothHeadsetAsync(
        onResult: (Boolean) -> Unit,
        onError: ((Throwable) -> Unit)?,
    ) {
        if (isDestroyed) {
            invokeOnErrorOnReleased(onError)
            return
        }
        backgroundHandler.post {
            onResult(hasBluetoothHeadset())
        }
    }

    /**
     * Live query of the audio system, unlike the cached hasWiredHeadset field; a USB audio device
     * also counts as a wired headset.
     */
    @Synchronized
    fun hasWiredHeadset(): Boolean {
        if (isDestroyed) {
            return false
        }
        val devices = audioManager!!.getDevices(AudioManager.GET_DEVICES_ALL)
        for (device in devices) {
            val type = device.type
            if (type == AudioDeviceInfo.TYPE_USB_DEVICE ||
                type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                type == AudioDeviceInfo.TYPE_WIRED_HEADSET
            )
                return true
        }
        return false
    }

    override fun hasWiredHeadsetAsync(
        onResult: (Boolean) -> Unit,
        onError: ((Throwable) -> Unit)?,
    ) {
        if (isDestroyed) {
            invokeOnErrorOnReleased(onError)
            return
        }
        backgroundHandler.post {
            onResult(hasWiredHeadset())
        }
    }

    /**
     * Reflects the route actually applied, not merely whether a headset is attached.
     */
    override fun isHeadsetConnected(): Boolean {
        return currentDeviceType.isHeadsetDevice()
    }

    /**
     * isDestroyed is set first so async callers fail fast; trackers and Bluetooth are stopped
     * before the saved audio state is restored, and audioManager is nulled only afterwards because
     * the restore uses it. Tasks still queued on the background looper are discarded by quit.
     */
    @Synchronized
    fun release() {
        if (isDestroyed) {
            return
        }

        logger.v(LOG_TAG, "release CAM")
        isDestroyed = true
        proximityTracker.stopTrackingProximity()
        stopTrackingHeadset()

        bluetoothManager.stop()
        clearDeviceSelection()

        restorePreviousAudioState()
        audioManager = null
        backgroundHandlerThread.quit()
    }

    override fun releaseAsync(onDone: (() -> Unit)?, onError: ((Throwable) -> Unit)?) {
        if (isDestroyed) {
            invokeOnErrorOnReleased(onError)
            return
        }
        backgroundHandler.post {
            release()
            onDone?.invoke()
        }
    }

    /**
     * Requesting the current device is a no-op. Leaving BLUETOOTH or SPEAKER_PHONE sets the
     * matching sticky flag, e.g. moving from SPEAKER_PHONE to EARPIECE makes a later
     * setSpeakerEnabled(true) without override fall back to the preferred device instead of the
     * speaker.
     */
    @Synchronized
    fun setAudioDevice(deviceType: AudioDeviceType) {
        logger.v(LOG_TAG, "requested $deviceType")
        if (isDestroyed) {
            return
        }
        if (deviceType == currentDeviceType) {
            return
        }
        disabledBluetoothOnce = disabledBluetoothOnce || currentDeviceType == AudioDeviceType.BLUETOOTH
        disabledSpeakerOnce = disabledSpeakerOnce || currentDeviceType == AudioDeviceType.SPEAKER_PHONE

        if (currentDeviceType == AudioDeviceType.NONE) {
            mute(false)
        }

        // NONE does not pass this check, so it leaves selectedDevice unchanged and only reaches
        // the mute branch below.
        if (deviceType.oneOf(
                AudioDeviceType.SPEAKER_PHONE,
                AudioDeviceType.WIRED_HEADSET,
                AudioDeviceType.EARPIECE,
                AudioDeviceType.BLUETOOTH
            )
        ) {
            selectAudioDevice(deviceType)
        }

        if (deviceType == AudioDeviceType.NONE) {
            mute(true)
        }
    }

    override fun setAudioDeviceAsync(
        audioDevice: CallsAudioDeviceInfo,
        onDone: (() -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        if (isDestroyed) {
            invokeOnErrorOnReleased(onError)
            return
        }
        backgroundHandler.post {
            setAudioDevice(audioDevice.deviceType)
            onDone?.invoke()
        }
    }

    override fun setAudioDeviceTypeAsync(
        audioDeviceType: AudioDeviceType,
        onDone: (() -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        if (isDestroyed) {
            invokeOnErrorOnReleased(onError)
            return
        }
        backgroundHandler.post {
            setAudioDevice(audioDeviceType)
            onDone?.invoke()
        }
    }

    /**
     * Resetting reportedAudioDevice to NONE makes the new listener receive the current device at
     * once; if the current device is NONE no callback fires because the values already match.
     */
    override fun setOnAudioDeviceChangeListener(
        listener: CallsAudioManager.OnAudioDeviceInfoChangeListener?,
    ) {
        if (isDestroyed) {
            return
        }
        onAudioDeviceChangeListener = listener
        reportedAudioDevice = AudioDeviceType.NONE
        reportAudioDeviceOnMainThread(currentDeviceType)
    }

    /**
     * Non-override form, so a speaker the user has switched away from before is not turned back
     * on.
     */
    fun setSpeakerEnabled(enabled: Boolean) {
        setSpeakerEnabled(enabled, false)
    }

    /**
     * The speaker is chosen only when enabled, not blocked by the sticky flag (unless overridden),
     * the route is EARPIECE or SPEAKER_PHONE, and the proximity tracker allows it. For example, on
     * BLUETOOTH a request to enable the speaker falls to the else branch; every other case,
     * including enabled = false, takes the selector's preferred device with forSpeaker true and
     * hasActiveCalls false.
     */
    @Synchronized
    fun setSpeakerEnabled(enabled: Boolean, override: Boolean) {
        logger.v(LOG_TAG, "requested speaker $enabled (${override})")
        if (isDestroyed) {
            return
        }
        if (enabled && (override || !disabledSpeakerOnce) && // explicit override or don't forbid
            currentDeviceType.oneOf(
                AudioDeviceType.EARPIECE,
                AudioDeviceType.SPEAKER_PHONE
            ) && // can disable non-default
            proximityTracker.canUseSpeaker()
        ) {
            selectAudioDevice(AudioDeviceType.SPEAKER_PHONE)
        } else {
            selectAudioDevice(getPreferredAudioDevice(true, false))
        }
    }

    override fun setSpeakerEnabledAsync(
        enabled: Boolean,
        override: Boolean,
        onDone: (() -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        if (isDestroyed) {
            invokeOnErrorOnReleased(onError)
            return
        }
        backgroundHandler.post {
            setSpeakerEnabled(enabled, override)
            onDone?.invoke()
        }
    }

    /**
     * Names are empty strings; order follows the enum's declaration order because the set is an
     * EnumSet.
     */
    override fun getAvailableAudioDevices(): List<CallsAudioDeviceInfo> {
        return audioDevices.map { CallsAudioDeviceInfo(it, "") }
    }

    override fun getCurrentDevice(): CallsAudioDeviceInfo {
        return CallsAudioDeviceInfo(currentDeviceType, "")
    }

    //internal

    // all audio changes will be called from here

    @Synchronized
    fun changeState(state: State) {
        if (isDestroyed) {
            return
        }
        logger.v(LOG_TAG, "requested $state")
        onCallStateChangedInternal(state)
    }

    /**
     * Delegates entirely to audioDeviceSelector with the current flags and available set; the
     * result may lie outside audioDevices, which selectAudioDevice only logs.
     */
    private fun getPreferredAudioDevice(
        forSpeaker: Boolean = true,
        hasActiveCalls: Boolean = true,
    ): AudioDeviceType {
        // Should we change this to one of available devices, or can we choose device not in the list?
        return audioDeviceSelector.selectPreferableDevice(
            forSpeaker,
            hasActiveCalls,
            hasWiredHeadset,
            hasEarpiece,
            disabledSpeakerOnce,
            disabledBluetoothOnce,
            audioDevices,
            currentDeviceType,
            videoTracker,
            proximityTracker
        )
    }

    private fun onReceiveBroadcast(receiver: BroadcastReceiver, intent: Intent) {
        logger.v(LOG_TAG, "CAM got $intent")
        // Plug intents carry state 1 for plugged and 0 for unplugged; other values are only
        // logged. The device state is refreshed first so the available set gains or loses
        // WIRED_HEADSET before a new device is chosen.
        if (Intent.ACTION_HEADSET_PLUG == intent.action) {
            val state = intent.getIntExtra("state", -1)
            if (state == 0 || state == 1) {
                hasWiredHeadset = state == 1
                updateAudioDeviceState()
                if (state == 0) {
                    // On unplug the preferred device is chosen with hasActiveCalls true, unlike
                    // the call-start path, which passes false.
                    selectAudioDevice(getPreferredAudioDevice(true, true))
                } else {
                    // new headset is connected, disable speaker
                    setSpeakerEnabled(false)
                }
            } else {
                logger.e(LOG_TAG, "unknown headset state received")
            }
        } else if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
            // Only key-up events for call, hook and play/pause keys are consumed; abortBroadcast
            // is wrapped so a failure is logged rather than propagated.
            val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            if (event != null && event.action == KeyEvent.ACTION_UP) {
                val key = event.keyCode
                if (key == KeyEvent.KEYCODE_CALL ||
                    key == KeyEvent.KEYCODE_ENDCALL ||
                    key == KeyEvent.KEYCODE_HEADSETHOOK ||
                    key == KeyEvent.KEYCODE_MEDIA_PLAY ||
                    key == KeyEvent.KEYCODE_MEDIA_PAUSE
                ) {
                    try {
                        receiver.abortBroadcast()
                    } catch (e: Exception) {
                        logger.e(LOG_TAG, "onReceiveBroadcast: failed to abort broadcast, e: $e")
                    }
                }
            }
        }
    }

    // report audio device to the listener
    private fun reportAudioDeviceOnMainThread(reportOnAudioDevice: AudioDeviceType) {
        // The duplicate check runs inside the posted block, so two queued posts of the same device
        // produce one callback: posting BLUETOOTH twice reports NONE to BLUETOOTH once, then
        // skips.
        mainHandler.post {
            logger.v(LOG_TAG, "reporting $reportOnAudioDevice")
            val listener = onAudioDeviceChangeListener
            if (reportedAudioDevice != reportOnAudioDevice && listener != null) {
                listener.onAudioDeviceChanged(
                    AudioDeviceInfoChangedEvent(
                        CallsAudioDeviceInfo(reportedAudioDevice, ""),
                        CallsAudioDeviceInfo(reportOnAudioDevice, "")
                    )
                )
                reportedAudioDevice = reportOnAudioDevice
            }
        }
    }

    // mute is not supported here
    private fun mute(mute: Boolean) {
    }

    // set state between calls
    private fun onCallStateChangedInternal(newState: State) {
        if (audioManager == null) {
            return
        }
        when (newState) {
            State.DIALING -> {
                // This is an outgoing call
                savePreviousState()
                startTrackingAudioDevices()
                // The device is selected before the mode switch, so routing is settled when
                // communication mode starts.
                selectAudioDevice(getPreferredAudioDevice(true, false))
                setAudioManagerModeSafe(AudioManager.MODE_IN_COMMUNICATION)
            }

            // An incoming call only asks for the speaker here; the full setup waits for
            // CONVERSATION.
            State.RINGING ->
                // this is an incoming call
                setSpeakerEnabled(true)

            State.CONVERSATION -> {
                // This is an answered call
                if (audioManager!!.mode != AudioManager.MODE_IN_COMMUNICATION) {
                    savePreviousState()
                    startTrackingAudioDevices()
                    selectAudioDevice(getPreferredAudioDevice(true, false))
                    setAudioManagerModeSafe(AudioManager.MODE_IN_COMMUNICATION)
                }
            }

            State.IDLE -> {
                release()
            }

            else -> {}
        }
    }

    /**
     * Failures to set the mode are logged and swallowed, so a call proceeds in whatever mode the
     * system kept.
     */
    private fun setAudioManagerModeSafe(mode: Int) {
        val audioManager = audioManager ?: return
        try {
            @SuppressLint("WrongConstant")
            audioManager.mode = mode
        } catch (t: Throwable) {
            logger.e(LOG_TAG, "Can't set audio manager mode", t)
        }
    }

    // save previous audio settings
    private fun savePreviousState() {
        // The flag is set before reading, so a repeated DIALING or CONVERSATION cannot overwrite
        // the pre-call values with in-call ones.
        if (savedPreviousState) {
            return
        }
        logger.v(LOG_TAG, "saving state")
        try {
            savedPreviousState = true
            savedAudioMode = audioManager!!.mode
            savedIsSpeakerPhoneOn = audioManager!!.isSpeakerphoneOn
            savedIsMicrophoneMute = audioManager!!.isMicrophoneMute
        } catch (e: Exception) {
            logger.e(LOG_TAG, "savePreviousState: failed", e)
        }
    }

    // return previous audio settings
    private fun restorePreviousAudioState() {
        if (!savedPreviousState) {
            return
        }
        logger.v(LOG_TAG, "restoring state")
        // The flag is cleared before writing, so a failing restore is attempted only once.
        savedPreviousState = false
        try {
            audioManager!!.mode = savedAudioMode
            audioManager!!.isSpeakerphoneOn = savedIsSpeakerPhoneOn
            audioManager!!.isMicrophoneMute = savedIsMicrophoneMute
        } catch (e: Exception) {
            logger.e(LOG_TAG, "restorePreviousAudioState: failed", e)
        }
    }

    // when we want to select audio device
    private fun selectAudioDevice(device: AudioDeviceType) {
        logger.v(LOG_TAG, "selecting $device")
        if (!audioDevices.contains(device)) {
            logger.e(LOG_TAG, "can't select $device from available $audioDevices")
        }
        selectedDevice = device
        updateAudioDeviceState()
    }

    // when we need to update audio status
    @Synchronized
    private fun updateAudioDeviceState() {
        logger.v(LOG_TAG, "updating device...")
        val bluetoothState = bluetoothManager.getState()
        if (bluetoothState.oneOf(
                CallsBluetoothManager.State.HEADSET_AVAILABLE,
                CallsBluetoothManager.State.HEADSET_UNAVAILABLE,
                CallsBluetoothManager.State.SCO_DISCONNECTING
            )
        ) {
            // only to correctly check for bluetooth
            bluetoothManager.updateDevice()
        }

        val newBluetoothState = bluetoothManager.getState()
        if (newBluetoothState == CallsBluetoothManager.State.HEADSET_UNAVAILABLE &&
            currentDeviceType == AudioDeviceType.BLUETOOTH
        ) {
            logger.v(LOG_TAG, "BT is down, reselect")
            // We need to select something new
            selectedDevice = getPreferredAudioDevice(false, false)
        }
        if (newBluetoothState == CallsBluetoothManager.State.HEADSET_AVAILABLE &&
            !disabledBluetoothOnce &&  // bluetooth was never switched off by the user
            selectedDevice != AudioDeviceType.WIRED_HEADSET // wired headset keeps priority
        ) {
            // new bluetooth appeared, so select it
            logger.v(LOG_TAG, "suddenly, BT. $selectedDevice -> BT")
            selectedDevice = AudioDeviceType.BLUETOOTH
        }

        updateAvailableAudioDevices()
        logger.v(LOG_TAG, "current selected device is $selectedDevice")

        var bluetoothFailed = false
        // SCO is started only from HEADSET_AVAILABLE; SCO_CONNECTING or SCO_CONNECTED counts as
        // success, and any other state, a false result or an exception marks Bluetooth as failed.
        if (selectedDevice == AudioDeviceType.BLUETOOTH) {
            if (newBluetoothState == CallsBluetoothManager.State.HEADSET_AVAILABLE) {
                try {
                    if (!bluetoothManager.startScoAudio()) {
                        bluetoothFailed = true
                    }
                } catch (e: Exception) {
                    bluetoothFailed = true
                }
            } else if (!newBluetoothState.oneOf(
                    CallsBluetoothManager.State.SCO_CONNECTED,
                    CallsBluetoothManager.State.SCO_CONNECTING
                )
            ) {
                bluetoothFailed = true
            }
        } else {
            // With NONE selected, an active SCO link is left alone; any other non-Bluetooth
            // selection stops it and refreshes the Bluetooth state.
            if (selectedDevice != AudioDeviceType.NONE &&
                newBluetoothState.oneOf(
                    CallsBluetoothManager.State.SCO_CONNECTED,
                    CallsBluetoothManager.State.SCO_CONNECTING
                )
            ) {
                bluetoothManager.stopScoAudio()
                bluetoothManager.updateDevice()
            }
        }
        if (bluetoothFailed) {
            logger.v(LOG_TAG, "BT failed, reselect")
            // Bluetooth is removed after the set was rebuilt, so the selector sees only the
            // remaining devices when choosing a fallback.
            audioDevices.remove(AudioDeviceType.BLUETOOTH)
            // bluetooth failed, select something else
            selectedDevice = getPreferredAudioDevice(forSpeaker = false)
            logger.e(
                LOG_TAG,
                "failed to start bluetooth, so selected other preferred device: $selectedDevice"
            )
        }
        // we always report selected to UI, even when audio device is not changed
        reportAudioDeviceOnMainThread(selectedDevice)

        // now report to audio system
        if (currentDeviceType != selectedDevice) {
            setAudioDeviceInternal(selectedDevice)
        }
    }

    /**
     * Example: Bluetooth HEADSET_AVAILABLE, no wired headset, telephony present gives {BLUETOOTH,
     * EARPIECE, SPEAKER_PHONE}; SPEAKER_PHONE is always included.
     */
    private fun updateAvailableAudioDevices() {
        logger.v(LOG_TAG, "updating available devices")
        val newAudioDevices = EnumSet.noneOf(AudioDeviceType::class.java)

        val bluetoothState = bluetoothManager.getState()
        if (bluetoothState.oneOf(
                CallsBluetoothManager.State.SCO_CONNECTED,
                CallsBluetoothManager.State.SCO_CONNECTING,
                CallsBluetoothManager.State.HEADSET_AVAILABLE
            )
        ) {
            newAudioDevices.add(AudioDeviceType.BLUETOOTH)
        }

        // Add only one of them.
        if (hasWiredHeadset) {
            newAudioDevices.add(AudioDeviceType.WIRED_HEADSET)
        } else if (hasEarpiece) {
            newAudioDevices.add(AudioDeviceType.EARPIECE)
        }
        newAudioDevices.add(AudioDeviceType.SPEAKER_PHONE)
        audioDevices = newAudioDevices
        logger.v(LOG_TAG, "updated devices: $newAudioDevices")
    }

    /**
     * Only SPEAKER_PHONE turns speakerphone on; BLUETOOTH, WIRED_HEADSET, EARPIECE and NONE all
     * turn it off, and the property is written only when it differs.
     */
    private fun setAudioDeviceInternal(device: AudioDeviceType) {
        logger.v(LOG_TAG, "setting $device")
        if (isDestroyed) {
            return
        }
        currentDeviceType = device
        val speakerOn = device == AudioDeviceType.SPEAKER_PHONE

        if (audioManager!!.isSpeakerphoneOn != speakerOn) {
            audioManager!!.isSpeakerphoneOn = speakerOn
        }
        updateProximityTrackingState(speakerOn)
    }

    /**
     * Proximity tracking runs only on earpiece-style routing: e.g. EARPIECE with no wired headset
     * starts it, while Bluetooth, a plugged headset or the speaker stop it.
     */
    private fun updateProximityTrackingState(speakerOn: Boolean) {
        val disableProximity =
            currentDeviceType == AudioDeviceType.BLUETOOTH || hasWiredHeadset || speakerOn
        logger.v(LOG_TAG, "proximity disabled? $disableProximity, speaker? $speakerOn")
        if (disableProximity) {
            proximityTracker.stopTrackingProximity()
        } else {
            proximityTracker.startTrackingProximity()
        }
    }

    /**
     * Order matters: selection is cleared, the wired state is read and the receiver registered,
     * Bluetooth is started, and only then is the route computed from those inputs.
     */
    private fun startTrackingAudioDevices() {
        logger.v(LOG_TAG, "start tracking devices")
        clearDeviceSelection()
        startTrackingHeadset()
        bluetoothManager.start()
        updateAudioDeviceState()
    }

    /**
     * The registration flag makes repeated starts harmless; because ACTION_HEADSET_PLUG is a
     * sticky broadcast, registering also delivers the last plug intent to onReceiveBroadcast.
     */
    private fun startTrackingHeadset() {
        if (!registeredHeadsetReceiver) {
            logger.v(LOG_TAG, "start tracking headset")
            registeredHeadsetReceiver = true
            hasWiredHeadset = hasWiredHeadset()
            context.registerReceiver(headsetReceiver, headsetFilter)
        }
    }

    /**
     * hasWiredHeadset is reset even when no receiver was registered.
     */
    private fun stopTrackingHeadset() {
        if (registeredHeadsetReceiver) {
            logger.v(LOG_TAG, "stop tracking headset")
            registeredHeadsetReceiver = false
            context.unregisterReceiver(headsetReceiver)
        }
        hasWiredHeadset = false
    }

    //by bluetooth
    internal fun updateAudioDeviceStateAsync() {
        backgroundHandler.post {
            updateAudioDeviceState()
        }
    }

    /**
     * Gives every async entry point the same RuntimeException once this instance is released.
     */
    private fun invokeOnErrorOnReleased(onError: ((Throwable) -> Unit)?) {
        onError?.invoke(RuntimeException("CallsAudioManager is released"))
    }

    private companion object {
        private const val LOG_TAG = "CallsAudioManager"
    }
}
