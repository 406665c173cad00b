package xsna

import android.content.Context
import com.vk.common.links.LaunchContext

/**
 * Carries out the albums screen's effects: each opens the owner's market page for it (an album,
 * the search, a new album) through the app's link opener.
 */
class AlbumsEffectHandler(private val context: Context) {
    fun handle(effect: AlbumsEffect) {
        LinksBridge.get().getLinkOpener().open(context, urlOf(effect), LaunchContext.create(), "market_albums", null)
    }

    companion object {
        fun urlOf(effect: AlbumsEffect): String = when (effect) {
            is AlbumsEffect.OpenAlbum -> "https://vk.com/market${effect.ownerId.value}?section=album_${effect.albumId}"
            is AlbumsEffect.OpenSearch -> "https://vk.com/market${effect.ownerId.value}?section=search"
            is AlbumsEffect.CreateAlbum -> "https://vk.com/market${effect.ownerId.value}?section=album_new"
        }
    }
}
