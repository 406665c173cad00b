package xsna

import com.vk.dto.common.Good
import com.vk.dto.common.Image
import com.vk.dto.common.Price

/** A product attached to a clip; [source] is null when it has not been loaded. */
data class MarketProduct(val source: MarketSource?)

/** Where an attached product comes from: a good of the market, or a link snippet to a product. */
sealed class MarketSource {
    data class GoodItem(val value: Good) : MarketSource()

    data class SnippetItem(val value: ProductSnippet) : MarketSource()
}

/** A link snippet that shows a product: its title, picture and price. */
data class ProductSnippet(val title: String?, val photo: Image?, private val price: Price?) {
    fun getProductPrice(): Price? = price
}
