package com.vk.im.ui.camera

import com.vk.im.engine.models.camera.CameraState

/**
 * The mode of the last capture the messenger's camera sent, so that the camera opens in it again.
 */
object CameraStateHolder {
    @Volatile
    private var state: CameraState? = null

    @JvmStatic
    fun set(state: CameraState) {
        this.state = state
    }

    @JvmStatic
    fun get(): CameraState? = state
}
