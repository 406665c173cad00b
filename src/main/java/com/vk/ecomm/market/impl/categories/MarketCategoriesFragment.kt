/*
 * Shows a market category tree one level at a time and lets the user drill down through it. Back
 * steps up a level, and a click on a leaf either returns that category as the screen's result
 * (picker mode) or opens market search filtered by it. The tree arrives as a MarketBridgeCategory
 * argument and buildCategoryTree converts it into CategoryItem nodes. showCategory and showTabRoot
 * push the visible level into one of two adapters, chosen by a feature toggle. Row clicks come
 * back through the shared CategoryEventBus, and backStack records the path so handleBack can
 * redraw the parent level.
 */
package com.vk.ecomm.market.impl.categories

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Parcelable
import com.vk.bridges.MarketBridgeCategory
import com.vk.bridges.MarketBridgeCategory.CategoryView
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.core.ui.themes.ThemeChangeListener
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.core.view.AppBarShadowView
import com.vk.ecomm.common.categories.adapter.CategoryTreeAdapter
import com.vk.ecomm.common.categories.adapter.holder.CategoryViewHolder
import com.vk.extensions.find
import com.vk.navigation.Navigator
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import toggles.FeatureToggles
import com.vk.toggle.Features
import java.util.Stack
import me.brasavel.appkit.fragments.AppKitFragment
import xsna.CategoryClickEvent
import xsna.CategoryEventBus
import xsna.CategoryItem
import xsna.MarketBridgeHolder
import xsna.MarketFilter
import xsna.RecyclerAdapters
import xsna.SoftInputModeProvider
import xsna.Subscription
import xsna.TabClickEvent

