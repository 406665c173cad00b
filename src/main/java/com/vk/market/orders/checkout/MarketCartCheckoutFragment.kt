/*
 * Shows the cart checkout screen: it turns each DeliveryInfo pushed by the presenter into list
 * items, draws the order and pay buttons under the list, and sends every user edit back to the
 * presenter. City and delivery point pickers are started for a result, and the field they belong
 * to is kept in savedFieldId so that onActivityResult can pass the choice to that field. When the
 * presenter returns payment parameters, a payment screen is opened; any payment result clears the
 * checkout. The presenter is created in onCreate and the first load is requested at the end of
 * onCreateView, once the adapter and recycler exist.
 */
package com.vk.market.orders.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiErrorHandler
import com.vk.core.extensions.toGone
import com.vk.core.extensions.toVisible
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.ui.themes.ThemeColors
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.id.UserId
import com.vk.dto.market.cart.ActionType
import com.vk.dto.market.cart.CartAction
import com.vk.dto.market.cart.MarketDeliveryService
import com.vk.dto.market.order.OrderPaymentParameters
import com.vk.extensions.findView
import com.vk.extensions.inflate
import com.vk.extensions.show
import com.vk.lists.AbstractPaginatedView
import com.vk.log.L
import com.vk.market.orders.MarketOrdersFragment
import com.vk.market.orders.adapter.holders.MarketCartCheckoutTextInputHolder
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.stat.scheme.CommonMarketStat
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.identity.WebCity
import com.vk.webapp.fragments.VkPayFragment
import com.syvitix.android.fragments.cities.CitySelectFragment
import com.vk.im.R.attr as Attrs
import xsna.CheckoutAdapter
import xsna.CheckoutListItem as CheckoutItem
import xsna.CityFieldData
import xsna.CityValue
import xsna.DeliveryInfo
import xsna.DeliveryOptionItem
import xsna.DeliveryPointFieldData
import xsna.DescriptionCell
import com.vk.im.R.drawable as Drawables
import xsna.FieldItem
import xsna.FormItem
import xsna.HeaderItem
import xsna.ImageFieldData
import xsna.ImageItem
import xsna.KeyboardUtils
import com.vk.im.R.layout as Layouts
import xsna.LifecycleBinder
import xsna.MarketCartCheckoutView
import xsna.MarketStat
import xsna.NoticeItem
import xsna.OptionFieldData
import xsna.PlaceholderFieldData
import xsna.PlaceholderItem
import xsna.PromptFieldData
import xsna.PromptItem
import xsna.Releasable
import xsna.SectionItem
import xsna.ShipmentItem
import com.vk.im.R.string as Strings
import xsna.TextFieldData
import xsna.TextInputItem
import xsna.ToolbarUtils
import xsna.TotalItem
import xsna.UserIdUtils
import com.vk.im.R.id as ViewIds
import xsna.ViewPool

/**
 * Acts as the view for MarketCartCheckoutPresenter; calls go through presenter?., so they do
 * nothing while the presenter is null.
 */
class MarketCartCheckoutFragment : BaseMvpFragment<MarketCartCheckoutPresenter>(), MarketCartCheckoutView {

    companion object {
        /**
         * Request codes are routed in onActivityResult: the two payment codes clear the checkout,
         * and the other two pass a picked value to the field stored in savedFieldId.
         */
        private const val REQUEST_CITY_SELECT = 747
        private const val REQUEST_DELIVERY_POINT_PICKER = 1000
        private const val REQUEST_UNIVERSAL_PAYMENT = 1001
        private const val REQUEST_MARKET_ORDERS_PAYMENT = 1002
    }

    /**
     * Holds the action buttons below the list; renderActions rebuilds its children on every
     * delivery info update.
     */
    private lateinit var itemsContainer: ViewGroup
    private lateinit var toolbar: Toolbar
    private lateinit var recycler: MarketCheckoutRecycler
    private lateinit var adapter: CheckoutAdapter

    /**
     * Both payment request codes are given to the launcher, so its result comes back to
     * onActivityResult under one of them.
     */
    private val paymentLauncher: PaymentLauncher = PaymentLauncher(
        this,
        REQUEST_MARKET_ORDERS_PAYMENT,
        REQUEST_UNIVERSAL_PAYMENT
    )
    /**
     * Order id from onPaymentResult; 0 means no order is being paid. fillTrackingScreen reports an
     * order item only while it is non-zero.
     */
    private var marketOrderId = 0

