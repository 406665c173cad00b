package com.vk.market.orders.checkout

import android.content.Context
import com.vk.ecomm.market.orders.MarketBottomPickerDialogHelper
import xsna.OptionFieldData
import xsna.PickerItem

/** A sheet of a form field's options, the chosen one checked; a tap picks an option. */
object MarketCheckoutOptionPicker {
    fun show(context: Context, title: String?, field: OptionFieldData, onPick: (OptionFieldData.Option) -> Unit) {
        val items = field.options.orEmpty().map { option ->
            PickerItem(option.title.orEmpty(), isChecked = option.id == field.value) { onPick(option) }
        }
        MarketBottomPickerDialogHelper.showDialog(context, items, title.orEmpty())
    }
}
