/*
 * Shows one market order as a paginated list with a toolbar and a bottom payment button. Pages are
 * loaded through MarketOrderPresenter and bound into MarketOrderAdapter. Arguments come from
 * MarketOrderBuilder: an owner id and an order id, and optionally the full order. Payment starts
 * from the button or from an adapter item, and the fetched parameters go to OrderPaymentLauncher.
 * Results come back in onActivityResult under request codes 15000 and 15001. After a successful
 * payment, paymentDeadline holds a time ten seconds ahead, which showOrder keeps writing into the
 * order until a timer clears it and reloads.
 */
package com.vk.market.orders

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.vk.core.extensions.makeGone
import com.vk.core.extensions.makeVisible
import com.vk.core.extensions.setPaddingBottom
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.RxUtil
import com.vk.core.util.Screen
import com.vk.dto.common.OrderExtended
import com.vk.dto.common.OrderItem
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.extensions.doOnSizeChange
import com.vk.extensions.showSnackbar
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.market.orders.adapter.MarketOrderAdapter
import com.vk.market.orders.checkout.MarketCheckoutExternalPaymentFragment
import com.vk.market.orders.checkout.OrderPaymentLauncher
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavigatorKeys as NavKeys
import com.vk.im.R
import com.vk.stat.scheme.CommonMarketStat
import com.vk.stat.scheme.SchemeStat
import com.vk.webapp.fragments.VkPayFragment
import java.util.concurrent.TimeUnit
import xsna.CacheEvent
import xsna.GetOrderPaymentParametersRequest
import xsna.InsetsListener
import xsna.LifecycleBinder
import xsna.MarketOrderView
import io.reactivex.Observable as Observable2
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import xsna.SpacingItemDecoration
import xsna.ToolbarHelper

class MarketOrderFragment : BaseMvpFragment<MarketOrderPresenter>(), MarketOrderView, InsetsListener {
    /**
     * Resolved on first read, which needs an attached context; the first read happens in
     * onCreateView through isWideScreen.
     */
    private val wideScreen by lazy { Screen.isTablet(requireContext()) }
    /**
     * onActivityResult treats request code 15000 as a VkPay result and 15001 as an external
     * payment status.
     */
    private val paymentLauncher = OrderPaymentLauncher(this, 15001, 15000)
    private var paginator: PaginationHelper? = null
    private var adapter: MarketOrderAdapter? = null
    /**
     * Set in onCreate only when the arguments carried an order, otherwise first set by showOrder
     * with a non-null order. It must be assigned before a payment result arrives or before
     * showOrder runs with a null order.
     */
    private lateinit var order: OrderExtended
    private lateinit var actionContainer: View
    private lateinit var actionButton: TextView
    private var ownerId: UserId? = null
    private var orderId: Int = 0
    /**
     * Epoch milliseconds, where 0 means no pending payment. It is seeded from the passed order's
     * updatedDate.
     */
    private var paymentDeadline: Long = 0L
    private lateinit var toolbar: Toolbar
    private lateinit var paginatedView: RecyclerPaginatedView
    /**
     * Kept so that setupRecycler can remove the previous decoration before adding a new one, which
     * stops spacing from stacking on repeated calls.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    /**
     * Cache events reach LifecycleBinder only when they are non-null.
     */
    override fun bindToLifecycle(cacheEvent: CacheEvent?) {
        cacheEvent?.let { LifecycleBinder.bind(it, this) }
    }

    class MarketOrderBuilder() : FragmentBuilder(MarketOrderFragment::class.java) {
        /**
         * Stores the whole order so that onCreate can use it at once, and derives the owner and
         * order ids from it.
         */
        constructor(order: OrderExtended) : this() {
            args.putParcelable(NavKeys.ORDER, order)
            args.putParcelable(NavKeys.ORDER, order)
            putOrderArgs(order.userId, order.id)
        }

        constructor(ownerId: UserId, orderId: Int) : this() {
            putOrderArgs(ownerId, orderId)
        }

        /**
         * onCreate reads OWNER_ID with !!, so every constructor has to reach this method.
         */
        fun putOrderArgs(ownerId: UserId, orderId: Int) {
            args.putParcelable(NavKeys.OWNER_ID, ownerId)
            args.putInt(NavKeys.ORDER_ID, orderId)
        }
    }

