package com.vk.vmoji.character.recommendations.mvi

import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel

/** What the recommended packs screen shows: nothing yet, or its content. */
data class VmojiRecommendationsState(val content: Content?) {
    data class Content(val data: Data)

    /** The block's title, its rows (packs, then a loading or retry row) and whether it refreshes. */
    data class Data(val title: String, val items: List<Any>, val isRefreshing: Boolean)
}

/** What the user does on the recommended packs screen. */
sealed class VmojiRecommendationsAction {
    object ErrorClick : VmojiRecommendationsAction()

    object Refresh : VmojiRecommendationsAction()

    data class PackClick(val model: VmojiStickerPackPreviewModel) : VmojiRecommendationsAction()

    sealed class Page : VmojiRecommendationsAction() {
        object LoadNext : Page()

        object Retry : Page()
    }
}
