/*
 * Shows the menu as a list whose contents are pushed in by a presenter through the MenuView
 * callbacks, which all forward to one MenuAdapter. The search bar at the top never takes text:
 * tapping it, its field or its voice button opens a separate discover search screen and sets
 * searchActive. When the fragment resumes after that, collapseSearch runs an animation that grows
 * the bar back to the width measured at creation. The companion keeps one prefetching view pool
 * per application context, which every instance's list shares.
 */
package com.vk.menu

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.animation.doOnStart

import clicks.StatClickListener

import com.google.android.material.appbar.AppBarLayout
import com.vk.core.extensions.show
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.core.view.search.VkSearchView
import com.vk.search.fragment.DiscoverSearchFragment
import com.vk.stat.scheme.SchemeStat
import com.vk.stats.AppUseTime
import com.vk.superapp.ui.uniwidgets.recycler.prefetch.SuperAppViewPoolProvider

import decoration.DecorationBuilder

import discover.DiscoverNavigator

import kotlin.math.abs

import listitems.ListItem

import menu.MenuAdapter
import menucore.MenuPresenter
import menucore.MenuView
import menuitems.MenuAppsItem
import menuitems.MenuItemWrapper
import menuitems.SectionTitleItem

import com.vk.im.R

import viewext.doOnMeasured
import viewext.find
import viewext.findWithClick

import windowutils.WindowUtils
import xsna.ActivityLifecycle

class SearchMenuFragment : BaseMvpFragment<MenuPresenter>(), MenuView {

    /**
     * The presenter is set at construction, so it already exists when the adapter's click callback
     * reaches onMenuItemClicked.
     */
    init {
        presenter = SearchMenuPresenter(this)
    }

    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: MenuAdapter
    private lateinit var searchView: VkSearchView
    private lateinit var shiftView: View

