/*
 * Shows a community's market cart as a paginated two-column grid of goods, with a bottom checkout
 * panel, an optional banner and a stub for empty or error states. The presenter drives the screen
 * through the view methods, and a pagination helper feeds the presenter's pages into the cart
 * adapter. Cart events for the same owner are sent to the same update methods the presenter uses.
 * Quantity edits go through an input dialog and a limit check. A limit warning dialog can lead
 * back into that input dialog, and both share the single dialog field.
 */
package com.vk.market.orders

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.vk.core.extensions.hide
import com.vk.core.extensions.setMarginTop
import com.vk.core.extensions.show
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.common.Good
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.market.MarketBanner
import com.vk.ecomm.market.community.market.main.ui.view_pager.fragment.CommunityGoodsFragment
import com.vk.ecomm.market.orders.MarketBottomPickerDialogHelper
import com.vk.extensions.findView
import com.vk.extensions.onClick
import com.vk.extensions.toggleVisibility
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import adapters.PaginationHelperExt
import com.vk.market.common.ui.QuantityEditText
import com.vk.market.orders.adapter.MarketCartAdapter
import com.vk.market.orders.adapter.holders.MarketCartGoodHolder
import com.vk.market.orders.checkout.MarketCartCheckoutFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.stat.scheme.SchemeStat

import java.lang.ref.WeakReference
import java.math.BigInteger

import com.vk.core.util.AppContextHolder
import shared.AppSettings
import shared.CartHoldersCallback
import com.vk.core.util.Screen as Dimens
import shared.DisposableBag
import shared.DisposableHandle
import shared.GoodsGridDecoration
import shared.MarketCartGoodAddedEvent
import shared.MarketCartGoodChangedEvent
import shared.MarketCartItemRemovedEvent
import shared.MarketCartReloadEvent
import shared.MarketDependencies
import shared.MarketGoodRemovedEvent
import shared.MarketOrderCreatedEvent
import shared.MarketPickerItem
import shared.R
import shared.UiSchedulers
import shared.VkAlertDialog
import toolbars.bindToScroll
import shared.disposeOnDestroy
import shared.setupNavigation
import shared.showKeyboard
import shared.toCommunityId

class MarketCartFragment : BaseMvpFragment<MarketCartPresenter>(), MarketCartView {

    private var ownerId: UserId = UserId.DEFAULT
    private var ref: String? = null
    private lateinit var recycler: MarketCartRecycler
    private lateinit var cartAdapter: MarketCartAdapter
    private lateinit var clearButton: View
    private lateinit var checkoutButton: View
    private lateinit var emptyView: View
    private lateinit var stubText: TextView
    private lateinit var stubImage: ImageView
    private lateinit var bannerView: View
    private var paginator: PaginationHelper? = null
    private lateinit var toolbar: Toolbar
    private var dialog: AlertDialog? = null

    /**
     * Weak references to every good holder the adapter creates, shared with the holders callback,
     * so that holders dropped by the RecyclerView can still be garbage collected.
     */
    private val holders = ArrayList<WeakReference<MarketCartGoodHolder>>()
    private var subscription: DisposableBag? = null

    /**
     * Leaving the stub state re-enables checkout and hides the stub text, image and button that
     * showStub made visible.
     */
    override fun onLoadingFinished() {
        checkoutButton.isEnabled = true
        clearButton.hide()
        stubText.hide()
        stubImage.hide()
    }

    override fun clearItems() {
        cartAdapter.reset()
    }

    override fun onError() {}

    override fun onGoodChanged(removedGood: Good, addedGood: Good) {
        // The list is scrolled only when addGood reports a change; the target position equals the
        // adapter size, so it scrolls to the end.
        if (cartAdapter.addGood(removedGood, addedGood)) {
            recycler.recyclerView?.smoothScrollToPosition(cartAdapter.size())
        }
    }

    override fun setGoods(goods: VKList<Good>?) {
        cartAdapter.setGoods(goods)
        // The bottom panel is visible only when there is at least one good; a null list counts as
        // empty.
        if (goods.isNullOrEmpty()) {
            emptyView.hide()
        } else {
            emptyView.show()
        }
    }

    override fun showStub(message: String?, iconRes: Int?) {
        checkoutButton.isEnabled = false
        stubText.text = message
        stubText.show()
        clearButton.show()

        // Without an icon, the text takes a larger top margin (16 dp instead of 9 dp) to fill the
        // space the image would use.
        if (iconRes == null) {
            stubImage.hide()
            stubText.setMarginTop(Dimens.dp(16))
        } else {
            stubImage.show()
            stubImage.setImageResource(iconRes)
            stubText.setMarginTop(Dimens.dp(9))
        }
    }

    override fun updateGood(removedGood: Good, addedGood: Good) {
        cartAdapter.replaceGood(removedGood, addedGood)
    }

