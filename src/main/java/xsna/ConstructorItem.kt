package xsna

import android.os.Parcelable
import androidx.compose.ui.unit.Dp
import com.vk.core.util.Screen
import kotlinx.parcelize.Parcelize

/** The id of a constructor item, unique within its category. */
@Parcelize
data class ItemId(val value: String) : Parcelable

/** A click on the constructor item [itemId]. */
data class ItemClick(val itemId: ItemId) {
    companion object {
        fun of(itemId: ItemId) = ItemClick(itemId)
    }
}

/** An item the clip constructor offers in a category; [isSelected] when it is the chosen one. */
sealed class ConstructorItem {
    abstract val id: ItemId
    abstract val isSelected: Boolean

    sealed class Icon : ConstructorItem() {
        /** A large animated icon with its [title] under it and a still [previewImage] shown while it loads. */
        class Big(
            override val id: ItemId,
            val title: String,
            val image: ConstructorImage,
            val previewImage: ConstructorImage,
            override val isSelected: Boolean,
        ) : Icon()

        /** A small icon with its [name] under it and a [preview] shown while it loads. */
        class Small(
            override val id: ItemId,
            val name: String,
            val icon: ConstructorImage,
            val preview: ConstructorImage,
            override val isSelected: Boolean,
        ) : Icon()
    }
}

/** A titled row of the clip constructor, in which one item can be chosen. */
sealed class ConstructorCategory {
    abstract val id: String
    abstract val title: String
    abstract val items: List<ConstructorItem.Icon>

    class BigIcons(override val id: String, override val title: String, override val items: List<ConstructorItem.Icon.Big>) : ConstructorCategory()

    class SmallIcons(override val id: String, override val title: String, override val items: List<ConstructorItem.Icon.Small>) : ConstructorCategory()
}

/** How an icon of a category is drawn: its size, its corners' radius, its picture and the preview shown until it loads. */
data class BigIconImageParams(val sizeDp: Dp, val roundedDp: Dp, val uri: String, val previewUri: String)

data class IconImageModel(val sizeDp: Dp, val roundedDp: Dp, val url: String, val previewUrl: String)

/** The size of the big icons, such that [VISIBLE] of them fill the screen's width between the row's paddings. */
object IconSizeCalculator {
    private const val VISIBLE = 4

    fun calculateIconSizePx(paddingDp: Int, spacingDp: Int): Int =
        (Screen.width() - Screen.dp(paddingDp) * 2 - Screen.dp(spacingDp) * (VISIBLE - 1)) / VISIBLE
}
