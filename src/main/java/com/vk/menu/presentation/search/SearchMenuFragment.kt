/*
 * Shows a menu list under a search field that cannot take text input, plus a side view that opens
 * a discover storyboard. Tapping the field or its voice icon calls openSearch, which sets
 * isExpanded and asks the presenter to apply a theme; on the next onResume, restoreSearch
 * collapses the search view and animates the side view back in. The presenter pushes items and the
 * selection into MenuAdapter through the SearchMenuView methods. The adapter is registered in
 * AdapterRegistry from onCreateView until onDestroyView, and the window style is applied in
 * onResume and restored in onPause.
 */
package com.vk.menu.presentation.search

import android.animation.AnimatorSet
import android.animation.ValueAnimator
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
import com.google.android.material.appbar.AppBarLayout
import com.vk.core.extensions.applyShift
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.Screen
import com.vk.core.view.search.VkSearchView
import com.vk.dto.common.data.ApiApplication
import com.vk.extensions.doOnMeasure
import com.vk.im.R
import com.vk.stat.scheme.SchemeStat
import com.vk.storycamera.builder.AppAndGameStoryboardBuilder
import common.AdapterRegistry
import common.Cancellable
import common.MenuAdapter
import common.PresenterFactory
import common.PresenterHost
import common.Refreshable
import common.SearchMenuView
import common.SectionDecoration
import common.TypedClickListener
import common.WidgetItem
import common.WindowStyle
import common.findView
import common.findViewWithClick
import common.onEnd

class SearchMenuFragment : BaseMvpFragment<SearchMenuContract>(), SearchMenuView, Refreshable {

    /**
     * Side view width captured during measure and used as the end width of the appearance
     * animation; it stays 0 until the first measure.
     */
    private var measuredWidth: Int = 0
    /**
     * Set by openSearch and cleared by restoreSearch, so the collapse animation runs once per
     * opened search, on the following resume.
     */
    private var isExpanded: Boolean = false
    private var recyclerView: RecyclerView? = null
    private var adapter: MenuAdapter? = null
    private var searchView: VkSearchView? = null
    private var sideView: View? = null

    init {
        presenter = (SearchMenuPresenter(this, PresenterFactory.create(this) { host: PresenterHost ->
            host.dependencies()
        }))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.search_menu, container, false)
        searchView = view.findViewWithClick<VkSearchView>(R.id.searchView) { openSearch() }
        sideView = view.findView(R.id.sideView)
        // The field cannot take focus, and TYPE_NULL means it takes no text here, so any tap on it
        // is routed to openSearch instead.
        val editView: AppCompatEditText = searchView!!.findView(R.id.searchEditText)
        editView.isFocusable = false
        editView.isFocusableInTouchMode = false
        editView.inputType = InputType.TYPE_NULL
        editView.setOnClickListener { openSearch() }
        val voiceIcon = searchView!!.findView<View>(R.id.voiceSearchButton)
        voiceIcon.isFocusable = false
        voiceIcon.isFocusableInTouchMode = false
        // super.onClick runs the TypedClickListener handling for the voice search subtype before
        // the search is opened with voice enabled.
        voiceIcon.setOnClickListener(object :
            TypedClickListener(SchemeStat.TypeClickItem.Subtype.VOICE_SEARCH_ICON) {
            override fun onClick(v: View) {
                super.onClick(v)
                openSearch(true)
            }
        })
        // Puts the search view at its resting right margin, which is the same value the margin
        // animation ends on.
        searchView!!.updateMargins(right = searchView!!.selfMargin)
        searchView!!.setSearchActive(false)