    /**
     * Field whose picker is open; it is set before the picker starts and read when the result
     * arrives. It is not cleared after use.
     */
    private var savedFieldId: String? = null
    /**
     * Owner read from the arguments in onCreate; UserId.DEFAULT when none was passed.
     */
    private var userId: UserId = UserId.DEFAULT

    private var refSource: String? = null

    /**
     * Makes the switch from loading to content happen only for the first delivery info.
     */
    private var isDataLoaded: Boolean = false

    /**
     * Pools are reset and reused by renderActions, so repeated updates reuse the same views
     * instead of creating new ones.
     */
    private val descriptionCellPool = ViewPool { parent -> DescriptionCell(parent.context) }
    private val textViewPool = ViewPool { parent ->
        parent.inflate(Layouts.market_checkout_action_button) as TextView
    }


    /**
     * Replacing the items and buttons runs in the posted block and is skipped if the fragment is
     * no longer added or is being removed by then.
     */
    override fun onDeliveryInfoLoaded(deliveryInfo: DeliveryInfo) {
        post {
            if (!isRemoving && isAdded) {
                adapter.setItems(buildCartItems(deliveryInfo))
                renderActions(deliveryInfo.actions)
            }
        }

        // The visibility switch runs right away and not in the posted block; later calls only
        // replace the content.
        if (!isDataLoaded) {
            isDataLoaded = true
            recycler.showContent()
            recycler.hideLoading()
            itemsContainer.toVisible()
        }
    }

    /**
     * The field id is stored first so that the city in the result is applied to this field.
     */
    private fun openCitySelect(fieldId: String?, initialId: Int?) {
        savedFieldId = fieldId
        CitySelectFragment.Builder(null)
            .setTitle(requireContext().getString(Strings.select_city))
            .startForResult(this, REQUEST_CITY_SELECT)
    }

    /**
     * The picked id becomes the new value, and the field's option list is kept, so the presenter
     * gets the full option set with the new choice.
     */
    private fun openOptionSelect(fieldId: String?, fieldTitle: String?, field: OptionFieldData) {
        MarketCheckoutOptionPicker.show(requireContext(), fieldTitle, field) { result ->
            presenter?.selectOption(fieldId, OptionFieldData(result.id, field.options))
        }
    }

    /**
     * Pick point picker for a city, filtered to the given services; null services are sent as an
     * empty list.
     */
    private fun openDeliveryPointPicker(
        fieldId: String?,
        cityId: Int?,
        deliveryServices: List<MarketDeliveryService>?
    ) {
        // Without a city the picker is not opened and savedFieldId is left unchanged.
        if (cityId == null) {
            L.warn("Attempt to call selectPickPoint() without city id")
            return
        }

        savedFieldId = fieldId
        MarketDeliveryPointPickerFragment.Args.createServicesArgs(userId, cityId, deliveryServices.orEmpty())
            .startForResult(this, REQUEST_DELIVERY_POINT_PICKER)
    }

