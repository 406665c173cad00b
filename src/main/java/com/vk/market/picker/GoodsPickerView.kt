/*
 * A vertical view with a TabLayout over a ViewPager that offers three goods-picking pages: market,
 * my market and fave. Each PickerTab carries a lambda that builds its page holder through
 * GoodsPickerHolderFactory. The holders list is shared with GoodsPickerPagerAdapter, and
 * searchItems and unbindHolders only read it. The listener properties are read only when a holder
 * fires its callback, so they can be assigned after construction.
 */
package com.vk.market.picker

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import xsna.GoodsPickerHolderFactory
import xsna.GoodsPickerPagerAdapter
import xsna.PickerPageHolder
import xsna.PickerTab
import xsna.SearchablePageHolder
import xsna.TabLayoutStyler
import com.vk.im.R
import xsna.findView
import xsna.inflate

class GoodsPickerView : LinearLayout {

    var pickListener: ((Any) -> Unit)? = null

    var openMarketAppListener: (() -> Unit)? = null

    var openReferralModalViewListener: (() -> Unit)? = null

    /**
     * This view never adds to the list itself; it holds whatever the pager adapter puts into it.
     */
    private val holders = arrayListOf<PickerPageHolder<*, *, *>>()

    private val tabs = arrayListOf<PickerTab>()

    private val viewPager: ViewPager

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Runs for every constructor, right after its super call.
     */
    init {
        inflate(R.layout.goods_picker_view, true)
        orientation = VERTICAL
        // Overrides any layout params from inflation, so the view fills its parent in both
        // directions.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val tabLayoutLayout = findView(R.id.goods_picker_tab_layout) as TabLayout
        viewPager = findView(R.id.goods_picker_view_pager) as ViewPager

        // Tab ids 0, 1 and 2 match their list positions, but selectTab looks tabs up by id, so it
        // does not rely on that.
        tabs.add(PickerTab(0, R.string.goods_picker_market, { GoodsPickerHolderFactory.createMarketHolder(it) { pickListener?.invoke(it) } }))
        tabs.add(PickerTab(
            1,
            R.string.goods_picker_market_my,
            { GoodsPickerHolderFactory.createMyMarketHolder(it) { pickListener?.invoke(it) } }))
        tabs.add(PickerTab(
            2,
            R.string.goods_picker_fave,
            {
                GoodsPickerHolderFactory.createFaveHolder(it, { pickListener?.invoke(it) }, {
                    openMarketAppListener?.invoke()
                }, {
                    openReferralModalViewListener?.invoke()
                })
            }))
        // The adapter has to be set before setupWithViewPager, because TabLayout builds its tabs
        // from the adapter's pages.
        viewPager.adapter = GoodsPickerPagerAdapter(context, tabs, holders)
        tabLayoutLayout.setupWithViewPager(viewPager)
        TabLayoutStyler.style(tabLayoutLayout)
    }

    /**
     * Only holders that implement SearchablePageHolder get the query, and each of them gets the
     * same callback, so it can be called once per searchable holder.
     */
    fun searchItems(query: String, cancellationSignal: (success: Boolean, cachedSearch: Boolean) -> Unit) {
        holders.forEach {
            if (it is SearchablePageHolder) {
                it.search(query, cancellationSignal)
            }
        }
    }

    /**
     * Each holder is unbound, but the list is not cleared.
     */
    fun unbindHolders() {
        holders.forEach {
            it.unbind()
        }
    }

    fun selectTab(tabId: Int) {
        // For example, selectTab(2) moves to position 2. An unknown id gives -1, and the call then
        // does nothing.
        val position = tabs.indexOfFirst { it.id == tabId }
        if(position >= 0) {
            viewPager.currentItem = position
        }
    }

    companion object
}
