package galleryui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner
import appcore.AppComponents

/** The gallery's header: the album selector when the header config shows it. */
class GalleryView(context: Context, headerConfig: GalleryParams.HeaderConfig, components: AppComponents) {
    val root: ViewGroup = LinearLayout(context)
    val albumsSelector: Spinner? = if (headerConfig.showAlbums) Spinner(context) else null

    init {
        albumsSelector?.let { root.addView(it, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }
}
