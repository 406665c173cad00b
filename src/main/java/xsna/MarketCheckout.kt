/*
 * Holds the checkout screen's model and list: the view contract, the form fields with their
 * FieldData values, the DeliveryInfo a shop returns, and the CheckoutListItem rows that
 * CheckoutAdapter shows. Text inputs and prompts bind to MarketCartCheckoutTextInputHolder. Every
 * other row goes through RowHolder, which shows a title, a value and an error and hides whichever
 * is empty. Row ids join a prefix and a field, and findPosition looks rows up by predicate. Small
 * helpers follow: a two-line DescriptionCell, a ViewPool that hands views out again, and a stat
 * call that only logs.
 */
package xsna

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.market.cart.MarketDeliveryPoint
import com.vk.dto.market.cart.MarketDeliveryService
import com.vk.dto.market.order.OrderPaymentParameters
import com.vk.im.R
import com.vk.log.L
import com.vk.market.orders.adapter.holders.MarketCartCheckoutTextInputHolder
import com.vk.market.orders.checkout.InputType
import com.vk.market.orders.checkout.ValidationState
import com.vk.stat.scheme.CommonMarketStat
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.dto.market.cart.CartAction as OrderAction

/** What the checkout screen shows and is asked to do by its presenter. */
interface MarketCartCheckoutView {
    fun onDeliveryInfoLoaded(deliveryInfo: DeliveryInfo)
    fun showError(errorCode: Int, throwable: Throwable?)
    fun scrollToItem(itemId: String)
    fun onPaymentResult(parameters: OrderPaymentParameters?, productId: Int)
    fun bindNavigation(initialScreen: Releasable?)
}

class CityValue(val id: Int, val title: String?)

class CheckoutImage(val url: String?)

/** The value a checkout form field holds, by the kind of field. */
sealed class FieldData

class TextFieldData(val text: CharSequence?) : FieldData()

class PromptFieldData(val sender: CharSequence?, val text: CharSequence?, val chooseButton: CharSequence?, val isPickupAllowedInCurrentCity: Boolean) : FieldData()

class CityFieldData(val city: CityValue?) : FieldData()

class DeliveryPointFieldData(val cityId: Int?, val services: List<MarketDeliveryService>, val selectedPoint: MarketDeliveryPoint?) : FieldData()

class OptionFieldData(val value: String?, val options: List<Option>?) : FieldData() {
    class Option(val id: String, val title: String?)
}

class ImageFieldData(val image: CheckoutImage) : FieldData()

class PlaceholderFieldData(val text: CharSequence?) : FieldData()

/** A field of the checkout form as the shop asks for it. */
class FormItem(
    val fieldId: String,
    val inputType: InputType,
    val title: String?,
    val hint: String?,
    val subtitle: String?,
    val error: String?,
    val validationState: ValidationState,
    val isRequired: Boolean,
    val isDisabled: Boolean,
    val data: FieldData,
    val payload: String?,
)

class DeliveryOption(val id: String, val title: String?, val subtitle: String?, val description: String?, val isSelected: Boolean, val isHidden: Boolean)

class Shipment(val title: String?, val image: CheckoutImage, val description: String?, val price: String?)

/** A shop's checkout: the ways of delivery, the form, what is shipped, the total and the order's actions. */
class DeliveryInfo(
    val notice: String?,
    val options: List<DeliveryOption>,
    val formItems: List<FormItem>,
    val shipments: List<Shipment>,
    val summary: String?,
    val actions: List<OrderAction>,
)

/** A row of the checkout's list. */
sealed class CheckoutListItem(val id: String)

/**
 * Every notice has the same id, "notice", so two notices in one list share it.
 */
class NoticeItem(val text: String?) : CheckoutListItem("notice")

/**
 * Ids embed the title, and a null title becomes the text "null", giving header_null.
 */
class HeaderItem(val title: String?) : CheckoutListItem("header_$title")

class SectionItem(val title: String?) : CheckoutListItem("section_$title")

/**
 * The id is image_ followed by the URL, or image_null when there is none.
 */
class ImageItem(val image: CheckoutImage) : CheckoutListItem("image_${image.url}")

