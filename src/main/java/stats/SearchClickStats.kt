package stats

import com.vk.stat.scheme.SchemeStat
import xsna.StatEvent

/** Reports a tap on a search result: the query, its position and the item tapped. */
object SearchClickStats {

    class ClickParams(
        val query: String?,
        val position: Int,
        val type: SchemeStat.EventItem.Type,
        val id: Int?,
        val trackCode: String?
    )

    @JvmStatic
    fun track(action: SchemeStat.TypeSearchClickItem.Action, params: ClickParams) {
        val item = SchemeStat.EventItem(params.type, params.id, null)
        StatEvent().setItem(SchemeStat.TypeSearchClickItem(action, params.query, params.position, item, params.trackCode)).send()
    }
}
