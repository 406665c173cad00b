package xsna

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import common.ColorSpan

/**
 * A row of the market checkout form: the field's label (with a red star when the field is
 * required), the error under the field, and the marker beside the input (a unit or a sign). The
 * row's layout holds the field itself, which [inputView] gives.
 */
abstract class MarketCartCheckoutNodeHolder(parent: ViewGroup, @LayoutRes layoutRes: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {

    private val labelView: TextView? = itemView.findViewById(R.id.checkout_node_label)
    private val errorView: TextView? = itemView.findViewById(R.id.checkout_node_error)
    private val markerView: TextView? = itemView.findViewById(R.id.checkout_node_marker)
    private val bottomPadding = itemView.paddingBottom

    abstract val inputView: View

    open fun bind(label: CharSequence?, error: CharSequence?, inputMarker: CharSequence?, required: Boolean, lastInGroup: Boolean) {
        labelView?.let { view ->
            view.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.text = if (required && !label.isNullOrEmpty()) {
                SpannableStringBuilder(label).append(" *").also {
                    it.setSpan(ColorSpan(R.color.requiredMarkerColor), it.length - 1, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                label
            }
        }
        errorView?.let { view ->
            view.visibility = if (error.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.text = error
        }
        markerView?.let { view ->
            view.visibility = if (inputMarker.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.text = inputMarker
        }
        // The last row of a group keeps a double gap below it, before the next group.
        itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, if (lastInGroup) bottomPadding * 2 else bottomPadding)
    }
}
