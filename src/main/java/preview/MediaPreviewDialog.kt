package preview

import com.vk.mediastore.MediaStoreEntry

/** The full-screen preview of the gallery's media. */
class MediaPreviewDialog {
    /** Hears the entry a preview was opened on. */
    interface Listener {
        fun onPreviewOpened(entry: MediaStoreEntry)
    }
}
