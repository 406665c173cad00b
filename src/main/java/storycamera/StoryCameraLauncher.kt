package storycamera

import android.content.Context
import com.vk.dto.stories.entities.StoryCameraMode
import com.vk.storycamera.builder.StoryCameraBuilder

/** Opens the app's camera (StoryCameraBuilder) for a story, a clip or a live stream, in its mode, from the screen [ref] and its button [source]. */
class StoryCameraLauncher(private val ref: String, private val source: String) {
    private var availableModes: List<StoryCameraMode> = StoryCameraMode.entries
    private var startMode: StoryCameraMode = StoryCameraMode.STORY

    fun setHiddenModes(hidden: List<StoryCameraMode>) = apply { availableModes = availableModes - hidden.toSet() }

    fun setAvailableModes(modes: List<StoryCameraMode>) = apply { availableModes = modes }

    fun setStartMode(mode: StoryCameraMode) = apply { startMode = mode }

    fun launch(context: Context) {
        val mode = if (startMode in availableModes) startMode else availableModes.first()
        StoryCameraBuilder(ref, source).setModes(listOf(mode)).start(context)
    }

    companion object {
        const val EXTRA_REF = "ref"
        const val EXTRA_SOURCE = "source"
    }
}
