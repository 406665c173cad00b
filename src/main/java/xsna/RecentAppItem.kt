package xsna

import com.vk.superapp.api.dto.app.WebApiApplication

/** A recently opened mini app or game, as a card of the recent apps block, with the query and screen it was shown on. */
class RecentAppItem(val app: WebApiApplication, val isGame: Boolean, val query: String, val ref: String?)

/** The block of recently opened apps (type 10). */
class RecentAppsBlockItem(val cards: List<RecentAppItem>) : ListItem {
    override fun getItemType(): Int = TYPE

    companion object {
        const val TYPE = 10
    }
}
