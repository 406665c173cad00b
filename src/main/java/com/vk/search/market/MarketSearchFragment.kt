/*
 * Shows market search results in a grid, with loading driven by a presenter over MarketSearchModel
 * while the fragment acts as its MarketSearchView. onCreate creates the presenter before
 * onCreateView builds the SearchPaginatedView, attaches the adapter and lays out the grid. The
 * grid has two columns, or four on tablets and in landscape outside multi-window, and a few view
 * types span the whole row. Query changes reach the presenter, adapter and recycler padding, and
 * any model change reloads the list. The resume, pause and destroy calls are forwarded to the
 * presenter.
 */
package com.vk.search.market

import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.vk.core.extensions.setPaddingTop
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.dto.common.data.VKList
import com.vk.lists.ListPaginator
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.FragmentBuilder
import com.vk.search.fragment.BaseSearchFragment
import com.vk.search.market.adapter.MarketSearchAdapter
import com.vk.search.ui.api.SearchInputMethod
import com.vk.stat.scheme.CommonMarketStat.TypeRefSource
import xsna.BaseSearchAdapter
import xsna.EventBus
import xsna.GridDecoration
import xsna.IconSize
import xsna.InsetIconDrawable
import xsna.MarketApiProvider
import xsna.MarketSearchCache
import xsna.MarketSearchRepository
import xsna.MarketSearchView
import xsna.MarketTrackers
import xsna.MultiWindowUtils
import xsna.RoundedDrawable
import xsna.SearchPaginatedView
import xsna.SearchQueryEvent
import xsna.SearchQueryProvider
import xsna.SpacingDecoration
import xsna.SpacingProvider
import xsna.WidgetItem
import xsna.disposeOnDestroy

