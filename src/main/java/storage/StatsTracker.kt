package storage

import android.content.Context
import com.vk.core.serialize.Serializer
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Keeps statistics that wait to be sent, by key: the latest value put under a key replaces the
 * earlier one. Each value is written to the store's folder in the background, so what is written
 * is the value as it is by then; [get] gives back the value put, or the one written before.
 */
object StatsTracker {
    private val values = ConcurrentHashMap<String, Serializer.StreamParcelable>()
    private val writer = Executors.newSingleThreadExecutor { r -> Thread(r, "stats-tracker").apply { isDaemon = true } }

    @Volatile
    private var dir: File? = null

    fun init(context: Context) {
        dir = File(context.filesDir, "stats_tracker").apply { mkdirs() }
    }

    fun put(key: String, value: Serializer.StreamParcelable) {
        values[key] = value
        writer.execute {
            val folder = dir ?: return@execute
            file(folder, key).writeBytes(Serializer.toBytes(value))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Serializer.StreamParcelable> get(key: String): T? {
        values[key]?.let { return it as T }
        val folder = dir ?: return null
        val file = file(folder, key)
        if (!file.exists()) return null
        return Serializer.fromBytes<T>(file.readBytes(), StatsTracker::class.java.classLoader)
    }

    /** Emits the value under the key, or fails with NoSuchElementException when there is none. */
    fun <T : Serializer.StreamParcelable> getSingle(key: String): Single<T> =
        Single.fromCallable { get<T>(key) ?: throw NoSuchElementException(key) }

    /** Waits until what was put so far is written. */
    fun flush() {
        writer.submit {}.get()
    }

    private fun file(folder: File, key: String) = File(folder, key.replace(Regex("[^A-Za-z0-9_.-]"), "_"))
}
