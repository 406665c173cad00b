package xsna

import android.view.ViewGroup
import com.vk.vmoji.R
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel

/** A row that shows that the next page is loading. */
object LoadingItem

/** A row that offers to load the page again after an error. */
object RetryItem

/** A sticker pack of the vmoji character, as a cell of the grid. */
data class ProductItem(val model: VmojiStickerPackPreviewModel)

/** The loading row: a spinner. */
class LoadingHolder(parent: ViewGroup) : ItemHolder<LoadingItem>(R.layout.vmoji_loading_item, parent) {
    override fun bind(item: LoadingItem) = Unit
}
