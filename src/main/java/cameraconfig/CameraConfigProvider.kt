package cameraconfig

import com.vk.dto.stories.entities.StoryCameraMode

/** What the story camera of this build offers. */
object CameraConfigProvider {
    private val config = CameraConfig(StoryCameraMode.entries)

    fun getConfig(): CameraConfig = config

    class CameraConfig(private val modes: List<StoryCameraMode>) {
        fun getAvailableModes(): List<StoryCameraMode> = modes
    }
}
