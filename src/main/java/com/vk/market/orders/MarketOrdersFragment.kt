/*
 * Shows a paginated list of market orders under a toolbar with a help link and a counter action,
 * and handles what comes back from the order screen and the two payment flows. The presenter
 * created in onCreate is the offset-based data provider for the PaginationHelper built in
 * onCreateView, and pages reach the adapter through showOrders. Tapping an order opens the order
 * screen for a result. The adapter's second callback stores the order in pendingOrder and requests
 * payment parameters, which OrderPaymentDelegate uses to start payment. onActivityResult then
 * either marks the order as updated and schedules a delayed refresh, or shows a failure snackbar
 * and refreshes at once, while the counter reloads on every resume and refresh.
 */
package com.vk.market.orders

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.vk.common.links.LaunchContext
import com.vk.extensions.setGone
import com.vk.extensions.setVisibleOrGone
import com.vk.im.R
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.core.util.errorLoggingConsumer
import com.vk.dto.common.OrderExtended
import com.vk.dto.common.data.VKList
import com.vk.ecomm.orders.impl.analytics.MarketOrdersFragmentAnalyticsParams
import com.vk.ecomm.orders.impl.presentation.MarketOrdersPresenter
import com.vk.extensions.findView
import com.vk.extensions.showSnackbar
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.market.orders.checkout.MarketCheckoutExternalPaymentFragment
import com.vk.market.orders.checkout.OrderPaymentDelegate
import com.vk.metrics.eventtracking.EventTracker
import com.vk.navigation.FragmentBuilder
import com.vk.stat.scheme.CommonMarketStat
import com.vk.stat.scheme.SchemeStat
import com.vk.webapp.fragments.VkPayFragment
import java.util.concurrent.TimeUnit
import shared.AdapterItemDecoration
import shared.AppBridges
import xsna.CacheEvent
import shared.ClassifiedsAnalytics
import shared.ComponentHolders
import shared.Components
import shared.HandlerHost
import xsna.InsetsListener
import xsna.LifecycleBinder
import shared.LoadMoreCondition
import shared.MarketComponent
import shared.MarketCounterRequest
import shared.MarketOrdersAdapter
import shared.MarketOrdersView
import io.reactivex.Observable as Observable2
import xsna.GetOrderPaymentParametersRequest as OrderPaymentParametersRequest
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import shared.VkHosts
import shared.attachRecyclerView
import com.vk.extensions.setupBackNavigation

class MarketOrdersFragment : BaseMvpFragment<MarketOrdersPresenter>(), MarketOrdersView, InsetsListener, HandlerHost {
    /**
     * Error callback for the counter request: it passes the throwable to EventTracker and swallows
     * it, so a failed count leaves the previous counter text unchanged.
     */
    private object ErrorLogHandler : Function1<Throwable, Unit> {
        override fun invoke(error: Throwable) {
            EventTracker.logException(error)
        }
    }

    /**
     * inflateLayout inflates the recycler layout with attachToRoot false, so the returned view is
     * not yet a child of this view.
     */
    class OrdersListView(activity: FragmentActivity) : RecyclerPaginatedView(activity) {
        fun inflateLayout(
            context: Context,
            attrs: AttributeSet
        ): View = LayoutInflater.from(context).inflate(R.layout.market_orders_recycler, this, false)
    }

    class MarketOrdersFragmentBuilder : FragmentBuilder(MarketOrdersFragment::class.java) {
        companion object {}

        /**
         * Reads the analytics params from the "args" bundle, using the class-typed getParcelable
         * on API 33 and newer and the generic form below that. Opening is tracked only when params
         * exist and both ref and refSource are non-null, because either `?: return` exits before
         * trackOrdersOpened runs; trackCode may be null.
         */
        override fun applyIntent(intent: Intent) {
            super.applyIntent(intent)
            when (val params = intent.extras?.getBundle("args")?.let { args ->
                if (Build.VERSION.SDK_INT >= 33) {
                    args.getParcelable("analytics_params", MarketOrdersFragmentAnalyticsParams::class.java)
                } else {
                    args.getParcelable<MarketOrdersFragmentAnalyticsParams>("analytics_params")
                }
            }
            ) {
                null -> return
                else -> ClassifiedsAnalytics.trackOrdersOpened(
                    params.id,
                    params.ref ?: return,
                    params.refSource ?: return,
                    params.trackCode
                )
            }
        }

        /**
         * Stores the params under the same key that applyIntent reads, and returns the builder for
         * chaining.
         */
        fun withAnalyticsParams(params: MarketOrdersFragmentAnalyticsParams) = apply {
            this.args.putParcelable("analytics_params", params)
        }
    }

    companion object
    /**
     * Evaluated lazily on the first read of isWideScreen, because requireContext throws before the
     * fragment is attached; onCreateView is the first reader, when it builds the adapter.
     */
    private val wideScreenFlag = lazy { Screen.isLargeScreen(requireContext()) }