    /**
     * Reattaches the adapter and swaps in a fresh 8dp spacing decoration bound to that adapter.
     * rebindList calls it again on the same view.
     */
    fun setupRecycler(view: RecyclerPaginatedView) {
        view.setAdapter(adapter)
        view.setBackgroundColor(com.vk.core.ui.themes.ThemeHelper.resolveColor(R.attr.background_content))
        itemDecoration?.let { view.recyclerView.removeItemDecoration(it) }
        itemDecoration = SpacingItemDecoration(Screen.dp(8)).apply { attachAdapter(adapter) }
        itemDecoration?.let { view.recyclerView.addItemDecoration(it) }
    }

    val isWideScreen: Boolean
        get() = wideScreen

    override fun rebindList() {
        setupRecycler(paginatedView)
    }

    /**
     * When oe is null, the adapter is rebound with the order already held and only the item list
     * changes.
     */
    override fun showOrder(
        oe: OrderExtended?,
        orderItems: VKList<OrderItem>?,
        required: Boolean,
        loadMore: Boolean,
    ) {
        oe?.let {
            toolbar.title = resources.getString(R.string.market_order_title_format, it.displayOrderId)
            // Example: a success at time T sets the deadline to T+10000. A reload at T+3000 that
            // returns the old updatedDate is overwritten, so the order still shows as pending.
            if (paymentDeadline > System.currentTimeMillis()) {
                it.updatedDate = paymentDeadline
            }

            if (it.paymentAction != null) {
                actionContainer.makeVisible()
                actionButton.text = it.paymentAction?.buttonTitle
            } else {
                actionContainer.makeGone()
            }

            order = it
            val result = buildResultIntent(it)
            // -1 is Activity.RESULT_OK. The latest order is put in the result each time it
            // changes, for parseResultOrder.
            setResult(-1, result)
        }

        adapter?.bind(order, orderItems, required, loadMore)
    }

    override fun onError() {
        // Do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The full order argument is optional; the ids below are read either way.
        val parcelable = requireArguments().getParcelable<OrderExtended>(NavKeys.ORDER)
        if (parcelable != null) {
            order = parcelable
            paymentDeadline = parcelable.updatedDate
        }

        ownerId = requireArguments().getParcelable<UserId>(NavKeys.OWNER_ID)
        orderId = requireArguments().getInt(NavKeys.ORDER_ID)
        // orderId falls back to 0 when the argument is missing.
        presenter = MarketOrderPresenter(this, orderId, ownerId!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_market_order, container, false)
        toolbar = view.findViewById(R.id.market_order_toolbar)
        toolbar.title = resources.getString(R.string.market_order_title)
        ToolbarHelper.setupBackNavigation(toolbar, this) {
            activity?.onBackPressed()
        }

        adapter = MarketOrderAdapter(requireActivity(), isWideScreen) { order ->
            startPayment(order.id, CommonMarketStat.TypeMarketOrdersItem.Source.ORDER_LINK)
        }

        paginatedView = view.findViewById(R.id.market_order_recycler)
        paginatedView.buildLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()
        setupRecycler(paginatedView)

        val optionsAppBar = view.findViewById<AppBarLayout>(R.id.market_order_app_bar)
        val appbarParams = optionsAppBar.layoutParams as CoordinatorLayout.LayoutParams
        val appBarBehavior = AppBarLayoutNoEmptyScrollBehavior(optionsAppBar, paginatedView.recyclerView)
        appbarParams.setBehavior(appBarBehavior)
        ToolbarHelper.attachScrollShadow(toolbar, paginatedView.recyclerView)

        // The presenter must implement the offset data provider, or this cast throws.
        val paginatorBuilder = PaginationHelper.createWithOffset(presenter as PaginationHelper.PagedDataProviderWithOffset<*>)

        // Loads 14 items per page and starts preloading 4 items before the end. The adapter
        // reports its data state to the helper.
        paginator = PaginationUtils.build(
            paginatorBuilder.setPageSize(14).setPreloadCount(4).setDataInfoProvider(adapter),
            paginatedView
        )

        actionContainer = view.findViewById(R.id.market_order_bottom_container)
        // Keeps the list above the bottom action panel
        actionContainer.doOnSizeChange { _, _, height ->
            paginatedView.setPaddingBottom(height)
        }

        actionButton = actionContainer.findViewById(R.id.market_order_action_button)
        // Uses the fragment's own orderId, while adapter clicks pass the clicked order's id.
        actionButton.setOnClickListener {
            startPayment(orderId, CommonMarketStat.TypeMarketOrdersItem.Source.ORDER_BUTTON)
        }
        return view
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        // The owner id is narrowed to Int for the tracking event.
        screen.setEventItem(
            SchemeStat.EventItem(
                SchemeStat.EventItem.Type.MARKET_ORDER_ITEM,
                orderId,
                ownerId!!.value.toInt()
            )
        )
    }