    private fun setQuantity(good: Good, quantity: BigInteger) {
        // Compared as a BigInteger so that any typed number is checked before toInt runs. For
        // example, 1000 goes to the presenter as 1000, while 1001 or a value beyond the Int range
        // opens the limit dialog.
        if (quantity <= BigInteger.valueOf(MAX_SELECTABLE_QUANTITY.toLong())) {
            presenter?.changeQuantity(good, quantity.toInt())
        } else {
            showQuantityDialog(good)
        }
    }

    private fun completeOrder() {
        val ordersState = AppSettings.market()
        // The broadcast is sent only once, guarded by the stored flag
        if (!ordersState.hasCreatedOrder()) {
            ordersState.setHasCreatedOrder(true)
            AppContextHolder.context.sendBroadcast(
                Intent("com.syvitix.android.ACTION_ORDER_CREATED"),
                "com.syvitix.android.permission.21.ACCESS_DATA"
            )
        }
        cartAdapter.clear()
        emptyView.hide()
    }

    override fun showPicker(
        items: List<MarketPickerItem>,
        title: String?,
        selected: String?,
        onSubmit: () -> Unit
    ) {
        MarketBottomPickerDialogHelper.showDialog(requireContext(), items, title.orEmpty(), selected, onSubmit)
    }

    private fun showQuantityDialog(good: Good) {
        // The limit value is used both to pick the plural form and as the formatted number in the
        // message.
        val message = resources.getQuantityString(R.plurals.quantity_limit_message, MAX_SELECTABLE_QUANTITY, MAX_SELECTABLE_QUANTITY)
        dialog = VkAlertDialog
            .Builder(requireContext())
            .setTitle(R.string.quantity_limit_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ ->
                runDelayed(
                    {
                        showEditDialog(good)
                    },
                    500L
                )
            }
            .setOnDismissListener { _ ->
                dialog = null
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to the default owner id, which then also filters cart
        // events and goes into tracking.
        ownerId = arguments?.getParcelable<UserId>(NavigatorKeys.OWNER_ID) ?: UserId.DEFAULT
        ref = arguments?.getString(NavigatorKeys.REF)
        // The presenter has to exist before onCreateView, because the adapter and the pagination
        // helper are both built from it.
        presenter = MarketCartPresenterImpl(requireContext(), this, ownerId)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.market_cart_fragment, parent, false)

        toolbar = view.findView(R.id.toolbar)
        toolbar.setTitle(context?.getString(R.string.market_cart_title))
        toolbar.setupNavigation(this, R.drawable.ic_back) {
            activity?.onBackPressed()
        }

        bannerView = view.findView(R.id.banner)
        emptyView = view.findView(R.id.bottom_panel)

        checkoutButton = view.findView(R.id.checkout_button)
        checkoutButton.setOnClickListener {
            presenter?.onCheckoutClick()
        }

        clearButton = view.findView(R.id.stub_button)
        // The stub button starts disabled. Clicking it resets the adapter contents without going
        // through the presenter.
        clearButton.isEnabled = false
        clearButton.setOnClickListener {
            cartAdapter.reset()
        }

        stubText = view.findView(R.id.stub_text)
        stubImage = view.findView(R.id.stub_image)

        val adapter = MarketCartAdapter(requireContext(), presenter)
        // Only good holders are tracked; other view types the adapter creates are ignored.
        adapter.setOnHolderCreatedListener {
            if (it is MarketCartGoodHolder) {
                holders.add(WeakReference(it))
            }
        }
        adapter.setHoldersCallback(CartHoldersCallback(holders))
        cartAdapter = adapter

        recycler = view.findView(R.id.recycler)
        // Opens the community's goods catalog for the cart owner, using the market as the source
        // of the visit.
        recycler.goToCatalogListener = {
            CommunityGoodsFragment.Builder(ownerId.toCommunityId(), null, com.vk.stat.scheme.CommonMarketStat.TypeRefSource.MARKET, true).open(requireContext())
        }
        recycler.let { rv ->
            rv.setAdapter(cartAdapter)

            // Returns a span size rather than a column count. Widths above the threshold give 1 of
            // the 2 spans (two goods per row), narrower widths give 2 (one good per row).
            val layoutManagerConf = AbstractPaginatedView.SpanCountLookup { width ->
                val intWidth = width
                if (intWidth > Screen.WIDTH_THRESHOLD) 1 else 2
            }

            rv.buildLayout(AbstractPaginatedView.LayoutType.GRID)
                .setSpanCount(2)
                .setSpanSizeLookup(
                    object : GridLayoutManager.SpanSizeLookup() {
                        // Full-span items such as the banner always take both spans. Other items
                        // follow the width rule, measured on the recycler's current width.
                        override fun getSpanSize(position: Int) = if (cartAdapter.isFullSpan(position)) 2 else layoutManagerConf.getSpanCount(rv.recyclerView.measuredWidth)
                    }
                )
                .build()
            rv.recyclerView?.let {
                it.addItemDecoration(GoodsGridDecoration(rv.context).build(cartAdapter))
            }
            rv.recyclerView?.itemAnimator = DefaultItemAnimator()
        }

        // The toolbar follows the scroll of the inner RecyclerView, so this runs after the grid
        // layout is built.
        toolbar.bindToScroll(recycler.recyclerView)

        // The presenter is the page provider and the cart adapter is the data set that receives
        // the loaded pages.
        paginator = PaginationHelperExt.build(
            PaginationHelper.builder(presenter as PaginationHelper.PagedDataProvider<*>?).setDataSet(cartAdapter),
            recycler
        )
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes whichever quantity dialog is still open, so it does not outlive the fragment.
        dialog?.dismiss()
        subscription?.dispose()
        subscription = null
    }

