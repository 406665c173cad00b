package shared

import android.content.Context
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import xsna.BottomSheetAction

/**
 * The bottom sheet a spinner opens: one row per item; a tap hands the item back.
 */
class MenuSpinnerDialog {

    sealed class Item {
        /**
         * value is the title's string resource; index is the item's place in the spinner.
         */
        class UiItem(val value: Int, val selected: Boolean, val index: Int) : Item()
    }

    class Sheet(private val context: Context, private val onClick: (Item.UiItem) -> Unit) {
        private var items: List<Item> = emptyList()
        private var shown: ModalBottomSheet? = null

        fun setData(items: List<Item>) {
            this.items = items
        }

        fun getData(): List<Item> = items

        fun show(tag: String) {
            val uiItems = items.filterIsInstance<Item.UiItem>()
            shown = ModalBottomSheet.Builder(context)
                .setActions(uiItems.map { BottomSheetAction(it.index, it.value) }) { action ->
                    uiItems.firstOrNull { it.index == action.id }?.let(onClick)
                }
                .show(tag)
        }

        fun hide() {
            shown?.hide()
            shown = null
        }
    }

    fun create(context: Context, onClick: (Item.UiItem) -> Unit): Sheet = Sheet(context, onClick)
}
