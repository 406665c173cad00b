package xsna

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.vk.vmoji.R
import com.vk.vmoji.character.model.RecommendationsBlockModel
import com.vk.vmoji.character.model.VmojiCharacterModel
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel

/** The character's row at the top of its screen. */
data class CharacterHeaderItem(val character: VmojiCharacterModel, val isEditable: Boolean)

/** A sticker pack made for the character, as a full-width row. */
data class StickerPackPreviewItem(val model: VmojiStickerPackPreviewModel)

/** The user's own pack of this character's stickers. */
data class MyStickerPackItem(val model: VmojiStickerPackPreviewModel)

/** A pack the user may add or has added ([isAdded]). */
data class StickerPackItem(val model: VmojiStickerPackPreviewModel, val isAdded: Boolean)

/** A button row of the character screen. */
data class ActionItem(val kind: Kind) {
    enum class Kind(@StringRes val title: Int) {
        CREATE(R.string.vmoji_character_create),
        SHARE(R.string.vmoji_character_share)
    }
}

data class RecommendationsItem(val model: RecommendationsBlockModel)

data class TitleItem(@StringRes val title: Int)

data class BannerItem(val text: String)

/** A line between blocks; [isEditable] tells whether the list is the user's own. */
data class DividerItem(val isEditable: Boolean)

/** A grey block that stands for content still loading. */
object EmptyStateItem

/** A cell-sized gap of the loading grid. */
object SpacerItem

/** A row of one line of text. */
open class TextRowHolder<T>(parent: ViewGroup, private val text: (T) -> CharSequence) :
    ItemHolder<T>(R.layout.vmoji_product_item, parent) {
    override fun bind(item: T) {
        itemView.findViewById<TextView>(R.id.title).text = text(item)
    }
}

class TitleHolder(parent: ViewGroup) : TextRowHolder<TitleItem>(parent, { parent.context.getString(it.title) })

class BannerHolder(parent: ViewGroup) : TextRowHolder<BannerItem>(parent, { it.text })

class SectionHolder(parent: ViewGroup) : ItemHolder<Any>(R.layout.vmoji_character_space_item, parent) {
    override fun bind(item: Any) = Unit
}

class DividerHolder(parent: ViewGroup) : ItemHolder<DividerItem>(R.layout.vmoji_character_space_item, parent) {
    override fun bind(item: DividerItem) = Unit
}

class EmptyStateHolder(parent: ViewGroup) : ItemHolder<EmptyStateItem>(R.layout.vmoji_character_space_item, parent) {
    override fun bind(item: EmptyStateItem) = Unit
}

class SpacerHolder(parent: ViewGroup) : ItemHolder<SpacerItem>(R.layout.vmoji_character_space_item, parent) {
    override fun bind(item: SpacerItem) = Unit
}
