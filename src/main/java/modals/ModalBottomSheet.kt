package modals

import android.content.Context
import android.view.View
import androidx.annotation.AttrRes
import sheets.SheetStyle

/** A sheet of a custom view, in the [style] asked for, shown as the app's bottom sheet. */
class ModalBottomSheet private constructor(private val sheet: com.vk.core.dialogs.bottomsheet.ModalBottomSheet) {

    fun dismiss() = sheet.dismiss()

    class Builder(context: Context, style: SheetStyle) {
        private val builder = com.vk.core.dialogs.bottomsheet.ModalBottomSheet.Builder(context)
            .setTitle(style.title)
            .setExpanded(style.expanded)

        fun setBackgroundAttr(@AttrRes attr: Int) = apply { builder.setBackgroundAttr(attr) }

        fun setCustomView(view: View) = apply { builder.setCustomView(view) }

        fun show() = ModalBottomSheet(builder.show())
    }
}