class MarketCategoriesFragment :
    AppKitFragment(),
    SoftInputModeProvider,
    ThemeChangeListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var appBarShadow: AppBarShadowView
    private lateinit var titleView: TextView
    private lateinit var categoriesAdapter: CategoriesAdapter
    private lateinit var treeAdapter: CategoryTreeAdapter

    /**
     * Holds the categories drilled into below the root, with the one on screen at the top; when it
     * is empty the root is showing.
     */
    private val backStack = Stack<CategoryItem>()

    private lateinit var rootCategory: CategoryItem
    private var title: String? = null
    /**
     * Passed unchanged to the search screen; an empty Bundle stands in when the caller gave none.
     */
    private lateinit var analyticsParams: Parcelable
    private var pickerMode: Boolean = false

    private val eventBus = CategoryEventBus()
    /**
     * Starts as an empty subscription, is replaced in subscribeToEvents and is disposed in
     * onDestroyView.
     */
    private var subscription: Subscription = Subscription.empty()

    /**
     * Read once per instance; it decides which of the two adapter fields gets initialized, and
     * every later branch must touch only that one.
     */
    private val treeV2Enabled: Boolean =
        FeatureToggles.isEnabled(Features.Type.FEATURE_SMB_CATEGORY_TREE_V2)

    /**
     * Adapter for the flat list used when the toggle is off. It casts every item to Simple, which
     * holds because with the toggle off buildCategoryTree never creates TabRoot items.
     */
    class CategoriesAdapter(private val eventBus: CategoryEventBus) : RecyclerView.Adapter<CategoryViewHolder>() {

        private var items: List<CategoryItem> = listOf()

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            holder.bind(items[position] as CategoryItem.Simple)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            return CategoryViewHolder(parent, eventBus)
        }

        // Replaces the whole list and redraws every row, with no diffing.
        fun setItems(e: List<CategoryItem>) {
            items = e
            notifyDataSetChanged()
        }
    }

    /**
     * Packs the title and the bridge tree into the navigator arguments that onViewCreated reads
     * back.
     */
    class Builder(
        title: String?,
        categoriesTree: MarketBridgeCategory?,
    ) : Navigator(MarketCategoriesFragment::class.java) {
        init {
            args.putString(NavigatorKeys.TITLE, title)
            args.putParcelable(ARG_CATEGORIES_TREE, categoriesTree)
        }

        /**
         * In picker mode a leaf click finishes the screen with that category as its result instead
         * of opening search.
         */
        fun setPickerMode(): Builder = apply {
            args.putBoolean(ARG_PICKER_MODE, true)
        }

        fun setAnalyticsParams(params: Parcelable?): Builder = apply {
            args.putParcelable(NavigatorKeys.MARKET_ANALYTICS_PARAMS, params)
        }
    }

    override fun getSoftInputMode(): Int {
        return if (Screen.isTablet(requireContext())) -1 else 1
    }

    /**
     * While the user is inside a nested level, back only pops one level; the default back handling
     * runs only at the root.
     */
    override fun onBackPressed(): Boolean {
        return handleBack { super.onBackPressed() }
    }

    /**
     * Calling finish from a nested level just steps up one level; the fragment really finishes
     * only when the stack is already empty.
     */
    override fun finish() {
        handleBack {
            super.finish()
            true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.market_categories_fragment, container, false)
    }

    override fun onDestroyView() {
        subscription.dispose()
        ThemeHelper.removeListener(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analyticsParams =
            requireArguments().getParcelable<Parcelable>(NavigatorKeys.MARKET_ANALYTICS_PARAMS)
                ?: Bundle()
        pickerMode = requireArguments().getBoolean(ARG_PICKER_MODE, false)

        // If the tree argument is missing, setup stops here: no views are bound, no adapter is
        // created and no events are subscribed.
        rootCategory =
            buildCategoryTree(requireArguments().getParcelable(ARG_CATEGORIES_TREE))
                ?: return

        title = arguments?.getString("title")

        recyclerView = view.find(R.id.market_categories_recycler)
        if (treeV2Enabled) {
            treeAdapter = CategoryTreeAdapter(eventBus)
        } else {
            categoriesAdapter = CategoriesAdapter(eventBus)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The tree adapter is also bound to the RecyclerView through RecyclerAdapters, while the
        // legacy adapter is simply assigned.
        recyclerView.adapter = if (treeV2Enabled) treeAdapter.also { RecyclerAdapters.bind(it, recyclerView) }
        else categoriesAdapter

        appBarShadow = view.find(R.id.market_categories_app_bar_shadow)
        titleView = view.find(R.id.market_categories_title)
        titleView.setTextColor(ThemeHelper.resolveColor(android.R.attr.textColorPrimary))
        view.find<View>(R.id.market_categories_header).show()
        showCategory(title, rootCategory)
        subscribeToEvents()

        // Paired with removeListener in onDestroyView so that onThemeChanged never touches a
        // destroyed view.
        ThemeHelper.addListener(this)
    }

    override fun onThemeChanged() {
        titleView.setTextColor(ThemeHelper.resolveColor(android.R.attr.textColorPrimary))
    }

    /**
     * Example: with stack [A, B], B is popped and A is shown with its own title. With stack [A], A
     * is popped and the root is shown with the fragment title. With an empty stack, the fallback
     * decides the result.
     */
    private fun handleBack(fallbackOnBack: () -> Boolean): Boolean {
        if (backStack.isEmpty()) {
            return fallbackOnBack.invoke()
        }

        backStack.pop()
        if (backStack.isEmpty()) {
            showCategory(title, rootCategory)
        } else {
            val category = backStack.peek()
            showCategory(category.title, category)
        }
        return true
    }

    // The tab marked as selected, otherwise the fallback tab from the list.
    private fun pickSelectedTab(children: List<CategoryItem>): CategoryItem.Simple? {
        val tabs = children.filterIsInstance<CategoryItem.Simple>()
        return tabs.firstOrNull { it.isSelected } ?: tabs.lastOrNull()
    }

    /**
     * Converts the tree recursively, children first, so a tab root can choose its selected tab
     * among the already converted children. TAB_ROOT nodes become TabRoot only when the toggle is
     * on; otherwise they become Simple with the tab-root flag set and the selected flag kept.
     */
    private fun buildCategoryTree(category: MarketBridgeCategory?): CategoryItem? {
        category ?: return null

        val children = category.children.mapNotNull { child ->
            buildCategoryTree(child)
        }

        val type = category.view?.type
        return if (type == CategoryView.Type.TAB_ROOT && treeV2Enabled) {
            CategoryItem.TabRoot(category.id, category.name, children, category.image,
                selectedTab = pickSelectedTab(children))
        } else {
            CategoryItem.Simple(
                category.id,
                category.name,
                children,
                category.image,
                category.view?.type == CategoryView.Type.TAB_ROOT,
                category.view?.selected ?: false
            )
        }
    }

    /**
     * Converts a node back into a bridge tree for the picker result, recursing through all
     * children. Simple nodes always get the SIMPLE type with their selection flag, TabRoot nodes
     * get TAB_ROOT unselected, and any other subtype gets SIMPLE unselected.
     */
    private fun toBridgeCategory(category: CategoryItem): MarketBridgeCategory {
        val children = category.children

        return when (category) {
            is CategoryItem.Simple -> MarketBridgeCategory(
                category.id,
                category.title,
                category.image,
                children.map(::toBridgeCategory),
                CategoryView(CategoryView.Type.SIMPLE, category.isSelected)
            )
            is CategoryItem.TabRoot -> MarketBridgeCategory(
                category.id,
                category.title,
                category.image,
                children.map(::toBridgeCategory),
                CategoryView(CategoryView.Type.TAB_ROOT, false)
            )
            else -> MarketBridgeCategory(
                category.id,
                category.title,
                category.image,
                children.map(::toBridgeCategory),
                CategoryView(CategoryView.Type.SIMPLE, false)
            )
        }
    }

    private fun onCategoryClicked(category: CategoryItem) {
        val children = category.children
        // A TabRoot counts as a branch even without children, so clicking it drills in rather than
        // picking or searching.
        val isLeaf = children.isEmpty() && category !is CategoryItem.TabRoot

        if (isLeaf) {
            if (pickerMode) {
                val intent = Intent().apply {
                    putExtra(ARG_CATEGORY, toBridgeCategory(category))
                }
                finishWithResult(Activity.RESULT_OK, intent)
            } else {
                MarketBridgeHolder.get().openSearch(
                    requireContext(),
                    category.title,
                    MarketFilter("category", category.id),
                    analyticsParams
                )
            }
        } else {
            // The push comes before drawing so that the next back press returns to the level being
            // left.
            backStack.push(category)
            showCategory(category.title, category)
        }
    }

    /**
     * With the toggle on, a tab root is drawn as a header row followed by the children of its
     * selected tab. Example: tabs X and Y, with Y selected and holding y1 and y2, give
     * [TabRoot(self, Y), y1, y2]. Any other category lists its children rebuilt as Simple items.
     * The app bar shadow shows only for tab roots, and the list scrolls back to the top.
     */
    private fun showCategory(
        title: String?,
        category: CategoryItem,
    ) {
        titleView.text = arguments?.getString("title")
        if (treeV2Enabled) {
            val items = mutableListOf<CategoryItem>()
            if (category.isTabRoot) {
                val selfTab = CategoryItem.TabRoot(category.id, category.title, category.children, category.image,
                    selectedTab = pickSelectedTab(category.children))
                items.add(selfTab)
                selfTab.selectedTab?.children?.let { items.addAll(it) }
            } else {
                items.addAll(category.children.map {
                    CategoryItem.Simple(
                        it.id,
                        it.title,
                        it.children,
                        it.image,
                        it.isTabRoot
                    )
                })
            }
            setShadowVisible(category.isTabRoot)
            treeAdapter.setItems(items)
            recyclerView.scrollToPosition(0)
        } else {
            categoriesAdapter.setItems(category.children)
        }
        titleView.text = title
    }

    /**
     * Draws a tab root's header and the children of its selected tab. It returns without redrawing
     * when no tab is selected. It does not touch backStack, so switching tabs adds no back step,
     * and unlike showCategory it keeps the scroll position.
     */
    private fun showTabRoot(selectedTab: CategoryItem.TabRoot) {
        val children = selectedTab.selectedTab?.children ?: return
        val newItems = mutableListOf<CategoryItem>()
        newItems.add(selectedTab)
        newItems.addAll(children)
        titleView.text = selectedTab.title
        setShadowVisible(true)
        treeAdapter.setItems(newItems)
    }

    /**
     * A click on a tab-root category is pushed and drawn with its selected tab chosen by
     * pickSelectedTab. Other clicks go through onCategoryClicked. A TabClickEvent only redraws
     * with the tab it carries and leaves backStack as it is.
     */
    private fun subscribeToEvents() {
        subscription = eventBus.events().subscribe { event ->
            when (event) {
                is CategoryClickEvent -> {
                    if (event.category.isTabRoot) {
                        backStack.push(event.category)
                        showTabRoot(
                            CategoryItem.TabRoot(
                                event.category.id,
                                event.category.title,
                                event.category.children,
                                event.category.image,
                                selectedTab = pickSelectedTab(event.category.children)
                            )
                        )
                    } else {
                        onCategoryClicked(event.category)
                    }
                }
                is TabClickEvent -> showTabRoot(event.tab)
            }
        }
    }

    private fun setShadowVisible(isVisible: Boolean) {
        if (isVisible) appBarShadow.show() else appBarShadow.hide()
    }

    companion object {
        private const val ARG_CATEGORIES_TREE = "categories_tree"
        private const val ARG_CATEGORY = "category"
        private const val ARG_PICKER_MODE = "picker_mode"

        /**
         * Lets the caller read the category that picker mode put into the result Intent; it
         * returns null when that extra is missing.
         */
        fun getCategoryFromIntent(intent: Intent): MarketBridgeCategory? {
            return intent.getParcelableExtra(ARG_CATEGORY)
        }
    }
}
