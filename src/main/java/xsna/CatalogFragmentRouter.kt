package xsna

import android.content.Context
import androidx.fragment.app.Fragment
import com.vk.catalog.video.api.dto.VideoAlbum
import com.vk.catalog2.clips.OriginalsPlaylistCatalogFragment
import com.vk.dto.common.id.UserId

/** The router of a catalog screen: opens the linked screens over the [fragment]'s activity. */
class CatalogFragmentRouter(private val fragment: Fragment) : ClipRouter {
    override fun openOriginalsPlaylist(context: Context, playlist: VideoAlbum) {
        OriginalsPlaylistCatalogFragment.Builder(UserId(playlist.ownerId.toLong()), playlist.id).open(fragment.activity ?: context)
    }
}
