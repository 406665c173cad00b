package xsna

import android.content.Context
import com.vk.common.links.LaunchContext
import com.vk.ecomm.market.community.market.albums.goods.CommunityMarketAlbumFragment

/** Carries out the goods tab's effects: a good's page opens through the link opener, an album in the album's screen. */
class GoodsEffectHandler(private val context: Context, private val deps: GoodsEffectDeps) {
    fun handle(effect: GoodsEffect) {
        // An album opens in its own screen.
        if (effect is GoodsEffect.OpenAlbum) {
            CommunityMarketAlbumFragment.AlbumFragmentBuilder(effect.ownerId, effect.albumId).open(context)
            return
        }
        deps.linkOpener.open(context, urlOf(effect), LaunchContext.create(), "community_goods", null)
    }

    companion object {
        fun urlOf(effect: GoodsEffect): String = when (effect) {
            is GoodsEffect.OpenGood -> "https://vk.com/product${effect.good.ownerId.value}_${effect.good.id}"
            is GoodsEffect.OpenAlbum -> "https://vk.com/market${effect.ownerId.value}?section=album_${effect.albumId}"
        }
    }
}