        view.findViewWithClick<View>(R.id.sideView) {
            AppAndGameStoryboardBuilder("discover", "discover")
                .build().open(context)
        }
        // If the presenter is null, appClick returns Cancellable.empty(), so the callback always
        // yields a Cancellable.
        adapter = MenuAdapter(
            itemClick = {
                presenter?.onItemClick(it)
            },
            appClick = { application: ApiApplication ->
                presenter?.launchApplication(application) ?: Cancellable.empty()
            }
        )
        val r: RecyclerView = view.findView(R.id.recyclerView)
        r.layoutManager = LinearLayoutManager(r.context)
        r.adapter = adapter
        val decoration = SectionDecoration(r.context)
        r.addItemDecoration(decoration.build(adapter))
        this.recyclerView = r
        AdapterRegistry.instance.register(adapter)
        // Remember the side view width as the target width for its appearance animation.
        sideView?.doOnMeasure {
            measuredWidth = it.measuredWidth
        }
        return view
    }

    override fun onDestroyView() {
        recyclerView = null
        // Replaces the registered adapter with null so the registry does not keep this view's
        // adapter after the view is gone.
        AdapterRegistry.instance.register(null)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        WindowStyle.restore(requireActivity().window)
    }

    override fun onResume() {
        super.onResume()
        WindowStyle.apply(requireActivity().window)
        // Rebinds every row on resume.
        adapter?.notifyDataSetChanged()
        restoreSearch()
    }

    /**
     * Always consumes back: it expands the app bar and scrolls the list to the top.
     */
    override fun onBackPressed(): Boolean {
        view?.findView<AppBarLayout>(R.id.appBar)?.setExpanded(true, true)
        recyclerView?.scrollToPosition(0)
        return true
    }

    private fun openSearch(isVoiceSearchInvoked: Boolean = false) {
        searchView?.setSearchActive(true)
        isExpanded = true
        presenter?.applyTheme(isVoiceSearchInvoked)
    }

    /**
     * Plays three animators together: width from 0 to measuredWidth over 200 ms, alpha from 0 to 1
     * over 80 ms, and the search view's right margin from sideMargin minus selfMargin to
     * selfMargin over 200 ms. For example, with sideMargin 100 and selfMargin 16, the margin goes
     * from 84 to 16.
     */
    private fun animateSearchField(view: View) {
        val finalValue = measuredWidth
        val params = view.layoutParams as LinearLayout.LayoutParams
        val widthAnimator = ValueAnimator.ofInt(0, finalValue)
        widthAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            params.width = value
            // The params are assigned back to the view because setting layoutParams requests a new
            // layout, and mutating the object alone would not do that.
            view.layoutParams = params
        }
        widthAnimator.duration = 200
        widthAnimator.interpolator = AccelerateDecelerateInterpolator()
        // applyShift runs only after the width animation has finished.
        widthAnimator.onEnd { view.applyShift() }
        val l = searchView?.sideMargin ?: 0
        val r = searchView?.selfMargin ?: 0
        val marginAnimator = ValueAnimator.ofInt(l - r, r)
        marginAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            searchView?.updateMargins(right = value)
        }
        marginAnimator.duration = 200
        marginAnimator.interpolator = AccelerateDecelerateInterpolator()

        val alpha = ValueAnimator.ofFloat(0F, 1F)
        alpha.addUpdateListener {
            val value = it.animatedValue as Float
            view.alpha = value
        }
        alpha.duration = 80
        alpha.interpolator = AccelerateDecelerateInterpolator()

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alpha, widthAnimator, marginAnimator)
        animatorSet.start()
    }

    private fun restoreSearch() {
        if (isExpanded) {
            searchView?.setSearchExpanded(false)
            // The side view animates from zero width, so measuredWidth must already be known, or
            // it will stay at 0 width.
            sideView?.let { animateSearchField(it) }
            isExpanded = false
        }
    }

    override fun setSelectedPosition(position: Int) {
        adapter?.selectItem(position)
    }

    override fun showItems(items: List<WidgetItem>) {
        adapter?.submitItems(items)
    }

    override fun updateItems(position: Int, items: List<WidgetItem>) {
        adapter?.updateRange(position, items)
    }

    override fun refresh() {
        // Posting defers the rebind to the RecyclerView's message queue, and nothing is posted
        // when the view has been destroyed.
        recyclerView?.post {
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        // Number of 48dp rows that fit into the given height after the fixed header parts.
        private fun calculateItemCount(height: Int): Int {
            // Subtracts 56, 48 and 61 dp of fixed parts, then divides by the 48 dp row height. At
            // a density of 1 with a height of 1000 px, (1000 - 165) / 48 gives 17 after integer
            // division.
            return (height - Screen.dp(56) - Screen.dp(48) - Screen.dp(61)) / Screen.dp(48)
        }

        fun getVisibleItemCount(): Int {
            // Passes calculateItemCount to the registry as the per-height function and returns the
            // absolute value of the result.
            return Math.abs(AdapterRegistry.computeItemCount { calculateItemCount(it) })
        }
    }
}
