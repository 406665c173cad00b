package xsna

import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import com.vk.stat.scheme.CommonMarketStat

/** The one-shot effects of the community goods tab. */
sealed class GoodsEffect {
    class OpenGood(val good: Good, val source: CommonMarketStat.TypeRefSource) : GoodsEffect()

    class OpenAlbum(val ownerId: UserId, val albumId: Int, val title: String?, val count: Int) : GoodsEffect()
}