    /**
     * Maps each form item by its inputType, casting item.data to the data type that this input
     * type carries; data of another type throws ClassCastException. Example: [TEXT a, CITY b,
     * PHONE c, HEADER] gives four items, and only c gets isLast = true.
     */
    private fun buildFormItems(formItems: List<FormItem>): List<CheckoutItem> =
        formItems.map<FormItem, CheckoutItem> { item ->
            when (item.inputType) {
                InputType.HEADER -> HeaderItem(
                    title = item.title
                )

                InputType.IMAGE -> with(item.data as ImageFieldData) {
                    ImageItem(image = image)
                }

                InputType.PLACEHOLDER -> with(item.data as PlaceholderFieldData) {
                    PlaceholderItem(text = text)
                }

                // Prompt edits go to the presenter with the field id and payload, so the presenter
                // can tell which field changed.
                InputType.PROMPT -> with(item.data as PromptFieldData) {
                    createPromptItem(
                        item,
                        sender,
                        text,
                        chooseButton,
                        isPickupAllowedInCurrentCity
                    ) { newText ->
                        presenter?.onPromptChanged(item.fieldId, newText, item.payload)
                    }
                }

                // The four text-like types share one item type; createTextInputItem picks the
                // keyboard style from the inputType.
                InputType.TEXT,
                InputType.TEXT_AREA,
                InputType.PHONE,
                InputType.NUMBER -> {
                    with(item.data as TextFieldData) {
                        createTextInputItem(
                            item, text,
                            onText = { newText ->
                                presenter?.onTextChanged(item.fieldId, newText, item.payload)
                            },
                            onFocusChanged = { hasFocus ->
                                presenter?.onFocusChanged(item.fieldId, hasFocus)
                            }
                        )
                    }
                }

                // Shows the current city title, or nothing when no city is set; tapping hides the
                // keyboard before the picker opens.
                InputType.CITY_DROPDOWN -> with(item.data as CityFieldData) {
                    createFieldItem(
                        item,
                        value = city?.title
                    ) {
                        KeyboardUtils.hide(requireContext())
                        openCitySelect(item.fieldId, city?.id)
                    }
                }

                // The picker needs the cityId from this same field data; if it is null,
                // openDeliveryPointPicker only logs.
                InputType.DELIVERY_POINT_PICKER -> with(item.data as DeliveryPointFieldData) {
                    createFieldItem(
                        item,
                        value = getDeliveryPointTitle(this)
                    ) {
                        KeyboardUtils.hide(requireContext())
                        openDeliveryPointPicker(item.fieldId, this.cityId, this.services)
                    }
                }

                // Shows the title of the option whose id equals value; it is null when there are
                // no options or none matches.
                InputType.OPTION_DROPDOWN -> with(item.data as OptionFieldData) {
                    createFieldItem(
                        item,
                        value = options?.find { it.id == value }?.title
                    ) {
                        openOptionSelect(item.fieldId, item.title, this)
                    }
                }
            }
        }
            .toMutableList()
            .apply {
                // Помечаем последнее текстовое поле ввода
                val lastInputIndex = indexOfLast { it is TextInputItem }
                // -1 means there is no text input, so nothing is marked; copy gives a changed item
                // that replaces the old one in the list.
                if (lastInputIndex != -1) {
                    this[lastInputIndex] = (this[lastInputIndex] as TextInputItem).copy(isLast = true)
                }
            }

    /**
     * Returns null when no point is selected. If a service with the point's serviceId exists, its
     * title and the address are formatted together; otherwise only the address is shown. Example:
     * serviceId 5 and a service with id 5 give the combined string.
     */
    private fun getDeliveryPointTitle(deliveryPointFormItem: DeliveryPointFieldData): CharSequence? {
        val deliverySelectedPoint = deliveryPointFormItem.selectedPoint ?: return null
        val deliveryService = deliveryPointFormItem.services.find { it.id == deliverySelectedPoint.serviceId }

        with(deliverySelectedPoint) {
            return if (deliveryService != null) {
                resources.getString(Strings.delivery_point_with_service, deliveryService.title, address.fullAddress)
            } else {
                address.fullAddress
            }
        }
    }

    /**
     * Item order: optional notice, delivery header, delivery option section, form items, then the
     * shipments and total.
     */
    private fun buildCartItems(deliveryInfo: DeliveryInfo): MutableList<CheckoutItem> =
        mutableListOf<CheckoutItem>().apply {

            // TextUtils.isEmpty treats null and an empty string the same, so neither adds a
            // notice.
            if (!TextUtils.isEmpty(deliveryInfo.notice)) {
                add(
                    NoticeItem(
                        text = deliveryInfo.notice
                    )
                )
            }

            add(
                HeaderItem(title = getString(Strings.delivery_title))
            )

            // Hidden options are dropped, and takeIf gives null for an empty list, so the section
            // title never appears without options.
            deliveryInfo
                .options
                .filter { !it.isHidden }
                .takeIf { it.isNotEmpty() }
                ?.let { delivery ->
                    add(SectionItem(title = getString(Strings.delivery_options_title)))
                    delivery.forEach { option ->
                        val description = option.description
                        // The last argument is true when the option has no description text.
                        DeliveryOptionItem(
                            option.id,
                            option.isSelected,
                            option.title,
                            option.subtitle,
                            option.description,
                            description.isNullOrEmpty()
                        ) {
                            KeyboardUtils.hide(requireContext())
                            // requirePresenter throws if the presenter is missing, unlike the
                            // presenter?. calls elsewhere.
                            requirePresenter().selectDeliveryOption(option.id)
                        }.also { add(it) }
                    }
                }

            deliveryInfo
                .formItems
                .let { buildFormItems(it).let { addAll(it) } }


            deliveryInfo
                .let { buildShipmentItems(it).let { addAll(it) } }
        }

