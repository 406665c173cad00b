/*
 * Lets the user choose a price range within bounds that the Builder passes. onCreateView builds
 * two numeric fields, filled with the earlier range or else with the bounds, plus a caption
 * showing the bounds and currency. Its OK button clamps and orders the two values and finishes
 * with them as the result.
 */
package com.syvitix.android.fragments.market

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.navigation.Navigator

/**
 * The price range of a market's filter: two amounts within the market's bounds, handed back as
 * "min" and "max" (each kept within the bounds, the lower first).
 */
class MarketFilterPriceFragment : BaseFragment() {

    class Builder(min: Long, max: Long, currency: String?) : Navigator(MarketFilterPriceFragment::class.java) {
        init {
            args.putLong(MIN, min)
            args.putLong(MAX, max)
            args.putString(CURRENCY, currency)
        }

        /**
         * Optional; without it the fields start at min and max.
         */
        fun setPriceRange(from: Long, to: Long) = apply {
            args.putLong(FROM, from)
            args.putLong(TO, to)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val min = args.getLong(MIN)
        val max = args.getLong(MAX)
        val context = inflater.context
        fun amount(value: Long) = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(value.toString())
        }
        val from = amount(args.getLong(FROM, min))
        val to = amount(args.getLong(TO, max))
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = getString(R.string.market_filter_price_bounds, min, max, args.getString(CURRENCY)) })
            addView(from)
            addView(to)
            addView(Button(context).apply {
                id = R.id.done
                setText(android.R.string.ok)
                setOnClickListener {
                    // Text that is empty or does not fit a Long falls back to the bound, and each
                    // value is then clamped. With bounds 100 to 5000, "6000" and "200" give a =
                    // 5000 and b = 200, returned as min 200 and max 5000.
                    val a = (from.text.toString().toLongOrNull() ?: min).coerceIn(min, max)
                    val b = (to.text.toString().toLongOrNull() ?: max).coerceIn(min, max)
                    // minOf and maxOf return the pair in order even when the user types the upper
                    // amount first.
                    finishWithResult(Activity.RESULT_OK, Intent().putExtra("min", minOf(a, b)).putExtra("max", maxOf(a, b)))
                }
            })
        }
    }

    private companion object {
        const val MIN = "min"
        const val MAX = "max"
        const val CURRENCY = "currency"
        const val FROM = "from"
        const val TO = "to"
    }
}
