/*
 * Loads a shop's checkout form and keeps the buyer's input in per-field maps keyed by field id,
 * and these maps take priority over the values the server sent. Every change lands in those maps;
 * changing a city or a delivery option reloads the form with the new choice, while other edits
 * only re-render. render() merges the loaded form with the local maps and hands the view the whole
 * list of items at once. makeOrder checks the required fields, sends the collected values as JSON,
 * optionally fetches payment parameters and then posts the cart events. Every subscription goes
 * into one CompositeDisposable, which is passed to the view's navigation binding when the
 * presenter is created.
 */
package com.vk.market.orders.checkout

import android.content.Context
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.market.cart.CartAction
import com.vk.dto.market.cart.FieldType
import com.vk.dto.market.cart.MarketDeliveryPoint
import com.vk.dto.market.cart.MarketDeliveryService
import com.vk.im.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import marketevents.CartClearedEvent
import marketevents.MarketEventBus
import org.json.JSONArray
import org.json.JSONObject
import shared.MarketCartReloadEvent
import shared.MarketDependencies
import shared.MarketOrderCreatedEvent
import shared.toCommunityId
import xsna.CheckoutImage
import xsna.CityFieldData
import xsna.CityValue
import xsna.DeliveryInfo
import xsna.DeliveryOption
import xsna.DeliveryPointFieldData
import xsna.FieldData
import xsna.FormItem
import xsna.GetOrderPaymentParametersRequest
import xsna.ImageFieldData
import xsna.MarketCartCheckoutView
import xsna.OptionFieldData
import xsna.PlaceholderFieldData
import xsna.PromptFieldData
import xsna.Releasable
import xsna.Shipment
import xsna.TextFieldData

/**
 * A shop's checkout (market.getCheckout) with what the buyer has filled in over it; the order is
 * placed with market.createOrder and, to be paid, its payment is asked for.
 */
