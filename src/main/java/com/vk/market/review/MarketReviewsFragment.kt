/*
 * Shows a paginated list of reviews for one product passed in the fragment arguments. onCreate
 * reads the Good and the optional VerifyInfo and builds the presenter; onCreateView wires the
 * toolbar, the adapter, a RecyclerPaginatedView and a PaginationHelper that requests pages from
 * that presenter. The presenter returns results through showReviews, which fills the adapter.
 * Builder writes the same argument keys that onCreate reads.
 */
package com.vk.market.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.vk.im.R

import com.vk.core.fragments.BaseMvpFragment
import com.vk.dto.common.Good
import com.vk.dto.common.VerifyInfo
import com.vk.dto.common.data.VKList
import com.vk.dto.market.reviews.MarketReview
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView

import decorations.ListItemDecoration

import extensions.bindTo
import com.vk.extensions.findView

import io.reactivex.rxjava3.disposables.Disposable

import marketreviews.GoodInfoItem
import marketreviews.MarketReviewsAdapter
import marketreviews.MarketReviewsPresenter
import marketreviews.MarketReviewsView
import marketreviews.ReviewsListItem
import marketreviews.ReviewsTitleItem

import com.vk.navigation.Navigator as FragmentNavigator

import paging.buildWith

import reviewitems.MarketReviewItem

import theme.Themable
import com.vk.core.ui.themes.ThemeHelper

import toolbars.bindToScroll
import toolbars.setNavigationClick

class MarketReviewsFragment :
    BaseMvpFragment<MarketReviewsPresenter>(),
    MarketReviewsView,
    Themable {

    private var toolbar: Toolbar? = null
    private var paginatedView: RecyclerPaginatedView? = null

    private var adapter: MarketReviewsAdapter? = null
    private lateinit var good: Good
    private var verifyInfo: VerifyInfo? = null

    /**
     * Re-applies the adapter, background and a new item decoration to the existing view, so each
     * call adds one more decoration.
     */
    override fun reinitList() {
        setupPaginatedView(paginatedView)
    }

    override fun trackDisposable(d: Disposable?) {
        d?.bindTo(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // "good" is required: a missing arguments bundle or a missing good throws here, so the
        // fragment must be opened with both, as Builder does.
        good = arguments!!.getParcelable<Good>("good")!!
        verifyInfo = arguments!!.getParcelable("verify_info")
        // The presenter must exist before onCreateView, which casts it to
        // PagedDataProviderWithOffset and throws if it does not implement that type.
        presenter = MarketReviewsPresenter(this, good.ownerId, good.id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.market_reviews, container, false)

        toolbar = view.findView<Toolbar>(R.id.market_reviews_toolbar)
        toolbar?.setTitle(getString(R.string.market_reviews_title))
        toolbar?.let {
            it.setNavigationClick(this) { activity?.onBackPressed() }
        }

        adapter = MarketReviewsAdapter()

        paginatedView = createPaginatedView()

        view.findView<ViewGroup>(R.id.market_reviews_list_container).addView(paginatedView)

        // Runs after the adapter is assigned; with a null adapter the decoration gets no provider.
        setupPaginatedView(paginatedView)

        paginatedView?.recyclerView?.setHasFixedSize(false)
        paginatedView!!.buildLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()

        toolbar?.let { it.bindToScroll(paginatedView?.recyclerView) }

        // Pages hold 6 items with a preload count of 2, and the adapter also serves as the data
        // info provider.
        val helperBuilder = PaginationHelper.createWithOffset(presenter as PaginationHelper.PagedDataProviderWithOffset<*>)
            .setPreloadCount(2)
            .setPageSize(6)
            .setDataInfoProvider(adapter)

        helperBuilder.buildWith(paginatedView!!)

        return view
    }

    fun createPaginatedView(): RecyclerPaginatedView {
        return RecyclerPaginatedView(requireActivity())
    }

    /**
     * A null view is ignored.
     */
    fun setupPaginatedView(view: RecyclerPaginatedView?) {
        if (view != null) {
            view.setAdapter(adapter)
            view.setBackgroundColor(ThemeHelper.resolveColor(R.attr.background_content))
            val decoration = ListItemDecoration(requireContext())
            decoration.setOffset(0)
            adapter?.let { decoration.setProvider(it) }
            view.recyclerView?.addItemDecoration(decoration)
        }
    }

    /**
     * The second argument of each item is its view type: 0 product info, 3 a Unit spacer, 1 the
     * title, 2 a review. With showHeader the items are replaced, dropping earlier pages, so a
     * first page of 6 reviews gives 9 items; without it, reviews are appended.
     */
    override fun showReviews(orders: VKList<MarketReview>, showHeader: Boolean) {
        if (showHeader) {
            val headerItems = listOf(
                ReviewsListItem(GoodInfoItem(good, verifyInfo), 0),
                ReviewsListItem(Unit, 3),
                ReviewsListItem(ReviewsTitleItem("Отзывы с AliExpress"), 1)
            )
            adapter?.setItems(headerItems)
        }
        val reviewItems = orders.map { ReviewsListItem(MarketReviewItem(it), 2) }
        adapter?.appendItems(reviewItems)
        // Item positions changed, so the decorations are recomputed.
        paginatedView?.recyclerView?.invalidateItemDecorations()
    }

    override fun onError() {}

    /**
     * The list's background follows the theme.
     */
    override fun applyTheme() {
        paginatedView?.setBackgroundColor(ThemeHelper.resolveColor(R.attr.background_content))
    }

    /**
     * Its keys must match those that onCreate reads; verifyInfo may be null.
     */
    class Builder(val good: Good, val verifyInfo: VerifyInfo?) :
        FragmentNavigator(MarketReviewsFragment::class.java) {

        init {
            args.putParcelable("verify_info", verifyInfo)
            args.putParcelable("good", good)
        }
    }

    companion object
}