    /**
     * One ShipmentItem for each shipment, then one TotalItem from the summary, which is added even
     * when there are no shipments.
     */
    private fun buildShipmentItems(deliveryInfo: DeliveryInfo): List<CheckoutItem> =
        mutableListOf<CheckoutItem>().apply {
            deliveryInfo
                .shipments
                .forEach { shipment ->
                    ShipmentItem(
                        title = shipment.title,
                        imageUrl = shipment.image.url,
                        description = shipment.description,
                        price = shipment.price
                    ).also { add(it) }
                }
            add(TotalItem(deliveryInfo.summary))
        }


    /**
     * Fails with IllegalArgumentException instead of ignoring the call when the presenter is null.
     */
    private inline fun requirePresenter(): MarketCartCheckoutPresenter = presenter
        ?: throw IllegalArgumentException("Attempt to call presenter before it was initialized")

    /**
     * Button with a description line, taken from descriptionCellPool; disabled actions are still
     * shown but cannot be tapped.
     */
    private fun createActionItemView(
        deliveryAction: CartAction,
        listener: View.OnClickListener
    ): View =
        descriptionCellPool.obtain(itemsContainer).apply {
            text = deliveryAction.text
            description = deliveryAction.description
            isEnabled = !deliveryAction.isDisabled
            setOnClickListener(listener)
        }

    /**
     * Plain button, inflated from the action button layout through textViewPool.
     */
    private fun createActionTextView(
        deliveryAction: CartAction,
        listener: View.OnClickListener
    ): View =
        textViewPool.obtain(itemsContainer).apply {
            text = deliveryAction.text
            isEnabled = !deliveryAction.isDisabled
            setOnClickListener(listener)
        }

    /**
     * Views are removed from the container before the pools are reset, because a pooled view that
     * still had a parent could not be added again.
     */
    private fun renderActions(actions: List<CartAction>) {
        itemsContainer.removeAllViews()
        descriptionCellPool.reset()
        textViewPool.reset()

        actions.forEach { action ->
            val actionListener = View.OnClickListener {
                // DO_ORDER places the order without payment and PAY places it with payment; the
                // keyboard is hidden first. Other action types still get a view, but tapping it
                // does nothing.
                when (action.type) {
                    ActionType.DO_ORDER -> {
                        KeyboardUtils.hide(context)
                        presenter?.makeOrder(false)
                    }

                    ActionType.PAY -> {
                        KeyboardUtils.hide(context)
                        presenter?.makeOrder(true)
                    }

                    else -> return@OnClickListener
                }
            }

            // The action's hasDescription flag chooses between the two-line cell and the plain
            // button.
            if (action.hasDescription) {
                createActionItemView(action, actionListener)
            } else {
                createActionTextView(action, actionListener)
            }.also {
                itemsContainer.addView(it)
            }
        }
    }

    /**
     * Only error code 1 replaces the list with the error state, whose retry calls loadCheckout;
     * any throwable is also shown through ApiErrorHandler, whatever the code.
     */
    override fun showError(errorCode: Int, throwable: Throwable?) {
        if (errorCode == 1) {
            recycler.showError()
        }
        if (throwable != null) {
            ApiErrorHandler.showError(throwable)
        }
    }

    /**
     * Tells the presenter to reset, empties the list, shows the empty state and hides the action
     * buttons.
     */
    private fun resetCheckout() {
        presenter?.resetOrder()
        adapter.clear()
        recycler.showEmpty(null)
        itemsContainer.toGone()
    }

    /**
     * findPosition gives a negative value when no item has this id, and then no scroll happens.
     */
    override fun scrollToItem(itemId: String) {
        val scrollToPosition = adapter.findPosition { item ->
            item.id == itemId
        }

        if (scrollToPosition >= 0) {
            recycler.getRecyclerView()?.smoothScrollToPosition(scrollToPosition)
        }
    }

    /**
     * Unlike field and text items, a prompt counts as valid when its error text is null or empty.
     */
    private fun createPromptItem(
        item: FormItem,
        sender: CharSequence?,
        text: CharSequence?,
        chooseButton: CharSequence?,
        isPickupAllowedInCurrentCity: Boolean,
        onChanged: (String) -> Unit
    ): PromptItem = PromptItem(
        item.fieldId,
        item.title,
        item.hint,
        sender,
        text,
        chooseButton,
        item.error,
        item.error.isNullOrEmpty(),
        item.isRequired,
        isPickupAllowedInCurrentCity,
        onChanged,
    )

