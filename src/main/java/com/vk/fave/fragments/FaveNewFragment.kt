/*
 * Shows a paginated list of bookmarked entries, as a two-column grid when the "fave_type" argument
 * is PRODUCT and otherwise as the base class's plain list. Pages from the presenter are mapped to
 * news entries and appended. One composite adapter stacks a footer or promo adapter, the entries
 * adapter and a header adapter. An observer on that composite rebuilds the header whenever rows
 * are inserted or removed, so the header shows only while there are no entries. Layout,
 * decorations and adapter setup all depend on isProductType, which reads the arguments bundle that
 * Builder fills.
 */
package com.vk.fave.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.attachments.ArticleAttachment
import com.vk.dto.common.Good
import com.vk.fave.entities.FaveTag
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.extensions.setBackgroundAttr
import com.vk.fave.FaveEmptyViews
import com.vk.fave.FaveTitles
import com.vk.fave.entities.FaveSource
import com.vk.fave.entities.FaveType
import com.vk.fave.fragments.adapters.PromoAdapter
import com.vk.fave.fragments.contracts.FavePresenterContract
import com.vk.lists.AbstractPaginatedView
import com.vk.navigation.FragmentBuilder
import com.vk.newsfeed.impl.fragments.EntriesListFragment
import com.vk.stat.scheme.CommonMarketStat.TypeRefSource
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.stat.scheme.MobileOfficialAppsMarketStat.ReferrerItemType
import xsna.Dimens
import xsna.FaveAdapter
import xsna.FaveAttrs
import xsna.FaveCardItem
import xsna.FaveClickHandlers
import xsna.FaveEntryActions
import xsna.FaveEntryMapper
import xsna.FaveFooterItem
import xsna.FaveFragmentHost
import xsna.FaveItemsResult
import xsna.FaveLayouts
import xsna.FavePresenter
import xsna.FaveProductItem
import xsna.FaveSimpleItem
import xsna.FaveView
import xsna.FooterAdapter
import xsna.GoodOpenParams
import xsna.GoodUtils
import xsna.GridSpacingDecoration
import xsna.HeaderAdapter
import xsna.ItemSpacingDecoration
import com.vk.lists.ListDataAdapter
import xsna.MarketTrackers
import xsna.PaginationConfig

