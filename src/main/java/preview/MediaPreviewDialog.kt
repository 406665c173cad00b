package preview

import android.content.Intent
import com.vk.mediastore.MediaStoreEntry

/** The full-screen preview of the gallery's media. */
class MediaPreviewDialog {
    /** Hears the entry a preview was opened on. */
    interface Listener {
        fun onPreviewOpened(entry: MediaStoreEntry)
    }

    /** Takes the picker's answer once a pick is made in the preview. */
    fun interface ResultListener {
        fun onResult(result: Intent)
    }
}
