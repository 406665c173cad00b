package com.vk.ecomm.market.community.market.main.ui.view_pager.fragment.feature

import com.vk.dto.common.Good

/** What the community's goods tab asks of its feature. */
sealed class GoodsAction {
    /** The tab starts: the first page is loaded unless the goods are already there. */
    object Init : GoodsAction()

    object LoadNext : GoodsAction()

    sealed class Item : GoodsAction() {
        class Open(val item: Good) : Item()
    }

    sealed class Album : GoodsAction() {
        class Open(val id: Int, val title: String?, val count: Int) : Album()
    }

    /** Goods of these ids are gone (deleted): they leave the list. */
    class IdsLoaded(val ids: List<Int>) : GoodsAction()
}