    /**
     * The field counts as valid only when validationState is NORMAL; disabled and required flags
     * come straight from the form item.
     */
    private fun createFieldItem(
        item: FormItem,
        value: CharSequence?,
        onClick: (View) -> Unit
    ): FieldItem = FieldItem(
        item.fieldId,
        item.title,
        item.hint,
        value,
        item.subtitle,
        item.error,
        item.validationState == ValidationState.NORMAL,
        item.isRequired,
        item.isDisabled,
        onClick
    )

    private fun createTextInputItem(
        item: FormItem,
        value: CharSequence?,
        onText: (String) -> Unit,
        onFocusChanged: (Boolean) -> Unit
    ): TextInputItem {
        // buildFormItems only calls this for the four text types, so the else branch falls back to
        // TEXT.
        val inputStyle = when (item.inputType) {
            InputType.TEXT -> MarketCartCheckoutTextInputHolder.Style.TEXT
            InputType.TEXT_AREA -> MarketCartCheckoutTextInputHolder.Style.TEXT_AREA
            InputType.PHONE -> MarketCartCheckoutTextInputHolder.Style.PHONE
            InputType.NUMBER -> MarketCartCheckoutTextInputHolder.Style.NUMBER
            else -> MarketCartCheckoutTextInputHolder.Style.TEXT
        }
        return TextInputItem(
            fieldId = item.fieldId,
            title = item.title,
            hint = item.hint,
            value = value,
            subtitle = item.subtitle,
            error = item.error,
            isValid = item.validationState == ValidationState.NORMAL,
            inputStyle = inputStyle,
            isRequired = item.isRequired,
            onFocusChanged = onFocusChanged,
            onText = onText
        )
    }

    /**
     * With parameters, the product id is kept for tracking and the payment screen opens with the
     * CART source; without parameters, the checkout is cleared at once.
     */
    override fun onPaymentResult(parameters: OrderPaymentParameters?, productId: Int) {
        if (parameters != null) {
            marketOrderId = productId
            paymentLauncher.launch(parameters, CommonMarketStat.TypeMarketOrdersItem.Source.CART)
        } else {
            resetCheckout()
        }
    }

