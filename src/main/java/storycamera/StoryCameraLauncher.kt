package storycamera

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import com.vk.dto.stories.entities.StoryCameraMode

/** Opens the camera for a story, a clip or a live stream, from the screen [ref] and its button [source]. */
class StoryCameraLauncher(private val ref: String, private val source: String) {
    private var availableModes: List<StoryCameraMode> = StoryCameraMode.entries
    private var startMode: StoryCameraMode = StoryCameraMode.STORY

    fun setHiddenModes(hidden: List<StoryCameraMode>) = apply { availableModes = availableModes - hidden.toSet() }

    fun setAvailableModes(modes: List<StoryCameraMode>) = apply { availableModes = modes }

    fun setStartMode(mode: StoryCameraMode) = apply { startMode = mode }

    fun launch(context: Context) {
        val mode = if (startMode in availableModes) startMode else availableModes.first()
        val action = if (mode == StoryCameraMode.STORY) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE
        context.startActivity(
            Intent(action)
                .putExtra(EXTRA_MODE, mode.name)
                .putExtra(EXTRA_REF, ref)
                .putExtra(EXTRA_SOURCE, source)
        )
    }

    companion object {
        const val EXTRA_MODE = "story_camera_mode"
        const val EXTRA_REF = "ref"
        const val EXTRA_SOURCE = "source"
    }
}
