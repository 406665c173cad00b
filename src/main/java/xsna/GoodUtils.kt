package xsna

import com.vk.dto.common.Good
import com.vk.dto.newsfeed.entries.FaveEntry

object GoodUtils {
    /** The good [payload] is or holds as a bookmark, or null. */
    fun extractGood(payload: Any?): Good? = when (payload) {
        is Good -> payload
        is FaveEntry -> payload.faveItem.content as? Good
        else -> null
    }
}
