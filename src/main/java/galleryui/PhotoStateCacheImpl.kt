/*
 * Keeps edited photo states in a working map and copies that map into a process-wide store under
 * the key on flush. Init reloads a copy, so edits made after a flush stay local until the next
 * flush.
 */
package galleryui

import android.net.Uri

class PhotoStateCacheImpl : PhotoStateCache {
    private var key: String? = null
    private val states = HashMap<Int, Uri>()

    override fun init(key: String) {
        this.key = key
        states.clear()
        stored[key]?.let(states::putAll)
    }

    override fun put(entryId: Int, edited: Uri) {
        states[entryId] = edited
    }

    override fun get(entryId: Int): Uri? = states[entryId]

    override fun remove(entryId: Int) {
        states.remove(entryId)
    }

    override fun flush() {
        key?.let { stored[it] = HashMap(states) }
    }

    private companion object {
        val stored = HashMap<String, Map<Int, Uri>>()
    }
}