    private var adapter: MarketOrdersAdapter? = null
    private var itemDecoration: AdapterItemDecoration? = null
    private var countView: TextView? = null
    /**
     * Order whose payment was started from the list. It is set before the payment request, read by
     * fillTrackingScreen and by the payment branch of onActivityResult, and cleared after every
     * 5001/5002 result.
     */
    private var pendingOrder: OrderExtended? = null
    private var toolbar: Toolbar? = null
    private var paginatedView: RecyclerPaginatedView? = null
    private var paginator: PaginationHelper? = null
    val isWideScreen by wideScreenFlag

    /**
     * The two numbers are the external payment and VK Pay request codes handled in
     * onActivityResult.
     */
    private val paymentHandler = OrderPaymentDelegate(this, 5002, 5001)

    /**
     * The cast throws if the fragment's context is not a FragmentActivity.
     */
    private fun createPaginatedView(): RecyclerPaginatedView = OrdersListView(activity = context as FragmentActivity)

    /**
     * Does nothing and returns Unit while the adapter has not been created yet.
     */
    override fun showOrders(
        data: VKList<OrderExtended>,
        isFirstPageLoading: Boolean
    ) = adapter?.setOrders(data, isFirstPageLoading) ?: Unit

    override fun onError() = Unit
    override fun setupPaginatedView() {
        setupRecyclerView(paginatedView)
    }

    override fun onResume() {
        super.onResume()
        loadOrdersCount()
    }

