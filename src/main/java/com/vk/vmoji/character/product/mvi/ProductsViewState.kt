package com.vk.vmoji.character.product.mvi

import com.vk.vmoji.character.model.VmojiProductModel

/** What the products screen shows: nothing yet, or the products, the one picked and whether they refresh. */
data class ProductsViewState(val content: Content?) {
    data class Content(val products: List<VmojiProductModel>, val selected: VmojiProductModel?, val refreshing: Boolean)
}

/** What the user does on the products screen. */
sealed class Action {
    object ActionClick : Action()

    object Refresh : Action()

    object Retry : Action()

    data class ProductSelect(val model: VmojiProductModel) : Action()

    data class ProductTap(val model: VmojiProductModel) : Action()

    data class ProductLongTap(val model: VmojiProductModel) : Action()
}