class PlaceholderItem(val text: CharSequence?) : CheckoutListItem("placeholder_$text")

class DeliveryOptionItem(
    val optionId: String,
    val isSelected: Boolean,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val noDescription: Boolean,
    val onClick: (View) -> Unit,
) : CheckoutListItem("option_$optionId")

/**
 * Its id is the bare fieldId, the same id that a FieldItem or TextInputItem for that field would
 * have.
 */
class PromptItem(
    val fieldId: String,
    val title: String?,
    val hint: String?,
    val sender: CharSequence?,
    val text: CharSequence?,
    val chooseButton: CharSequence?,
    val error: String?,
    val isValid: Boolean,
    val isRequired: Boolean,
    val isPickupAllowedInCurrentCity: Boolean,
    val onChanged: (String) -> Unit,
) : CheckoutListItem(fieldId)

class FieldItem(
    val fieldId: String,
    val title: String?,
    val hint: String?,
    val value: CharSequence?,
    val subtitle: String?,
    val error: String?,
    val isValid: Boolean,
    val isRequired: Boolean,
    val isDisabled: Boolean,
    val onClick: (View) -> Unit,
) : CheckoutListItem(fieldId)

/**
 * As a data class it compares by all fields, the lambdas included, so two items are equal only
 * when they hold the same callback instances.
 */
data class TextInputItem(
    val fieldId: String,
    val title: String?,
    val hint: String?,
    val value: CharSequence?,
    val subtitle: String?,
    val error: String?,
    val isValid: Boolean,
    val inputStyle: MarketCartCheckoutTextInputHolder.Style,
    val isRequired: Boolean,
    val onFocusChanged: (Boolean) -> Unit,
    val onText: (String) -> Unit,
    val isLast: Boolean = false,
) : CheckoutListItem(fieldId)

/**
 * Two shipments with the same title share an id.
 */
class ShipmentItem(val title: String?, val imageUrl: String?, val description: String?, val price: String?) : CheckoutListItem("shipment_$title")

class TotalItem(val summary: String?) : CheckoutListItem("total")