    /**
     * While a payment is pending, adds that order as the tracked event item, with its group id
     * narrowed by toInt.
     */
    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        this.pendingOrder?.let { order ->
            screen.setEventItem(
                SchemeStat.EventItem(
                    SchemeStat.EventItem.Type.MARKET_ORDER_ITEM,
                    order.id,
                    order.groupId.value.toInt()
                )
            )
        }
    }

    /**
     * Shows the loading state, reloads the counter and restarts pagination from the first page;
     * called after a failed payment and by timers from scheduleRefresh.
     */
    fun refresh() {
        this.paginatedView?.showLoading()
        loadOrdersCount()
        this.paginator?.reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before onCreateView casts it to the paging data provider.
        presenter = MarketOrdersPresenter(this)
    }

    // 5000: order screen, 5001: VK Pay, 5002: external payment
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            5000 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    MarketOrderFragment.parseResultOrder(data)?.let { order ->
                        adapter?.updateOrder(order)
                        // The returned order replaces its list item. When its updatedDate lies in
                        // the future, a refresh is scheduled for that moment: an updatedDate 3000
                        // ms ahead gives a refresh in about 3000 ms.
                        if (order.updatedDate > System.currentTimeMillis()) {
                            scheduleRefresh(order.updatedDate - System.currentTimeMillis())
                        }
                    }
                }
            }

            5001, 5002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only VK Pay can report cancellation, and the external payment is judged only
                    // by its status extra. A cancelled VK Pay result skips both the success branch
                    // and the snackbar.
                    val isCancelled =
                        (requestCode == 5001 && VkPayFragment.getPaymentResult(data) == VkPayFragment.PaymentResult.CANCELLED)
                    val isSuccess = if (requestCode == 5001) {
                        VkPayFragment.getPaymentResult(data) == VkPayFragment.PaymentResult.SUCCESS
                    } else {
                        MarketCheckoutExternalPaymentFragment.getPaymentStatus(data?.extras) ==
                            MarketCheckoutExternalPaymentFragment.PaymentStatus.SUCCESS
                    }

                    // On success with a pending order, updatedDate moves 10 000 ms ahead, the item
                    // is redrawn and the list refreshes after those ten seconds. Every other
                    // outcome reaches the run block, including success with no pending order.
                    pendingOrder?.takeIf { isSuccess }?.let { order ->
                        val delayMillis = TimeUnit.SECONDS.toMillis(10)
                        order.updatedDate = System.currentTimeMillis() + delayMillis
                        adapter?.updateOrder(order)
                        scheduleRefresh(delayMillis)
                    } ?: run {
                        if (!isCancelled) {
                            showSnackbar(
                                VkSnackbar.Builder(requireContext())
                                    .setDuration(4000)
                                    .setIcon(R.drawable.ic_error_circle_24)
                                    .setIconColor(ThemeHelper.resolveColor(R.attr.icon_outline_secondary))
                                    .setMessage(requireContext().getString(R.string.market_order_payment_failed))
                            )
                            refresh()
                        }
                    }
                }
                // Cleared for every result code, including non-OK results that skip the branch
                // above.
                pendingOrder = null
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.market_orders_fragment, container, false)
        toolbar = root.findView(R.id.market_orders_toolbar)
        toolbar?.setTitle(R.string.market_orders_title)
        // Help item: opens a help page through the app link handler; returning true marks the
        // click as consumed.
        toolbar?.menu?.add(R.string.market_orders_help)
            ?.setIcon(R.drawable.ic_error_circle_24)
            ?.setOnMenuItemClickListener {
                AppBridges.get()
                    .linkHandler()
                    .openLink(
                        requireContext(),
                        "https://${VkHosts.host()}/faq20300",
                        LaunchContext.create()
                    )
                true
            }?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Counter item: its action view holds countView, which stays hidden until setCountText
        // gets a positive count. Clicking it opens the market component navigator through
        // openVkPay.
        toolbar?.menu?.add(R.string.market_orders_counter)
            ?.setIcon(R.drawable.ic_error_circle_24)
            ?.setActionView(R.layout.market_orders_counter)
            ?.apply {
                countView = actionView?.findViewById(R.id.market_orders_counter)
                countView?.setGone()
                actionView?.setOnClickListener { openVkPay() }
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        toolbar?.setupBackNavigation(this) { (activity as? ComponentActivity)?.onBackPressed() }
        // pendingOrder is set before startPayment because onActivityResult and fillTrackingScreen
        // read it once payment returns.
        val openOrderByIdFun = fun(order: OrderExtended) {
            pendingOrder = order
            startPayment(order.id, CommonMarketStat.TypeMarketOrdersItem.Source.ORDER_LIST_LINK)
        }
        // The first lambda opens the order screen with request code 5000, whose result
        // onActivityResult handles.
        adapter = MarketOrdersAdapter(
            requireContext(),
            isWideScreen,
            { MarketOrderFragment.MarketOrderBuilder(it).startForResult(this, 5000) },
            openOrderByIdFun
        )
        val recyclerPaginatedView = createPaginatedView()
        paginatedView = recyclerPaginatedView
        root.findView<ViewGroup>(R.id.market_orders_list_container).addView(recyclerPaginatedView)
        // Attaches the adapter and decoration; setupPaginatedView repeats the same setup for the
        // stored view.
        setupRecyclerView(recyclerPaginatedView)
        recyclerPaginatedView
            .buildLayout(AbstractPaginatedView.LayoutType.LINEAR)
            ?.build()
        toolbar?.attachRecyclerView(recyclerPaginatedView.recyclerView)
        // Pages hold 12 items, and both the preload count and the load-more condition use 6. The
        // presenter pages by offset and the adapter receives the data.
        paginator = PaginationUtils.build(
            PaginationHelper
                .createWithOffset(presenter as PaginationHelper.PagedDataProviderWithOffset<*>)
                .setPageSize(12)
                .setPreloadCount(6)
                .setLoadMoreCondition(LoadMoreCondition(6)).setDataProvider(adapter),
            recyclerPaginatedView
        )
        return root
    }

    /**
     * A null view makes this a no-op.
     */
    private fun setupRecyclerView(recyclerPaginatedView: RecyclerPaginatedView?) {
        if (recyclerPaginatedView != null) {
            recyclerPaginatedView.setAdapter(adapter)
            recyclerPaginatedView.setBackgroundColor(ThemeHelper.resolveColor(R.attr.background_content))
            // the previous decoration is removed only if it exists
            itemDecoration?.let { recyclerPaginatedView.recyclerView?.removeItemDecoration(it) }
            val decoration = AdapterItemDecoration()
            decoration.bindAdapter(adapter)
            itemDecoration = decoration
            recyclerPaginatedView.recyclerView?.addItemDecoration(decoration)
        }
    }

    private fun loadOrdersCount() {
        MarketCounterRequest().toObservable()
            .subscribe({ setCountText(it) }, ErrorLogHandler::invoke)
    }

    private fun openVkPay() {
        Components.get(ComponentHolders.from(this), MarketComponent::class)
            .navigator()
            .open(requireContext())
    }

    /**
     * The timer emits once after millis on RxJava's default computation scheduler. observeOn moves
     * refresh, which touches views, to the main thread, and addDisposable registers the
     * subscription with the fragment.
     */
    private fun scheduleRefresh(millis: Long) {
        addDisposable(
            Observable2
                .timer(millis, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.mainThread())
                .subscribe { refresh() }
        )
    }

    /**
     * Requests payment parameters for the order id and passes them with the source to
     * paymentHandler.pay. Errors go to errorLoggingConsumer, and no payment screen opens.
     */
    private fun startPayment(outgoingId: Int, source: CommonMarketStat.TypeMarketOrdersItem.Source) {
        OrderPaymentParametersRequest(outgoingId).toObservable()
            .subscribe({ paymentHandler.pay(it, source) }, errorLoggingConsumer())
    }

    /**
     * Zero or negative counts hide the counter; a count of 3 shows "3".
     */
    private fun setCountText(count: Int) {
        countView?.text = count.toString()
        countView?.setVisibleOrGone(count > 0)
    }

    /**
     * A null handler is ignored; any other handler is bound to this fragment through
     * LifecycleBinder.
     */
    override fun attachHandler(handler: CacheEvent?) {
        if (handler != null) {
            LifecycleBinder.bind(handler, this)
        }
    }
}
