package com.vk.libvideo.pip

import android.os.Build
import com.vk.eventbus.RxBus
import com.vk.libvideo.autoplay.VideoAutoPlay

/**
 * Where the picture-in-picture player stands: none, starting with a video, open, or closing.
 * The PiP screen reports that it opened, which goes on the app's bus as [PipOpenedEvent].
 */
object VideoPipStateHolder {

    enum class State { NONE, STARTING, ACTIVE, DESTROYING }

    object PipOpenedEvent

    var state: State = State.NONE
        private set

    var currentAutoPlay: VideoAutoPlay? = null
        private set

    fun isAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isActive(): Boolean = state == State.ACTIVE

    fun isStarting(): Boolean = state == State.STARTING

    /** A video is handed to PiP; the screen that opens it calls [onOpened]. */
    fun start(autoPlay: VideoAutoPlay) {
        currentAutoPlay = autoPlay
        state = State.STARTING
    }

    fun onOpened() {
        state = State.ACTIVE
        RxBus.instance().send(PipOpenedEvent)
    }

    fun onClosed() {
        state = State.NONE
        currentAutoPlay = null
    }
}