    override fun onPause() {
        super.onPause()
        subscription = DisposableBag()
        subscription?.add(
            MarketDependencies.get().cartEventBus().events().observeOn(UiSchedulers.main()).subscribe { marketCartEvent ->
                if (marketCartEvent.ownerId == ownerId) {
                    when (marketCartEvent) {
                        is MarketCartReloadEvent -> paginator?.reload()
                        is MarketCartGoodChangedEvent -> updateGood(marketCartEvent.oldGood, marketCartEvent.newGood)
                        is MarketCartItemRemovedEvent -> setEmptyState(marketCartEvent.item.id)
                        is MarketCartGoodAddedEvent -> onGoodChanged(marketCartEvent.oldGood, marketCartEvent.newGood)
                        is MarketOrderCreatedEvent -> completeOrder()
                        is MarketGoodRemovedEvent -> setEmptyState(marketCartEvent.goodId)
                    }
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        subscription?.dispose()
        subscription = null
    }

    override fun bindTracking(disposable: DisposableHandle?) {
        disposable?.disposeOnDestroy(this)
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        // The screen is reported as a group item carrying the raw owner id and the ref from the
        // arguments.
        screen.setItem(SchemeStat.EventItem(SchemeStat.EventItem.Type.GROUP, ownerId.value, ref = ref))
    }

    override fun openCheckout() {
        MarketCartCheckoutFragment.Builder(ownerId).setRef(ref).open(context)
    }

    @SuppressLint("SetTextI18n")
    override fun showEditDialog(good: Good) {
        val quantity = good.quantity.toString()

        // Inflated with no parent, because the dialog attaches the view itself.
        val dialogView = layoutInflater.inflate(R.layout.market_cart_quantity_dialog, null)

        val quantityTitle = dialogView.findView<TextView>(R.id.quantity_title)

        val qtyPostfix = context?.getString(R.string.quantity_postfix)
        // The field starts with the good's current quantity, followed by the localized postfix.
        val quantityEditText = dialogView.findView<QuantityEditText>(R.id.quantity_edit_text).also { editTextQuantity ->
            editTextQuantity.setQuantityPostfix(qtyPostfix)
            editTextQuantity.setTextQuantified(quantity)
        }

        quantityEditText.setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The value is read before dismissing. A null value closes the dialog without
                // changing anything.
                val selectedQuantity = quantityEditText.value
                dialog?.dismiss()
                if (selectedQuantity != null) {
                    // Handing the value on may open the limit dialog instead of changing the
                    // quantity.
                    setQuantity(good, selectedQuantity)
                }

                true
            } else {
                false
            }
        }

        // Tapping the title commits the value in the same way as the keyboard's done action.
        quantityTitle.onClick {
            val selectedQuantity = quantityEditText.value
            dialog?.dismiss()
            if (selectedQuantity != null) {
                setQuantity(good, selectedQuantity)
            }
        }

        dialog = VkAlertDialog
            .Builder(requireContext())
            .setView(dialogView)
            .setOnShowListener {
                // The keyboard is requested once the dialog is on screen, so the field can take
                // focus at once.
                quantityEditText.showKeyboard()
            }
            .setOnDismissListener { _ ->
                dialog = null
            }
            .show()
    }

    override fun setBanner(banner: MarketBanner?) {
        cartAdapter.setBanner(banner)
        bannerView.toggleVisibility(banner == null)
    }

    override fun setEmptyState(message: Long) {
        // Removes the good with this id; the bottom panel stays visible only when the removal
        // succeeds and is hidden otherwise.
        if (!cartAdapter.removeGoodById(message)) {
            emptyView.hide()
        } else {
            emptyView.show()
        }
    }

    override fun updateAdapterItem(id: Int, quantity: Long, discount: String?) {
        cartAdapter.updateItem(id, quantity, discount)
    }

    class Builder(
        ownerId: UserId
    ) : Navigator(MarketCartFragment::class.java) {
        init {
            // Stores the owner id under the key that onCreate reads back.
            args.putParcelable(NavigatorKeys.OWNER_ID, ownerId)
        }
    }

    companion object {

        private const val MAX_SELECTABLE_QUANTITY = 1000
    }
}