    /**
     * Payment results are handled first and always return; all other codes are treated as picker
     * results for savedFieldId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == REQUEST_UNIVERSAL_PAYMENT || requestCode == REQUEST_MARKET_ORDERS_PAYMENT) {

            // The checkout is cleared before the result code is checked, so a cancelled payment
            // activity also clears it.
            marketOrderId = 0
            resetCheckout()

            if (resultCode != Activity.RESULT_OK) {
                return
            }

            // Отмена оплаты ошибкой не считается
            val isUnivPaymentCancelled = requestCode == REQUEST_UNIVERSAL_PAYMENT
                    && VkPayFragment.getPaymentResult(data) == VkPayFragment.PaymentResult.CANCELLED
            // Success is read in two ways: the universal payment from the result in data, and the
            // market orders payment from the status in the extras.
            val isMarketPaymentSuccess = when (requestCode == REQUEST_UNIVERSAL_PAYMENT) {
                true -> VkPayFragment.getPaymentResult(data) == VkPayFragment.PaymentResult.SUCCESS
                false -> MarketCheckoutExternalPaymentFragment.getPaymentStatus(data?.extras) ==
                        MarketCheckoutExternalPaymentFragment.PaymentStatus.SUCCESS
            }
            // Example: a universal payment returning CANCELLED sets isUnivPaymentCancelled and
            // shows no snackbar; a market orders status other than SUCCESS shows the 4 second
            // failure snackbar.
            if (!isMarketPaymentSuccess && !isUnivPaymentCancelled) {
                VkSnackbar.Builder(requireContext())
                    .setDuration(4000L)
                    .setIcon(Drawables.ic_error)
                    .setIconColor(ThemeColors.resolveColor(Attrs.snackbar_icon_color))
                    .setMessage(requireContext().getString(Strings.payment_failed))
                    .show()
            }
            return
        }

        // Результат выбора относится к полю, сохранённому в savedFieldId
        val fieldId = savedFieldId ?: run {
            // Without a stored field the result cannot be applied, so it is logged and passed to
            // the base class.
            L.error("onActivityResult but there is no saved field id")
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        // A result that is not RESULT_OK, such as the user leaving the picker, changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            L.info("onActivityResult with resultCode = $resultCode")
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        when (requestCode) {
            REQUEST_CITY_SELECT -> {
                // The city comes in the "city" extra and is turned into a CityValue with its id
                // and title.
                val city = data?.getParcelableExtra<WebCity>("city")
                if (city != null) {
                    presenter?.selectCity(fieldId, CityValue(city.id, city.title))
                } else {
                    L.error("No city in CitySelectFragment result")
                }
            }

            REQUEST_DELIVERY_POINT_PICKER -> {
                // Null data gives no point, and that case is only logged.
                val deliveryPoint = data?.let { MarketDeliveryPointPickerFragment.getPickedPoint(it) }
                if (deliveryPoint != null) {
                    presenter?.selectDeliveryPoint(fieldId, deliveryPoint)
                } else {
                    L.error("No delivery point in MarketDeliveryPointPickerFragment result")
                }
            }
            else -> {
                // Unknown codes are passed to the base class so that other result handling still
                // gets them.
                L.error("onActivityResult with unknown request code $requestCode")
                super.onActivityResult(requestCode, resultCode, data)
                return
            }
        }
    }

    /**
     * requireArguments throws if the fragment was made without arguments; Builder always sets
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = requireArguments().getParcelable<UserId>(NavigatorKeys.OWNER_ID) ?: UserId.DEFAULT
        refSource = requireArguments().getString(NavigatorKeys.REF)
        // The presenter exists from here on, before onCreateView asks it to load.
        presenter = (MarketCartCheckoutPresenter(requireContext(), this, userId, refSource))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigns the lateinit views that onDeliveryInfoLoaded and renderActions use; loading
        // starts only after they are set.
        return with(inflater.inflate(Layouts.market_cart_checkout, container, false)) {
            itemsContainer = findView(ViewIds.actions_container)
            toolbar = findView<Toolbar>(ViewIds.toolbar).apply {
                title = this@MarketCartCheckoutFragment.context?.getString(Strings.checkout_title)
            }
            ToolbarUtils.setupBackNavigation(toolbar, this@MarketCartCheckoutFragment) {
                activity?.onBackPressed()
            }

            adapter = CheckoutAdapter()
            recycler = findView<MarketCheckoutRecycler>(ViewIds.recycler).apply {
                // Retry from the error state loads the checkout again.
                setOnReloadRetryClickListener {
                    presenter?.loadCheckout()
                }
                setSwipeRefreshEnabled(false)
                // Nested scrolling is turned off on the inner list.
                getRecyclerView()?.apply {
                    isNestedScrollingEnabled = false
                }
                setAdapter(this@MarketCartCheckoutFragment.adapter)
                setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)?.build()
                // The orders button logs the click with the owner id made positive, then opens the
                // orders list.
                setOnOrdersButtonClickListener {
                    MarketStat.trackOrdersClick(
                        UserIdUtils.toPositive(userId).value,
                        MobileOfficialAppsCoreNavStat.EventScreen.MARKET_CHECKOUT,
                        CommonMarketStat.TypeMarketOrdersItem.Source.ORDER_SCREEN
                    )
                    MarketOrdersFragment.MarketOrdersFragmentBuilder().open(context)
                }
            }

            ToolbarUtils.attachScrollShadow(toolbar, recycler.getRecyclerView())
            // Requested last so that results arrive after the adapter is attached.
            presenter?.loadCheckout()
            this
        }
    }

    /**
     * Example: marketOrderId 42 reports a MARKET_ORDER_ITEM with id 42 and the owner; 0 reports a
     * GROUP item with the owner id and no owner.
     */
    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        screen.setItem(
            when (marketOrderId != 0) {
                true -> SchemeStat.EventItem(
                    type = SchemeStat.EventItem.Type.MARKET_ORDER_ITEM,
                    id = marketOrderId.toLong(),
                    ownerId = userId.value
                )

                false -> SchemeStat.EventItem(
                    type = SchemeStat.EventItem.Type.GROUP,
                    id = userId.value,
                    ownerId = null
                )
            }
        )
    }

    /**
     * The given screen is released when this fragment is destroyed; null is ignored.
     */
    override fun bindNavigation(initialScreen: Releasable?) {
        initialScreen?.let { LifecycleBinder.releaseOnDestroy(it, this) }
    }

    /**
     * The owner id is stored under OWNER_ID, which onCreate reads back.
     */
    class Builder(userId: UserId) : Navigator(MarketCartCheckoutFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.OWNER_ID, userId)
        }

        /**
         * The ref is read into refSource in onCreate and passed to the presenter.
         */
        fun setRef(ref: String?): Builder = apply { args.putString(NavigatorKeys.REF, ref) }
    }
}