/** The checkout's list: text inputs in their holder, every other row as a title over its value. */
class CheckoutAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // The adapter keeps its own copy, so later changes to the list passed in are not seen.
    private val items = ArrayList<CheckoutListItem>()

    fun setItems(items: List<CheckoutListItem>) {
        this.items.clear()
        this.items.addAll(items)
        // Rebinds every row, since nothing is diffed.
        notifyDataSetChanged()
    }

    fun clear() = setItems(emptyList())

    // Returns -1 when no row matches.
    fun findPosition(predicate: (CheckoutListItem) -> Boolean): Int = items.indexOfFirst(predicate)

    override fun getItemCount(): Int = items.size

    // TextInputItem and PromptItem share the input view type, so one holder class binds either of
    // them.
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is TextInputItem, is PromptItem -> TYPE_INPUT
        else -> TYPE_ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_INPUT) MarketCartCheckoutTextInputHolder(parent) else RowHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because getItemViewType maps these same classes to the holder that
        // onCreateViewHolder made. A PromptItem is bound in TEXT_AREA style: its sender goes in
        // the sixth argument, where a TextInputItem passes null, it passes false for the tenth,
        // and it has no focus callback.
        when (val item = items[position]) {
            is TextInputItem -> (holder as MarketCartCheckoutTextInputHolder).bind(
                item.title, item.onText, item.value, item.hint, item.error, null, item.isRequired, item.inputStyle, false, item.isLast, item.onFocusChanged
            )
            is PromptItem -> (holder as MarketCartCheckoutTextInputHolder).bind(
                item.title, item.onChanged, item.text, item.hint, item.error, item.sender, item.isRequired,
                MarketCartCheckoutTextInputHolder.Style.TEXT_AREA, false, false, null
            )
            else -> (holder as RowHolder).bind(item)
        }
    }

    class RowHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.market_checkout_row, parent, false)) {
        /**
         * Looked up once per holder, so the row layout must contain all three ids.
         */
        private val title = itemView.findViewById<TextView>(R.id.title)
        private val value = itemView.findViewById<TextView>(R.id.value)
        private val error = itemView.findViewById<TextView>(R.id.error)

        fun bind(item: CheckoutListItem) {
            // Rows start enabled and with no click. Only DeliveryOptionItem and FieldItem set a
            // click, and only FieldItem can disable the row.
            var click: ((View) -> Unit)? = null
            var enabled = true
            when (item) {
                is NoticeItem -> show(item.text, null, null)
                is HeaderItem -> show(item.title, null, null)
                is SectionItem -> show(item.title, null, null)
                is ImageItem -> show(null, item.image.url, null)
                is PlaceholderItem -> show(null, item.text, null)
                is DeliveryOptionItem -> {
                    // Subtitle and description are joined by a newline, with nulls skipped.
                    // Subtitle "Courier" with no description gives "Courier", and two nulls give
                    // an empty string, which hides the value line.
                    show(item.title, listOfNotNull(item.subtitle, item.description).joinToString("\n"), null)
                    click = item.onClick
                }
                is FieldItem -> {
                    // A required field gets " *" after its title, so a null title shows "null *".
                    // With no value, the hint is shown in its place.
                    show(if (item.isRequired) "${item.title} *" else item.title, item.value ?: item.hint, item.error)
                    click = item.onClick
                    enabled = !item.isDisabled
                }
                is ShipmentItem -> show(item.title, listOfNotNull(item.description, item.price).joinToString("\n"), null)
                is TotalItem -> show(item.summary, null, null)
                is TextInputItem, is PromptItem -> Unit
            }
            // Set on every bind because holders are reused, so a row that is no longer selected
            // loses the state.
            itemView.isSelected = item is DeliveryOptionItem && item.isSelected
            itemView.isEnabled = enabled
            // The click checks enabled as it was at bind time, so a disabled FieldItem row ignores
            // taps. With no click, the listener is removed.
            itemView.setOnClickListener(click?.let { action -> View.OnClickListener { if (enabled) action(it) } })
            // setOnClickListener makes the view clickable, so clickability is set afterwards to
            // match whether there is a click.
            itemView.isClickable = click != null
        }

        private fun show(titleText: CharSequence?, valueText: CharSequence?, errorText: CharSequence?) {
            listOf(title to titleText, value to valueText, error to errorText).forEach { (view, text) ->
                view.text = text
                // Null or empty text hides its view, so a row with only a title shows one line.
                view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    private companion object {
        /**
         * Only two view types exist: rows and inputs.
         */
        const val TYPE_ROW = 0
        const val TYPE_INPUT = 1
    }
}

/** A cell with a text and a smaller description under it. */
class DescriptionCell(context: Context) : LinearLayout(context) {
    /**
     * Text sizes are in sp, 16 for the text and 13 for the description.
     */
    private val textView = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f) }
    private val descriptionView = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f) }

    init {
        orientation = VERTICAL
        addView(textView)
        addView(descriptionView)
    }

    /**
     * Unlike the description, the text line is never hidden, even when empty.
     */
    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    var description: CharSequence?
        get() = descriptionView.text
        set(value) {
            descriptionView.text = value
            // An empty description takes no space.
            descriptionView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
}

/** Views made once and handed out again after [reset]. */
class ViewPool<V : View>(private val factory: (ViewGroup) -> V) {
    /**
     * Only grows; views are never removed.
     */
    private val views = ArrayList<V>()
    private var used = 0

    fun obtain(parent: ViewGroup): V {
        // A new view is made only when every view made so far is in use. For example, three
        // obtains make views 0 to 2, and after reset two obtains return views 0 and 1 without
        // making any. For a view made earlier, the parent passed in is not used.
        if (used == views.size) views.add(factory(parent))
        return views[used++]
    }

    /**
     * Keeps the views already made and only rewinds the index.
     */
    fun reset() {
        used = 0
    }
}

/**
 * Records an orders click only as an info line in the log, with the owner, screen and source.
 */
object MarketStat {
    fun trackOrdersClick(ownerId: Long, screen: MobileOfficialAppsCoreNavStat.EventScreen, source: CommonMarketStat.TypeMarketOrdersItem.Source) {
        L.info("market orders click: owner $ownerId, screen $screen, source $source")
    }
}
