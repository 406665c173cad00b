/*
 * Builds the filter dialog in code: a RadioGroup with one button per sort type, each button tagged
 * with its sort, plus two numeric price fields prefilled from the params. Prices are stored in
 * hundredths in the params and in whole units in the fields, and -1 marks an open bound on both
 * sides. Apply copies the params with their section and album kept and the sort and prices
 * replaced.
 */
package com.vk.market.services

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.vk.core.util.Screen
import com.vk.dto.group.Group
import com.vk.im.R
import xsna.MarketItem

/**
 * The filters of a community's services: the sort and a price range (whole units; an empty field
 * leaves that bound open). Apply hands the screen's params back with them; reset drops them.
 */
object MarketServicesFilterSheet {

    @JvmStatic
    fun show(
        context: Context,
        params: MarketServicesSearchParams,
        profile: Group?,
        onlyThisService: Boolean,
        items: List<MarketItem>?,
        onApply: (MarketServicesSearchParams) -> Unit,
        onClear: () -> Unit,
    ): AlertDialog {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(16), 0)
        }
        val sorts = RadioGroup(context).apply { id = R.id.market_services_filter_sort }
        MarketServicesSearchParams.SortType.getAll().forEach { sort ->
            sorts.addView(RadioButton(context).apply {
                // A generated id lets checkedRadioButtonId find this button; the tag carries the
                // sort back on apply.
                id = android.view.View.generateViewId()
                tag = sort
                setText(sort.resId)
                // The params' current sort starts checked.
                isChecked = sort == params.sortType
            })
        }
        content.addView(sorts)
        val from = priceField(context, R.id.market_services_filter_price_from, R.string.market_services_filter_price_from, params.priceFrom)
        val to = priceField(context, R.id.market_services_filter_price_to, R.string.market_services_filter_price_to, params.priceTo)
        content.addView(from)
        content.addView(to)
        return AlertDialog.Builder(context)
            .setTitle(R.string.filter)
            .setView(content)
            .setPositiveButton(R.string.market_services_filter_apply) { _, _ ->
                val sort = sorts.findViewById<RadioButton>(sorts.checkedRadioButtonId)?.tag as? MarketServicesSearchParams.SortType
                // With no button checked, checkedRadioButtonId is -1, the lookup yields null, and
                // DEFAULT_SORT_TYPE is used.
                onApply(
                    params.copy(
                        params.sectionId, params.albumId, sort ?: MarketServicesSearchParams.DEFAULT_SORT_TYPE,
                        readPrice(from), readPrice(to)
                    )
                )
            }
            .setNeutralButton(R.string.market_services_filter_clear) { _, _ -> onClear() }
            .show()
    }

    private fun priceField(context: Context, id: Int, hint: Int, amount: Long) = EditText(context).apply {
        this.id = id
        setHint(hint)
        inputType = InputType.TYPE_CLASS_NUMBER
        // Integer division drops the hundredths, so 12345 shows as "123"; a negative amount leaves
        // the field empty, meaning no bound.
        if (amount >= 0) setText((amount / 100).toString())
    }

    /** The price in hundredths as the API takes it; -1 for an empty field or one that is no number. */
    @JvmStatic
    fun readPrice(field: EditText): Long =
        field.text.toString().trim().toLongOrNull()?.takeIf { it >= 0 }?.let { it * 100 } ?: -1
}