    private fun refresh() {
        // Shows the loading state first, then reloads pagination from the start.
        paginatedView.showLoading()
        paginator?.reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code is passed on to the superclass untouched.
        if (requestCode == 15000 || requestCode == 15001) {
            // Results other than RESULT_OK are ignored, with no snackbar and no reload.
            if (resultCode == -1) {
                // Only the VkPay path can report a cancellation. A cancelled payment falls through
                // both branches below silently.
                val cancelled =
                    requestCode == 15000 && VkPayFragment.getPaymentResult(data) == VkPayFragment.PaymentResult.CANCELLED
                val success = if (requestCode == 15000) {
                    VkPayFragment.getPaymentResult(data) == VkPayFragment.PaymentResult.SUCCESS
                } else {
                    val paymentStatus = MarketCheckoutExternalPaymentFragment.getPaymentStatus(data?.extras)
                    paymentStatus == MarketCheckoutExternalPaymentFragment.PaymentStatus.SUCCESS
                }

                if (success) {
                    // Marks the order as pending for 10 seconds, hides the payment button, and
                    // publishes the pending order before the server catches up.
                    val delayMs = TimeUnit.SECONDS.toMillis(10)
                    paymentDeadline = System.currentTimeMillis() + delayMs
                    order.updatedDate = paymentDeadline
                    adapter?.updateOrder(order)
                    actionContainer.makeGone()
                    resetPaymentAfterDelay(order, delayMs)
                    val result = buildResultIntent(order)
                    setResult(-1, result)
                } else if (!cancelled) {
                    // A failure that was not cancelled shows an error snackbar for 4 seconds and
                    // reloads the order to show its real state.
                    VkSnackbar.Builder(requireContext())
                        .setDuration(4000L)
                        .setIcon(R.drawable.ic_error_circle_24)
                        .setIconTint(com.vk.core.ui.themes.ThemeHelper.resolveColor(R.attr.icon_outline_secondary))
                        .setMessage(requireContext().getString(R.string.market_order_payment_failed))
                        .showSnackbar()
                    refresh()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Once the delay has passed, drops the pending payment state and reloads the order
    private fun resetPaymentAfterDelay(order: OrderExtended, delay: Long) {
        // The timer is registered with addDisposable so that it ends with the fragment. It is
        // observed on the main thread because refresh touches views.
        addDisposable(Observable2.timer(delay, TimeUnit.MILLISECONDS).observeOn(Schedulers.mainThread()).subscribe {
            paymentDeadline = 0
            order.updatedDate = 0L
            refresh()
        })
    }

    private fun startPayment(orderId: Int, source: CommonMarketStat.TypeMarketOrdersItem.Source) {
        // Fetches the payment parameters for the id and hands them to the launcher, whose result
        // returns through onActivityResult. Errors are only logged.
        GetOrderPaymentParametersRequest(orderId).toUiObservable().subscribe({ orderPaymentParameters ->
            paymentLauncher.launch(orderPaymentParameters, source)
        }, RxUtil.logErrors())
    }

    companion object {
        /**
         * The "result_order" key must match the one read in parseResultOrder.
         */
        private fun buildResultIntent(order: OrderExtended): Intent {
            return Intent().putExtra("result_order", order)
        }

        /**
         * Returns null when the intent carries no order under that key.
         */
        fun parseResultOrder(intent: Intent): OrderExtended? {
            return intent.getParcelableExtra("result_order")
        }
    }
}
