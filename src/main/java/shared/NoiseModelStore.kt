package shared

import org.json.JSONObject
import java.io.Closeable
import java.io.File

/**
 * The noise suppression models on the device, in [dir]: each model is a file "NAME.model" with
 * its settings in "NAME.json" ({"mode": .., "level": .., "frame_length": .., "priority": ..,
 * "config": {..}}); "call_config.json" holds the settings for calls, which win over a model's
 * own, and "force_by_default" in it.
 */
class NoiseModelStore(private val dir: File) {

    class ModelInfo(
        val file: File,
        /** The model's own settings for calls as JSON text, "" when it has none. */
        val config: String,
    )

    /**
     * A model in use: the file stays in place until the session is closed.
     */
    class ModelSession(
        val model: ModelInfo?,
        val modeId: Int,
        val levelId: Int,
        val frameLength: Int,
        private val store: NoiseModelStore,
    ) : Closeable {
        override fun close() {
            store.release(this)
        }
    }

    private val open = HashSet<ModelSession>()

    /** The model of the highest priority, or null when there is none. */
    @Synchronized
    fun findBestModel(): ModelSession? {
        val best = dir.listFiles { f -> f.isFile && f.name.endsWith(".model") }.orEmpty()
            .mapNotNull { file -> settingsOf(file)?.let { file to it } }
            .maxByOrNull { it.second.optInt("priority") } ?: return null
        val settings = best.second
        val session = ModelSession(
            model = ModelInfo(best.first, settings.optJSONObject("config")?.toString() ?: ""),
            modeId = settings.optInt("mode"),
            levelId = settings.optInt("level"),
            frameLength = settings.optInt("frame_length"),
            store = this,
        )
        open.add(session)
        return session
    }

    /** The settings for calls, null when there are none. */
    fun getConfig(): String? = callConfig()?.optJSONObject("config")?.toString()

    fun isForceByDefault(): Boolean = callConfig()?.optBoolean("force_by_default") ?: false

    @Synchronized
    fun isInUse(): Boolean = open.isNotEmpty()

    @Synchronized
    private fun release(session: ModelSession) {
        open.remove(session)
    }

    private fun callConfig(): JSONObject? {
        val file = File(dir, "call_config.json")
        return if (file.isFile) JSONObject(file.readText()) else null
    }

    private fun settingsOf(model: File): JSONObject? {
        val file = File(model.parentFile, model.name.removeSuffix(".model") + ".json")
        return if (file.isFile) JSONObject(file.readText()) else null
    }
}