    private var searchWidth = 0
    private var searchActive = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search_menu, container, false)

        searchView = view.findWithClick<VkSearchView>(R.id.search_view) {
            openDiscoverSearch()
        }
        shiftView = view.find<View>(R.id.search_bar)

        with(searchView) {
            // With focus disabled and TYPE_NULL input, the keyboard never opens, and a tap only
            // starts openDiscoverSearch.
            find<AppCompatEditText>(R.id.searchEditText).apply {
                this.isFocusable = false
                this.isFocusableInTouchMode = false
                this.inputType = InputType.TYPE_NULL
                this.setOnClickListener { openDiscoverSearch() }
            }
            find<View>(R.id.voiceSearchButton).apply {
                this.isFocusable = false
                this.isFocusableInTouchMode = false
                // super.onClick records the VOICE_SEARCH_ICON click before the search opens with
                // voice input.
                this.setOnClickListener(object : StatClickListener(
                        SchemeStat.TypeClickItem.Subtype.VOICE_SEARCH_ICON
                ) {
                    override fun onClick(v: View) {
                        super.onClick(v)
                        openDiscoverSearch(true)
                    }
                })
            }
            // This margin matches the value the collapse animation ends on (midMargin), so the bar
            // looks the same at rest and after an animation.
            setMargins(rightMargin = selfMargin)
            setActive(false)
        }

        // search_bar is the same view held as shiftView and animated by animateSearchBar.
        view.findWithClick<View>(R.id.search_bar) {
            DiscoverNavigator("discover", "discover")
                    .asTablet()
                    .open(context)
        }

        adapter = MenuAdapter(::onMenuItemClicked)

        recyclerView = view.find<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SearchMenuFragment.adapter
            // Rows come from the pool shared through viewPool, so holders built ahead of time are
            // reused across fragment instances.
            setRecycledViewPool(viewPool(context).recycledViewPool)
            addItemDecoration(DecorationBuilder(context).build(this@SearchMenuFragment.adapter))
        }

        // MenuUtils holds this adapter until onDestroyView clears it.
        MenuUtils.setCallCardAdapter(adapter)

        // searchWidth is the end width of the bar's animation; until measurement runs it is 0, so
        // the width would animate from 0 to 0.
        shiftView.doOnMeasured { size ->
            searchWidth = size.measuredWidth
        }

        return view
    }

    override fun setItems(list: List<ListItem>) {
        adapter.replaceItems(list)
    }

    override fun updateItems(position: Int, list: List<ListItem>?) {
        adapter.replaceItemsAt(position, list)
    }

    override fun updateItem(position: Int) {
        adapter.refreshItem(position)
    }

    /**
     * Returns the hosting Activity, which is null once the fragment is detached.
     */
    override fun getContext(): Activity? = activity

    override fun addItems(section: Int, items: List<ListItem>) {
        adapter.addItems(section, items)
    }

    override fun clearSection(section: Int) {
        adapter.clearSection(section)
    }

    override fun addMoreItems(items: List<ListItem>) {
        adapter.addMoreItems(items)
    }

    override fun notifyItemsChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Dropping the list and the MenuUtils reference keeps the destroyed view from being held
        // after the fragment's view is gone.
        recyclerView = null
        MenuUtils.setCallCardAdapter(null)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the window style set in onResume, and stops the time tracking started there.
        WindowUtils.restoreStyle(requireActivity().window)
        AppUseTime.stopTracking(AppUseTime.Section.atlas, this)
    }

    override fun onResume() {
        super.onResume()
        WindowUtils.applyStyle(requireActivity().window)
        adapter.notifyDataSetChanged()
        AppUseTime.startTracking(AppUseTime.Section.atlas, this)
        // Runs when the user comes back from the discover search; it does nothing unless
        // openDiscoverSearch set searchActive.
        collapseSearch()
    }

    override fun refresh() {
        // Posting runs the refresh after the list's current work; once the view is destroyed,
        // recyclerView is null and nothing is posted.
        recyclerView?.post {
            adapter.notifyDataSetChanged()
        }
    }

    override fun scrollToTop(): Boolean {
        view?.let {
            // The cast is nullable, so a layout without app_bar only skips the expand step.
            val abl = it.find<View>(R.id.app_bar) as AppBarLayout?
            abl?.setExpanded(true, true)
        }
        recyclerView?.scrollToPosition(0)
        return true
    }

    private fun collapseSearch() {
        // This guard stops the animation from replaying on every resume.
        if (!searchActive) return
        searchView.animateActive(false)
        animateSearchBar(shiftView)
        searchActive = false
    }

    private fun onMenuItemClicked(id: Int) {
        presenter?.onMenuItemClick(id)
    }

    private fun openDiscoverSearch(withVoice: Boolean = false) {
        // searchActive is set before the screen opens, so the next onResume collapses the bar.
        searchView.setActive(true)
        searchActive = true
        val discoverSearch = DiscoverSearchFragment.Builder()
        if (withVoice) {
            discoverSearch.withVoiceSearch()
        }
        discoverSearch.start(activity)
    }

    private fun animateSearchBar(bar: View) {

        fun applyWidthAnimation(
                layoutParams: LinearLayout.LayoutParams,
                v: View,
                animator: ValueAnimator
        ) {
            // Writing layoutParams back on each frame makes the bar lay out again at the new
            // width.
            layoutParams.width = animator.animatedValue as Int
            v.layoutParams = layoutParams
        }

        fun applyMarginAnimation(animator: ValueAnimator) {
            val value = animator.animatedValue as Int
            searchView.setMargins(rightMargin = value)
        }

        fun applyAlphaAnimation(v: View, animator: ValueAnimator) {
            v.alpha = animator.animatedValue as Float
        }

        // For example, with searchWidth 300 the bar grows from 0 to 300 px over 200 ms.
        val width = searchWidth
        with(bar.layoutParams as LinearLayout.LayoutParams) {
            val widthAnimator = ValueAnimator.ofInt(0, width).apply {
                addUpdateListener {
                    applyWidthAnimation(this@with, bar, it)
                }
                duration = 200L
                interpolator = AccelerateDecelerateInterpolator()
            }
            widthAnimator.doOnStart {
                bar.show()
            }
            // For example, sideMargin 40 and selfMargin 12 move the right margin from 28 to 12.
            val startMargin = searchView.sideMargin - searchView.selfMargin
            val midMargin = searchView.selfMargin
            val marginAnimator = ValueAnimator.ofInt(startMargin, midMargin).apply {
                addUpdateListener {
                    applyMarginAnimation(it)
                }
                duration = 200L
                interpolator = AccelerateDecelerateInterpolator()
            }
            val alphaAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener {
                    applyAlphaAnimation(bar, it)
                }
                // The fade lasts 80 ms, so the bar is fully opaque well before its 200 ms width
                // and margin changes finish.
                duration = 80L
                interpolator = AccelerateDecelerateInterpolator()
            }
            // All three start together, and the width animator's start is what makes the bar
            // visible.
            val set = AnimatorSet().apply {
                playTogether(alphaAnimator, widthAnimator, marginAnimator)
            }
            set.start()
        }
    }

    companion object {
        /**
         * Holds the application context together with the pool built for it.
         */
        private var pool: Pair<Context, SuperAppViewPoolProvider>? = null

        /** The menu's rows are made ahead while the main thread idles, in one pool for the app's run. */
        fun viewPool(context: Context): SuperAppViewPoolProvider {
            val app = context.applicationContext
            // The check compares by identity, so a different application context builds a new pool
            // and replaces the cached one.
            pool?.takeIf { it.first === app }?.let { return it.second }
            val config = SuperAppViewPoolProvider.PoolConfig(
                SuperAppViewPoolProvider.SakPoolMode.IDLE_PREFETCH,
                SuperAppViewPoolProvider.SakPrefetchPriority.VISIBLE,
                mapOf(MenuItemWrapper.TYPE to 12, SectionTitleItem.TYPE to 2, MenuAppsItem.TYPE to 2),
                app,
                "menu",
                { MenuAdapter {} },
                ActivityLifecycle.DEFAULT,
                ThemeHelper
            )
            return SuperAppViewPoolProvider(config).also { pool = app to it }
        }

        // How many 48dp entries fit into the given size after the fixed offsets
        private fun columnsForWidth(width: Int): Int =
                (width - Screen.dp(56) - Screen.dp(48) - Screen.dp(61)) / Screen.dp(48)

        /**
         * abs makes the count non-negative. For example, if 100 px is reported at density 1, (100
         * − 165) / 48 truncates to −1 and 1 is returned; 400 px gives 235 / 48 = 4.
         */
        fun maxColumns(): Int = abs(MenuUtils.calculateForScreen { columnsForWidth(it) })
    }
}