class MarketCartCheckoutPresenter(
    private val context: Context,
    private val view: MarketCartCheckoutView,
    private val ownerId: UserId,
    private val ref: String?,
) {
    /**
     * Holds every request subscription made here; because the view receives it in init, running
     * requests are tied to whatever that binding does with it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Typed text by field id; it overrides the server's field value in value() and survives
     * reloads, so typed text is not lost when the form is fetched again.
     */
    private val texts = HashMap<String, String>()
    /**
     * Values are nullable on purpose: value() checks whether the key is present, so a picked
     * option whose value is null still overrides the server's value.
     */
    private val options = HashMap<String, String?>()
    /**
     * Chosen city by field id; chosenCityId() takes the first entry's id for requests and for the
     * delivery-point picker.
     */
    private val cities = HashMap<String, CityValue>()
    /**
     * Picked delivery points, cleared whenever a city is chosen, because the points depend on the
     * city.
     */
    private val points = HashMap<String, MarketDeliveryPoint>()
    /**
     * Error text by field id; render() turns a present entry into EMPTY_REQUIRED.
     */
    private val errors = HashMap<String, String>()
    /**
     * Sent with both getCheckout and createOrder; after each load it is replaced by the option the
     * server marks as selected, if there is one.
     */
    private var deliveryOptionId: String? = null
    /**
     * Null until the first load succeeds; handlers that read fields return early without it.
     */
    private var form: Checkout? = null
    /**
     * Id of the last created order; 0 means none, which is what resetOrder() sets.
     */
    private var orderId = 0

    init {
        view.bindNavigation(Releasable(disposables))
    }

    fun loadCheckout() {
        disposables.add(
            GetCheckout(ownerId, deliveryOptionId, chosenCityId()).toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe({
                form = it
                // The server's selection wins; when no option has is_selected, the previous id is
                // kept, e.g. a user's "a" stays "a".
                deliveryOptionId = it.options.find { option -> option.isSelected }?.id ?: deliveryOptionId
                render()
            }, { view.showError(1, it) })
        )
    }

    fun selectDeliveryOption(id: String) {
        deliveryOptionId = id
        // The new option is sent with the reload, so the server returns the form for that option.
        loadCheckout()
    }

    fun onTextChanged(fieldId: String, text: String, payload: String?) {
        // No render here: the view already shows the text, so a dropped error stays visible until
        // the next render.
        texts[fieldId] = text
        if (text.isNotEmpty()) errors.remove(fieldId)
    }

    /**
     * Prompt fields are stored like text fields, and value() reads both from texts.
     */
    fun onPromptChanged(fieldId: String, text: String, payload: String?) = onTextChanged(fieldId, text, payload)

    fun onFocusChanged(fieldId: String, hasFocus: Boolean) {
        val field = form?.fields?.find { it.fieldId == fieldId } ?: return
        // errors.put returns null only when the field had no error yet, so leaving an empty
        // required field re-renders once, not on every blur.
        if (!hasFocus && isMissing(field) && errors.put(fieldId, context.getString(R.string.checkout_field_required)) == null) {
            render()
        }
    }

    fun selectOption(fieldId: String?, value: OptionFieldData) {
        // A null field id is ignored.
        fieldId ?: return
        options[fieldId] = value.value
        errors.remove(fieldId)
        render()
    }

    fun selectCity(fieldId: String, city: CityValue) {
        cities[fieldId] = city
        errors.remove(fieldId)
        // All picked points are dropped, for every picker field, not only the ones tied to this
        // city field.
        points.clear()
        // The reload sends the new city through chosenCityId(), so the server returns the form for
        // it.
        loadCheckout()
    }

    fun selectDeliveryPoint(fieldId: String, point: MarketDeliveryPoint) {
        points[fieldId] = point
        errors.remove(fieldId)
        render()
    }

    /** Places the order when every required field is filled, else marks the empty ones and shows the first. */
    fun makeOrder(pay: Boolean) {
        // Nothing happens until a form is loaded.
        val fields = form?.fields ?: return
        val missing = fields.filter { isMissing(it) }
        if (missing.isNotEmpty()) {
            // Every missing field is marked in one pass; the scroll goes to the first of them in
            // form order.
            missing.forEach { errors[it.fieldId] = context.getString(R.string.checkout_field_required) }
            render()
            view.scrollToItem(missing.first().fieldId)
            return
        }
        val values = JSONObject()
        // Fields whose value() is null (headers, images, placeholders, unpicked pickers) are left
        // out of the JSON; empty strings are kept.
        fields.forEach { field -> value(field)?.let { values.put(field.fieldId, it) } }
        // With pay, the payment parameters are requested after the order exists and paired with
        // its id; without pay, the id is paired with null. A failure in either step reaches
        // showError with 0.
        val order = CreateOrder(ownerId, deliveryOptionId, values, ref).toObservable().flatMap { id ->
            if (pay) GetOrderPaymentParametersRequest(id).toObservable().map { id to it } else io.reactivex.Observable.just(id to null)
        }
        disposables.add(
            order.observeOn(AndroidSchedulers.mainThread()).subscribe({ (id, parameters) ->
                orderId = id
                // The events are posted only after the order, and the payment request if there is
                // one, succeed.
                val bus = MarketDependencies.get().cartEventBus()
                bus.post(MarketOrderCreatedEvent(ownerId))
                bus.post(MarketCartReloadEvent(ownerId))
                MarketEventBus.post(CartClearedEvent(ownerId.toCommunityId()))
                // parameters is null when pay was false.
                view.onPaymentResult(parameters, id)
            }, { view.showError(0, it) })
        )
    }

    fun resetOrder() {
        orderId = 0
    }

    /**
     * Only the first stored city counts; when several city fields have one, the map's iteration
     * order decides.
     */
    private fun chosenCityId(): Int? = cities.values.firstOrNull()?.id

    /**
     * A local choice beats the server's value: for a city field sent with city 1, picking city 2
     * yields "2". Other types give null, so they never count as filled or get sent.
     */
    private fun value(field: Field): String? = when (field.type) {
        InputType.CITY_DROPDOWN -> (cities[field.fieldId]?.id ?: field.city?.id)?.toString()
        InputType.DELIVERY_POINT_PICKER -> points[field.fieldId]?.id?.toString()
        InputType.OPTION_DROPDOWN -> if (field.fieldId in options) options[field.fieldId] else field.value
        InputType.TEXT, InputType.TEXT_AREA, InputType.PHONE, InputType.NUMBER, InputType.PROMPT -> texts[field.fieldId] ?: field.value
        else -> null
    }

    /**
     * value() is null for images and placeholders, so without the type check a required
     * display-only field would block the order.
     */
    private fun isMissing(field: Field): Boolean = field.isRequired && !field.isDisabled && value(field).isNullOrEmpty() &&
        field.type !in setOf(InputType.HEADER, InputType.IMAGE, InputType.PLACEHOLDER)

    private fun render() {
        val checkout = form ?: return
        // The delivery-point picker gets the locally chosen city, or else the server's city_id.
        val cityId = chosenCityId() ?: checkout.cityId
        val items = checkout.fields.map { field ->
            val error = errors[field.fieldId]
            val data: FieldData = when (field.type) {
                InputType.CITY_DROPDOWN -> CityFieldData(cities[field.fieldId] ?: field.city)
                InputType.DELIVERY_POINT_PICKER -> DeliveryPointFieldData(cityId, field.services, points[field.fieldId])
                InputType.OPTION_DROPDOWN -> OptionFieldData(value(field), field.options)
                InputType.IMAGE -> ImageFieldData(CheckoutImage(field.value))
                InputType.PLACEHOLDER -> PlaceholderFieldData(field.value)
                InputType.PROMPT -> PromptFieldData(field.sender, value(field), field.chooseButton, field.isPickupAllowed)
                else -> TextFieldData(value(field))
            }
            // The validation state depends only on whether an error is stored for the field.
            FormItem(
                field.fieldId, field.type, field.title, field.hint, field.subtitle, error,
                if (error == null) ValidationState.NORMAL else ValidationState.EMPTY_REQUIRED,
                field.isRequired, field.isDisabled, data, field.payload,
            )
        }
        view.onDeliveryInfoLoaded(DeliveryInfo(checkout.notice, checkout.options, items, checkout.shipments, checkout.summary, checkout.actions))
    }

    /**
     * One parsed form field; which members are used depends on its type (services for point
     * pickers, options for dropdowns, sender and chooseButton for prompts).
     */
    private class Field(
        val fieldId: String,
        val type: InputType,
        val title: String?,
        val hint: String?,
        val subtitle: String?,
        val isRequired: Boolean,
        val isDisabled: Boolean,
        val value: String?,
        val city: CityValue?,
        val services: List<MarketDeliveryService>,
        val options: List<OptionFieldData.Option>,
        val sender: String?,
        val chooseButton: String?,
        val isPickupAllowed: Boolean,
        val payload: String?,
    )

    /**
     * The parsed market.getCheckout response.
     */
    private class Checkout(
        val notice: String?,
        val cityId: Int?,
        val options: List<DeliveryOption>,
        val fields: List<Field>,
        val shipments: List<Shipment>,
        val summary: String?,
        val actions: List<CartAction>,
    )

    /**
     * Optional parameters are omitted when null, and the server then picks its defaults.
     */
    private class GetCheckout(ownerId: UserId, deliveryOptionId: String?, cityId: Int?) : ApiRequest<Checkout>("market.getCheckout") {
        init {
            param("owner_id", ownerId.toCommunityId().value)
            deliveryOptionId?.let { param("delivery_option_id", it) }
            cityId?.let { param("city_id", it) }
        }

        /**
         * Absent arrays become empty lists, empty strings become null, and a city_id of 0 becomes
         * null.
         */
        override fun parse(r: JSONObject): Checkout {
            val json = r.getJSONObject("response")
            return Checkout(
                json.optString("notice").ifEmpty { null },
                json.optInt("city_id").takeIf { it != 0 },
                json.optJSONArray("delivery_options").map {
                    DeliveryOption(it.optString("id"), it.text("title"), it.text("subtitle"), it.text("description"), it.optBoolean("is_selected"), it.optBoolean("is_hidden"))
                },
                json.optJSONArray("form").mapNotNull { field ->
                    val type = when (field.optString("type").let { type -> FieldType.values().firstOrNull { it.id == type } }) {
                        FieldType.TEXT -> InputType.TEXT
                        FieldType.TEXT_AREA -> InputType.TEXT_AREA
                        FieldType.PHONE -> InputType.PHONE
                        FieldType.NUMBER -> InputType.NUMBER
                        FieldType.CITY -> InputType.CITY_DROPDOWN
                        FieldType.DELIVERY_POINT -> InputType.DELIVERY_POINT_PICKER
                        FieldType.DROPDOWN -> InputType.OPTION_DROPDOWN
                        FieldType.HEADER -> InputType.HEADER
                        FieldType.PLACEHOLDER -> InputType.PLACEHOLDER
                        FieldType.IMAGE -> InputType.IMAGE
                        FieldType.PROMPT -> InputType.PROMPT
                        else -> return@mapNotNull null
                    }
                    Field(
                        field.optString("field_id"), type, field.text("title"), field.text("hint"), field.text("subtitle"),
                        field.optBoolean("is_required"), field.optBoolean("is_disabled"), field.text("value"),
                        field.optJSONObject("city")?.let { CityValue(it.optInt("id"), it.text("title")) },
                        field.optJSONArray("services").map { MarketDeliveryService(it.optInt("id"), it.text("title")) },
                        field.optJSONArray("options").map { OptionFieldData.Option(it.optString("id"), it.text("title")) },
                        field.text("sender"), field.text("choose_button"), field.optBoolean("is_pickup_allowed"), field.text("payload"),
                    )
                },
                json.optJSONArray("shipments").map {
                    Shipment(it.text("title"), CheckoutImage(it.text("image")), it.text("description"), it.optJSONObject("price")?.text("text"))
                },
                json.optJSONObject("summary")?.text("text"),
                json.optJSONArray("actions").map { CartAction.parse(it) },
            )
        }

        /**
         * optString yields "" for a missing key, so missing and empty both become null.
         */
        private fun JSONObject.text(name: String): String? = optString(name).ifEmpty { null }

        /**
         * An alias of mapNotNull for lambdas that never return null; a missing array gives an
         * empty list.
         */
        private fun <T> JSONArray?.map(item: (JSONObject) -> T): List<T> = mapNotNull(item)

        private fun <T> JSONArray?.mapNotNull(item: (JSONObject) -> T?): List<T> =
            if (this == null) emptyList() else (0 until length()).mapNotNull { item(getJSONObject(it)) }
    }

    /**
     * The field values travel as one JSON string; parse() throws when order_id is absent, which
     * sends the flow to showError.
     */
    private class CreateOrder(ownerId: UserId, deliveryOptionId: String?, fields: JSONObject, ref: String?) : ApiRequest<Int>("market.createOrder") {
        init {
            param("owner_id", ownerId.toCommunityId().value)
            deliveryOptionId?.let { param("delivery_option_id", it) }
            param("fields", fields.toString())
            ref?.let { param("ref", it) }
        }

        override fun parse(r: JSONObject): Int = r.getJSONObject("response").getInt("order_id")
    }
}
