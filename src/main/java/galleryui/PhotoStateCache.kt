package galleryui

import android.net.Uri

/** The edited versions of the gallery's photos (by entry id), kept per gallery key. */
interface PhotoStateCache {
    fun init(key: String)

    fun put(entryId: Int, edited: Uri)

    fun get(entryId: Int): Uri?

    fun remove(entryId: Int)

    /** Keeps the current states for the next gallery of the same key. */
    fun flush()
}
