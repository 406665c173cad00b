package xsna

import com.vk.dto.common.Good

/** A click on a row of a community's market list. */
sealed class MarketItemEvent {
    class ItemClick(val item: Good) : MarketItemEvent()

    sealed class Album : MarketItemEvent() {
        class Click(val id: Int, val title: String?, val count: Int) : Album()
    }

    /** The failed next page's footer was clicked. */
    object RetryClick : MarketItemEvent()
}