class FaveNewFragment :
    EntriesListFragment<FavePresenter>(),
    FaveView<FaveItemsResult>,
    FaveFragmentHost {

    /**
     * Starts empty; only refreshItems fills it, with one header item or none.
     */
    private val headerAdapter = HeaderAdapter()
    /**
     * Assigned in onCreate, so createAdapter and updateFooter must not run before onCreate.
     */
    private lateinit var footerAdapter: FooterAdapter
    /**
     * Built on the first createAdapter call and returned again on every later call.
     */
    private var listAdapter: FaveAdapter? = null
    /**
     * Set only for the product type; refreshItems shows it only while entries exist.
     */
    private var promoAdapter: PromoAdapter? = null

    /**
     * Only inserts and removes trigger a rebuild, because the change and move callbacks keep their
     * no-op defaults.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        // Detaches itself while rebuilding the header so its own change is not observed.
        fun refreshAndReattach() {
            // The header adapter is part of listAdapter, so rebuilding it would fire this observer
            // again and recurse unless it is detached first.
            listAdapter?.unregisterAdapterDataObserver(this)
            refreshItems()
            listAdapter?.registerAdapterDataObserver(this)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refreshAndReattach()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refreshAndReattach()
    }

    /**
     * Fills in the empty view each time the paginated view shows it.
     */
    private val uiStateCallbacks = object : AbstractPaginatedView.UiStateCallbacks() {
        override fun onEmptyShown() {
            entriesList.paginatedView?.emptyView?.let { emptyView ->
                FaveEmptyViews.bindEmptyView(
                    emptyView,
                    presenter.currentType(),
                    presenter.currentTag(),
                    presenter.currentResult()?.total,
                )
            }
        }
    }

    /**
     * Built once per fragment instance, with an empty view and pull-to-refresh.
     */
    private val listConfig = PaginationConfig.Builder()
        .withEmptyView()
        .withRefresh()
        .build()

    override fun getPaginationConfig(): PaginationConfig = listConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        footerAdapter = FooterAdapter()
    }

    override fun inflateContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(FaveLayouts.fragment_fave_new, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before the first load, so the first empty state is bound too.
        entriesList.paginatedView?.setUiStateCallbacks(uiStateCallbacks)
        entriesList.paginatedView?.let {
            it.setBackgroundAttr(FaveAttrs.listBackground)
            it.getRecyclerView()?.let { rv -> applyItemDecorations(rv) }
        }
        // Set after super.onViewCreated so the grid choice in createLayoutManager is used for this
        // view.
        entriesList.paginatedView?.recyclerView?.layoutManager = createLayoutManager()
    }

    /**
     * Adds children in this order: the footer (phones, non-product only) or the promo (product
     * only), then the entries, then the header. For example, a non-product list on a tablet gets
     * only entries and header.
     */
    override fun createAdapter(): ListDataAdapter<*, RecyclerView.ViewHolder> {
        if (listAdapter == null) {
            listAdapter = FaveAdapter(isTablet()).also { adapter ->
                if (!isTablet() && !isProductType()) {
                    adapter.addAdapter(footerAdapter)
                }
                if (isProductType()) {
                    adapter.addAdapter(PromoAdapter().also { promoAdapter = it })
                }
                val dataAdapter = entriesList.entriesAdapter
                // Click handling for entries comes from this fragment through FaveClickHandlers.
                dataAdapter.setDisplayConfig(FaveClickHandlers.create(this, requireContext()))
                adapter.addAdapter(dataAdapter)
                adapter.addAdapter(headerAdapter)
                // The observer goes on after every child is added, so adding them does not trigger
                // refreshItems.
                adapter.registerAdapterDataObserver(dataObserver)
            }
        }
        // The branch above assigns listAdapter whenever it was null.
        return listAdapter!!
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return if (isProductType()) {
            GridLayoutManager(context, 2).apply {
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    // These view types take one column; every other row spans the full width.
                    override fun getSpanSize(position: Int): Int {
                        val adapter = listAdapter?.getAdapterAt(position)
                        val type = adapter?.getItemViewType(listAdapter!!.localPosition(position))
                        return when (type) {
                            -1, 396, 401 -> 1
                            else -> 2
                        }
                    }
                })
            }
        } else {
            // Non-product lists keep the base class's layout manager.
            super.createLayoutManager()
        }
    }

    override fun createPresenter(): FavePresenter = FavePresenter(this)

    override fun onBackPressed(): Boolean {
        // Resets the presenter offset to 0 and returns true whatever the state.
        presenter.setOffset(0)
        return true
    }

    /**
     * The mapper may return null for an item, and such items are dropped. When newPage is true,
     * paging is reset before the entries are added.
     */
    override fun onItemsReceived(items: FaveItemsResult, newPage: Boolean) {
        val entries = items.items
            .mapNotNull { FaveEntryMapper.toNewsEntry(it, true) }
            .toList()

        if (newPage) {
            presenter.resetPaging()
        }

        presenter.addEntries(entries, null)
    }

    override fun fillTrackingScreen(screen: UiTrackingScreen) {
        super.fillTrackingScreen(screen)
        // Falls back to NOWHERE when the presenter has no current type.
        screen.setEventScreen(
            presenter.currentType()?.toEventScreen() ?: EventScreen.NOWHERE,
        )
    }

    override fun refresh() {
        entriesList.paginatedView?.reload()
    }

    override fun updateFooter() {
        // Always sets exactly one footer item, whose flag is true only when entries exist and the
        // type is not special.
        val showFooter = entriesList.entriesAdapter.getItemCount() > 0 && !isSpecialType()
        footerAdapter.setItems(listOf(FaveFooterItem(showFooter)))
    }

    override fun updateEmptyView() {
        // Rebinds only a visible empty view; a hidden one is bound by uiStateCallbacks when it is
        // next shown.
        entriesList.paginatedView?.emptyView?.takeIf { it.visibility == View.VISIBLE }?.let { emptyView ->
            FaveEmptyViews.bindEmptyView(
                emptyView,
                presenter.currentType(),
                presenter.currentTag(),
                presenter.currentResult()?.total,
            )
        }
    }

    override fun onGoodClicked(good: Good) {
        val adapter = entriesList.entriesAdapter
        // Finds the card holding a good with the same id; its position, or null when no card
        // matches, goes to the tracker.
        val filtered = adapter.findItem(GoodMatcher(good)) as FaveCardItem?
        MarketTrackers.get().logItemRemoved(
            filtered?.position,
            TypeRefSource.BOOKMARKS,
        )
        // Opens the good with bookmarks as both the reference source and the referrer.
        MarketTrackers.get().openGood(
            requireContext(),
            GoodOpenParams(
                good,
                true,
                TypeRefSource.BOOKMARKS,
                ReferrerItemType.SIMILAR_ITEMS_BOOKMARKS,
            ),
        )
    }

    override fun onArticleClicked(article: ArticleAttachment) {
        openArticle(article, null, true)
    }

    override fun onEntryAction(v: View, entry: NewsEntry, options: NewsEntry?) {
        FaveEntryActions.showEntryActions(
            v,
            entry,
            presenter as FavePresenterContract,
            this,
            getPaginationConfig(),
        )
    }

    /**
     * Builds one header item, but keeps it only while the entries list is empty. The promo is
     * shown in the opposite case.
     */
    private fun refreshItems() {
        val isEmpty = entriesList.entriesAdapter.getItemCount() == 0
        // True when a tag filter is selected.
        val isPositive = presenter.currentTag() != null
        val color = ThemeHelper.resolveColor(FaveAttrs.headerColor)

        val titleResId = FaveTitles.titleResId(presenter.currentType(), isProductType())
        // Uses an empty title when FaveTitles has no resource for the current type.
        val title = if (titleResId != null) getString(titleResId) else ""
        val subtitle = getString(
            FaveTitles.subtitleResId(presenter.currentType(), 0, isProductType())
        )

        val headerItem = if (isProductType()) {
            // The product header's action opens the market screen.
            FaveProductItem(title, subtitle, color, false, FaveTitles.isPromoEnabled()) {
                MarketTrackers.get().openMarket(requireContext())
            }
        } else {
            FaveSimpleItem(title, subtitle, color, isPositive, false)
        }

        headerAdapter.setItems(if (isEmpty) listOf(headerItem) else emptyList())
        promoAdapter?.setVisible(!isEmpty)
    }

    fun applyItemDecorations(view: RecyclerView) {
        // Tablets get 8dp side padding and phones get none; spacing between items is 8dp in both
        // cases.
        val sidePadding = if (Screen.isTablet(requireContext())) Dimens.dp(8) else 0
        view.addItemDecoration(
            ItemSpacingDecoration(sidePadding, Dimens.dp(8))
        )
        if (isProductType()) {
            // The 2 here matches the span count of the grid built in createLayoutManager.
            view.addItemDecoration(GridSpacingDecoration(2, Dimens.dp(12), true))
        }
    }

    fun isTablet(): Boolean {
        // Returns false while the fragment is not attached to an activity.
        return activity?.let { Screen.isTablet(it) } ?: false
    }

    /**
     * Returns false when the presenter has no current type.
     */
    fun isSpecialType(): Boolean = presenter.currentType()?.let { FaveEntryMapper.isSpecial(it) } ?: false

    /**
     * Any other value, including a missing argument, counts as non-product.
     */
    fun isProductType(): Boolean =
        requireArguments().getSerializable("fave_type") == FaveType.PRODUCT

    /**
     * Compares goods by id only; a card whose payload yields no good never matches.
     */
    private class GoodMatcher(val good: Good) : (FaveCardItem) -> Boolean {
        override fun invoke(card: FaveCardItem): Boolean {
            val cardGood = GoodUtils.extractGood(card.payload) ?: return false
            return cardGood.id == good.id
        }
    }

    /**
     * Stores the source by enum name, the type as a serializable and the tag as a parcelable. Of
     * these keys, this class reads only "fave_type".
     */
    class Builder : FragmentBuilder(FaveNewFragment::class.java) {
        fun withSource(source: FaveSource): Builder = apply {
            args.putString("source", source.name)
        }

        fun withType(type: FaveType): Builder = apply {
            args.putSerializable("fave_type", type)
        }

        fun withTag(tag: FaveTag): Builder = apply {
            args.putParcelable("fave_tag", tag)
        }
    }
}
