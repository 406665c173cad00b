package com.vk.libvideo.pip

import android.os.Build
import com.vk.eventbus.RxBus
import com.vk.libvideo.autoplay.VideoAutoPlay

/**
 * Where the picture-in-picture player stands: none, starting with a video, open, or closing.
 * The PiP screen reports that it opened, which goes on the app's bus as [PipOpenedEvent].
 */
object VideoPipStateHolder {

    enum class State { NONE, STARTING, ACTIVE, DRAWN, DESTROYING }

    /** What the holder tells the bus of the PiP window. */
    interface Event

    object PipOpenedEvent : Event

    object LastFrameEvent

    object CloseEvent

    var state: State = State.NONE
        private set

    var currentAutoPlay: VideoAutoPlay? = null
        private set

    fun isAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isActive(): Boolean = state == State.ACTIVE || state == State.DRAWN

    fun isStarting(): Boolean = state == State.STARTING

    /** A video is handed to PiP; the screen that opens it calls [onOpened]. */
    fun start(autoPlay: VideoAutoPlay) {
        currentAutoPlay = autoPlay
        state = State.STARTING
    }

    fun onOpened() {
        state = State.ACTIVE
        RxBus.instance().send(PipOpenedEvent)
        xsna.EventBus.getInstance().post(PipOpenedEvent)
    }

    /** Closes the PiP window that plays now, if one does. */
    fun closePip() {
        if (isActive()) RxBus.instance().send(CloseEvent)
    }

    fun onClosed() {
        state = State.NONE
        currentAutoPlay = null
    }

    val isPipEnabled: Boolean
        get() = isAvailable()

    fun isEnabled(): Boolean = isPipEnabled

    val isInPipMode: Boolean
        get() = state == State.ACTIVE || state == State.DRAWN

    val pipState: State
        get() = state

    /** The player the open window plays, as the PiP screen drives it. */
    var pipAutoPlay: autoplay.AutoPlay? = null
        private set

    private var pipWorking = true

    fun getIsPipWorking(): Boolean = pipWorking

    fun setIsPipWorking(working: Boolean) {
        pipWorking = working
    }

    fun setCurrentAutoPlay(autoPlay: autoplay.AutoPlay?) {
        pipAutoPlay = autoPlay
    }

    fun setPipState(newState: State) {
        when (newState) {
            State.ACTIVE -> onOpened()
            State.NONE -> onClosed()
            else -> state = newState
        }
    }
}
