package xsna

import android.content.Context
import com.vk.catalog.video.api.dto.VideoAlbum

/** Opens what a clips catalog page links to. */
interface ClipRouter {
    fun openOriginalsPlaylist(context: Context, playlist: VideoAlbum)
}
