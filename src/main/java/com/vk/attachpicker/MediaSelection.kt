package com.vk.attachpicker

import android.content.Intent
import android.os.Bundle
import com.vk.mediastore.MediaStoreEntry

/**
 * The media picked in a gallery, in the order they were picked, each with its position in the
 * gallery's list; the listener hears each entry whose selection changed.
 */
class MediaSelection {

    interface Host {
        fun getMediaSelection(): MediaSelection
    }

    interface Listener {
        fun onSelectionChanged(position: Int, entry: MediaStoreEntry, selected: Boolean)
    }

    private val positions = LinkedHashMap<MediaStoreEntry, Int>()
    private var listener: Listener? = null

    /** How many media may be picked. */
    var limit: Int = Int.MAX_VALUE

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getCount(): Int = positions.size

    fun getItems(): List<MediaStoreEntry> = positions.keys.toList()

    fun contains(entry: MediaStoreEntry): Boolean = positions.containsKey(entry)

    /** The 0-based order in which [entry] was picked, or -1. */
    fun indexOf(entry: MediaStoreEntry): Int = positions.keys.indexOf(entry)

    fun add(position: Int, entry: MediaStoreEntry) {
        if (!positions.containsKey(entry) && positions.size < limit) {
            positions[entry] = position
            listener?.onSelectionChanged(position, entry, true)
        }
    }

    fun remove(entry: MediaStoreEntry) {
        val position = positions.remove(entry) ?: return
        listener?.onSelectionChanged(position, entry, false)
    }

    /** The picker's answer: the picked media's addresses, in picking order. */
    fun toResultIntent(): Intent = Intent().putExtra(
        RESULT_ATTACHMENTS,
        Bundle().apply { putParcelableArrayList(RESULT_FILES, ArrayList(getItems().map { it.path })) }
    )

    fun clear() {
        val changed = positions.toList()
        positions.clear()
        changed.forEach { (entry, position) -> listener?.onSelectionChanged(position, entry, false) }
    }

    companion object {
        const val RESULT_ATTACHMENTS = "result_attachments"
        const val RESULT_FILES = "result_files"
    }
}
