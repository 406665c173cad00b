package host

import android.content.Context
import android.view.ViewGroup

/** A gallery whose header (the album selector) its host may place in its own toolbar. */
interface GalleryHost {
    fun createGalleryView(context: Context): ViewGroup
}
