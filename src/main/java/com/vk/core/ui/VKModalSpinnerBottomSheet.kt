/*
 * Builds a bottom sheet dialog around a vertical list of text rows, fills the list from items and
 * shows or hides the dialog. build must run first, because it makes the dialog and list that
 * setData, show and hide reach through nullable fields; until then each of them does nothing. Each
 * setData call clears the rows and adds one per item, in the given order.
 */
package com.vk.core.ui

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet of choices under titles: a tap on a choice hands it to the listener given to
 * [build]; the chosen one is marked.
 */
class VKModalSpinnerBottomSheet {
    private var dialog: BottomSheetDialog? = null
    private var list: LinearLayout? = null
    private var onItemClick: (ModalSpinnerItem.SpinnerBottomSheetUiItem) -> Unit = {}

    sealed class ModalSpinnerItem(val titleRes: Int) {
        class TitleItem(titleRes: Int) : ModalSpinnerItem(titleRes)

        class SpinnerBottomSheetUiItem(titleRes: Int, val isSelected: Boolean, val index: Int) : ModalSpinnerItem(titleRes)
    }

    fun build(context: Context, onItemClick: (ModalSpinnerItem.SpinnerBottomSheetUiItem) -> Unit): VKModalSpinnerBottomSheet {
        this.onItemClick = onItemClick
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        this.list = list
        dialog = BottomSheetDialog(context).apply { setContentView(list) }
        return this
    }

    fun setData(items: List<ModalSpinnerItem>) {
        val list = list ?: return
        list.removeAllViews()
        items.forEach { item ->
            list.addView(TextView(list.context).apply {
                setText(item.titleRes)
                // Title rows get no click listener and keep the default selected state; only
                // choice rows hand themselves to the listener.
                if (item is ModalSpinnerItem.SpinnerBottomSheetUiItem) {
                    isSelected = item.isSelected
                    setOnClickListener { onItemClick(item) }
                }
            })
        }
    }

    /** Shows the sheet; [key] tags its list. */
    fun show(key: String) {
        list?.tag = key
        dialog?.show()
    }

    fun hide() {
        dialog?.dismiss()
    }
}
