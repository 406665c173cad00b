package xsna

import android.content.Context
import com.vk.common.links.LaunchContext
import com.vk.ecomm.market.community.market.albums.goods.CommunityMarketAlbumFragment

/**
 * Carries out the albums screen's effects: an album opens in the album's screen, the search and a
 * new album open the owner's market page for them through the app's link opener.
 */
class AlbumsEffectHandler(private val context: Context) {
    fun handle(effect: AlbumsEffect) {
        // An album opens in its own screen; the search and a new album open as the market's pages.
        if (effect is AlbumsEffect.OpenAlbum) {
            CommunityMarketAlbumFragment.AlbumFragmentBuilder(effect.ownerId, effect.albumId).open(context)
            return
        }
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