class MarketSearchFragment : BaseSearchFragment<BaseSearchAdapter>(),
    MarketSearchView, SearchQueryProvider {

    override var presenter: MarketPresenter? = null

    /**
     * Top padding used by onQueryChanged whenever the query is non-empty.
     */
    @JvmField
    val listPadding = Screen.dp(8)

    override fun getContext(): FragmentActivity = requireActivity()

    /**
     * The list is cleared and scrolled to the top before the paginator reloads, so the first page
     * lands at the top of an empty list; nothing loads while paginator is null.
     */
    override fun reload() {
        clearItems()
        scrollToTop()
        paginator?.reload()
    }

    override fun clearItems() {
        adapter.clear()
    }

    /**
     * Appends a page, whereas setResults replaces every item.
     */
    override fun setListData(data: VKList<WidgetItem>?) {
        adapter.appendItems(data)
    }

    /**
     * The adapter is also told whether any GoodsItem is among the new results.
     */
    override fun setResults(results: VKList<WidgetItem>) {
        adapter.setItems(results)
        (adapter as MarketSearchAdapter).setHasGoods(results.any { it is MarketSearchAdapter.GoodsItem })
    }

    /**
     * The placeholder drawables come from the theme's content background: a plain colour, and an
     * 8dp rounded copy with a tinted icon inset on top.
     */
    override fun createAdapter(): BaseSearchAdapter {
        val requestEmptyDrawable = ColorDrawable(
            ThemeHelper.resolveColor(
                R.attr.background_content
            )
        )

        val viewModeDrawable = LayerDrawable(
            arrayOf<Drawable>(
                RoundedDrawable(
                    requestEmptyDrawable,
                    Screen.dpFloat(8f)
                ),
                InsetIconDrawable(
                    ThemeHelper.getTintedDrawable(
                        R.drawable.market_search_placeholder_icon,
                        R.attr.icon_secondary
                    ), IconSize.Size.MEDIUM
                )
            )
        )
        val viewModeCacheKeyProvider: () -> Unit = {
            presenter?.onActionClick()
        }
        // The index argument is ignored; the text is posted on the EventBus as a SearchQueryEvent.
        val viewModeCallback: (Int, String) -> Unit = { _, text ->
            EventBus.instance().post(
                SearchQueryEvent(
                    text
                )
            )
        }

        // For example, a null or empty query gives SEARCH_RECOMMENDATIONS, while "phone" gives
        // SEARCH_GOODS; the query is read on each call, not when the adapter is built.
        val typeRefSourceProvider: () -> TypeRefSource = {
            if (query.isNullOrEmpty()) TypeRefSource.SEARCH_RECOMMENDATIONS else TypeRefSource.SEARCH_GOODS
        }
        val lifecycleStateProvider = MarketTrackers.create(this, getContext(), this)
        val adapter = MarketSearchAdapter(
            requireContext(),
            getOrCreatePresenter(),
            requestEmptyDrawable,
            viewModeDrawable,
            viewModeCacheKeyProvider,
            viewModeCallback,
            typeRefSourceProvider,
            lifecycleStateProvider,
        )
        // The provider is attached only after the adapter exists, because the adapter's
        // constructor takes the provider.
        lifecycleStateProvider.attach(adapter)
        return adapter
    }

    fun updateLayout() {
        recycler?.also {
            // For example, a phone in portrait gives 2 columns, and the same phone in landscape
            // outside multi-window gives 4.
            val colCount = if (isTablet) 4 else 2
            setLayoutColumns(it, colCount)
            applyGridLayout(colCount, it)
            (it as? SearchPaginatedView)?.updateColumns(colCount)
        }
    }

    /**
     * Decorations are added only when the recycler does not already hold exactly two. With two
     * present, only the span count of the second one is updated if it is a GridDecoration, so
     * repeated layout updates do not stack spacing.
     */
    fun applyGridLayout(gridColumns: Int, rv: RecyclerPaginatedView) {
        val spacing = Screen.dp(12)
        val edgePadding = Screen.dp(16)
        rv.setSpanSizeLookup(createSpanSizeLookup(gridColumns))
        rv.recyclerView?.apply {
            setPadding(0, 0, 0, Screen.dp(8))
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            if (itemDecorationCount == 2) {
                (getItemDecorationAt(1) as? GridDecoration)?.setSpanCount(gridColumns)
            } else {
                addItemDecoration(createSpacingDecoration(spacing))
                addItemDecoration(createGridDecoration(spacing, edgePadding, gridColumns))
            }
        }
    }

    fun createSpanSizeLookup(gridColumns: Int) =
        object : GridLayoutManager.SpanSizeLookup() {
            // View types 2, 3 and 16 take the full row; every other type takes one column. With 4
            // columns, a type-2 item spans 4 while a goods cell spans 1.
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)
                return when (viewType) {
                    2, 3, 16 -> gridColumns
                    else -> 1
                }
            }
        }

    /**
     * The spacing is 16dp on the sides, with no top or bottom offset.
     */
    fun createSpacingDecoration(spacing: Int): SpacingDecoration =
        SpacingDecoration(requireContext())
            .setProvider(adapter as SpacingProvider)
            .setHorizontalOffset(Screen.dp(16))
            .setTopOffset(0)
            .setBottomOffset(0)
            .setSpacing(spacing)

    fun createGridDecoration(spacing: Int, edgePadding: Int, gridColumns: Int): GridDecoration =
        GridDecoration.Builder()
            .setSpanCount(gridColumns)
            .setSpacing(spacing)
            .setEdgePadding(edgePadding)
            .setAdapter(adapter as MarketSearchAdapter)
            .build()

    /**
     * After super handles the change, the fragment's own query is checked rather than the
     * argument; the adapter and view are updated only while attached to an activity.
     */
    override fun onSearchChanged(query: String, force: Boolean, method: SearchInputMethod) {
        super.onSearchChanged(query, force, method)
        if (activity != null) {
            (adapter as MarketSearchAdapter).setQueryEmpty(this.query.isNullOrBlank())
            (recycler as? SearchPaginatedView)?.setQueryIsEmpty(this.query.isNullOrBlank())
        }
    }

    override fun onQueryChanged(query: String) {
        presenter?.onQueryChanged()
        // Padding is 0 for an empty query and listPadding (8dp) otherwise.
        recycler?.setPaddingTop(if (query.isNullOrEmpty()) 0 else listPadding)
    }

    /**
     * Rotation or resizing can change isTablet, so the column count and decorations are
     * recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    /**
     * Creates the presenter on first use if createAdapter runs before it exists.
     */
    fun getOrCreatePresenter(): MarketPresenter? {
        if (presenter == null) {
            createPresenter()
        }
        return presenter
    }

    /**
     * Each call builds a new repository, model and presenter and replaces the previous presenter.
     * Any model change triggers reload. The subscription is disposed with the parent BaseFragment
     * when there is one, otherwise with this fragment.
     */
    fun createPresenter() {
        val container = MarketSearchRepository()
        val stringDecoder = MarketApiProvider.get()
        val model = MarketSearchModel(container, stringDecoder)
        model
            .observeChanges()
            .subscribe { reload() }
            .disposeOnDestroy(parentFragment as? BaseFragment ?: this)
        presenter = MarketSearchPresenter(this, model)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        createPresenter()

        // Any theme change invalidates MarketSearchCache.
        val themeListener = ThemeHelper.OnThemeChangedListener {
            MarketSearchCache.invalidate()
        }
        ThemeHelper.addThemeListener(themeListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The recycler is built in code, and the adapter, setup and layout are applied before it
        // is returned.
        recycler = SearchPaginatedView(requireActivity())
        initRecycler(recycler!!)
        return recycler
    }

    /**
     * Order matters: the adapter must be attached before updateLayout, because the span lookup and
     * decorations read it.
     */
    fun initRecycler(view: RecyclerPaginatedView) {
        attachAdapter(view)
        setupRecycler(view)
        updateLayout()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun getSearchQuery(): String? =
        query

    val isTablet: Boolean
        get() {
            val context = requireContext()
            val isInMultiWindow = MultiWindowUtils.isInMultiWindowMode(requireActivity())
            // True on tablet screens, or in landscape when the activity is not in multi-window
            // mode.
            return Screen.isTablet(context) || Screen.isLandscape(context) && !isInMultiWindow
        }

    /**
     * Pages are 20 items, with no reload on bind. nextFrom carries over from the previous
     * paginator or starts at "0". The load-more handler hands the request to the presenter and
     * always reports it as handled.
     */
    override fun createPaginator(rv: RecyclerPaginatedView): ListPaginator = PaginationUtils
        .build(
            ListPaginator
                .builder(presenter)
                .setPageSize(20)
                .setReloadOnBind(false)
                .setNextFrom(paginator?.getNextFrom() ?: "0")
                .setLoadMoreHandler {
                    presenter?.onPageRequested()
                    true
                },
            rv,
        )

    companion object

    /**
     * Navigation builder that opens MarketSearchFragment.
     */
    class MarketSearchBuilder : FragmentBuilder(MarketSearchFragment::class.java)
}
