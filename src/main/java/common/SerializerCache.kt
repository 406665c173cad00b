package common

import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import io.reactivex.Observable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Objects and lists kept under a key, written through [Serializer] to one file a key in the app's
 * files and held in memory once read or written, so they outlive the process.
 */
object SerializerCache {
    private val memory = ConcurrentHashMap<String, Any>()

    private val dir: File by lazy { File(AppContextHolder.context.filesDir, "serializer_cache") }

    /** The list stored under [key], read off the main thread by the caller; empty when none is stored. */
    fun <T : Serializer.StreamParcelable> get(key: String): Observable<List<T>> = Observable.fromCallable {
        @Suppress("UNCHECKED_CAST")
        (memory[key] as? List<T>) ?: read(key) { it.readArrayList<T>(javaClass.classLoader) }?.also { memory[key] = it } ?: emptyList()
    }

    /** The object stored under [key]; completes empty when none is stored. [fromMemory] takes the copy in memory when there is one. */
    @JvmOverloads
    fun <T : Serializer.StreamParcelable> load(key: String, fromMemory: Boolean = true): Observable<T> = Observable.defer {
        @Suppress("UNCHECKED_CAST")
        val value = (if (fromMemory) memory[key] as? T else null)
            ?: read(key) { it.readStreamParcelable<T>(javaClass.classLoader) }?.also { memory[key] = it }
        if (value == null) Observable.empty() else Observable.just(value)
    }

    fun put(key: String, list: List<Serializer.StreamParcelable>) {
        val copy = ArrayList(list)
        memory[key] = copy
        write(key) { it.writeList(copy) }
    }

    fun put(key: String, value: Serializer.StreamParcelable) {
        memory[key] = value
        write(key) { it.writeStreamParcelable(value) }
    }

    fun remove(vararg keys: String) {
        for (key in keys) {
            memory.remove(key)
            synchronized(this) { File(dir, key).delete() }
        }
    }

    @Synchronized
    private fun write(key: String, block: (Serializer) -> Unit) {
        dir.mkdirs()
        val tmp = File(dir, "$key.tmp")
        DataOutputStream(tmp.outputStream().buffered()).use { block(Serializer.of(it)) }
        tmp.renameTo(File(dir, key))
    }

    @Synchronized
    private fun <R> read(key: String, block: (Serializer) -> R?): R? {
        val file = File(dir, key)
        if (!file.exists()) return null
        return DataInputStream(file.inputStream().buffered()).use { block(Serializer.of(it)) }
    }
}
