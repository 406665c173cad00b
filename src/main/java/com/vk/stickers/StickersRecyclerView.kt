/*
 * A sticker keyboard grid that lays stickers out with a GridLayoutManager, stretches header rows
 * across the full width, and reports group changes and scroll progress as the user scrolls. The
 * grid starts with one column. onMeasure then switches it to the landscape count or to four
 * columns and installs a span lookup, which asks the adapter through HeaderInfoProvider which
 * positions are headers. HeaderScrollListener watches the first visible item to tell the keyboard
 * listener and analytics when the group changes. It also watches the last visible item to report
 * reaching the end. showHeaderWhenReady waits for layout, then places a popup over the first
 * visible header, and a configuration change dismisses that popup.
 */
package com.vk.stickers

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewTreeObserver
import com.vk.core.util.ColorUtils
import com.vk.core.util.Popup
import com.vk.stickers.bridge.StickersManager
import com.vk.stickers.StickersView.KeyboardListener
import com.vk.stickers.views.StickerHeaderView

class StickersRecyclerView
    : StickersBaseRecyclerView {

    // Adapters that implement this let the span lookup give header positions a whole row.
    // HeaderScrollListener casts the adapter to it whenever analytics is set.
    interface HeaderInfoProvider {
        fun isHeaderPosition(position: Int): Boolean
        fun getHeaderTypeAt(position: Int): Int
    }

    private var keyboardListener: KeyboardListener? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var analytics: HeaderAnalytics? = null
    private var popup: Popup? = null
    // Mirrors the layout manager's column count, so onMeasure resets the grid only when the count
    // changes. The span lookup also reads it as the width of a header.
    private var spanCount: Int = 0

    private lateinit var spanSizeLookup: GridLayoutManager.SpanSizeLookup

    companion object {
        private val MIN_COLUMN_COUNT = 1
    }

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        itemAnimator = null

        layoutManager = object : GridLayoutManager(context, 1) {
            override fun canScrollVertically(): Boolean {
                // Vertical scrolling is refused while isLayoutBlocked() returns true, whatever the
                // content size.
                return isLayoutBlocked().not() && super.canScrollVertically()
            }
        }
        addOnScrollListener(HeaderScrollListener())

        // The lookup is attached only in onMeasure, when the computed count differs from this
        // value. In portrait, for example, 4 differs from 1, so the first measure sets four
        // columns and installs the lookup.
        this.spanCount = MIN_COLUMN_COUNT
        // Header rows take the whole row, stickers take a single cell
        this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = getAdapter()
                if (adapter is HeaderInfoProvider) {
                    // With four columns, a header returns 4 and fills a row, while each sticker
                    // takes one cell.
                    return if (adapter.isHeaderPosition(position)) spanCount else 1
                } else {
                    return 1
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (layoutManager != null && layoutManager is GridLayoutManager) {
            val resources = context.resources
            // Any orientation other than landscape gets four columns.
            val currentSpanCount = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                GridConfig.LANDSCAPE_SPAN_COUNT
            else
                4
            // Rotating from portrait to landscape changes the count, so the grid is reset here.
            // Repeated measures in the same orientation skip this.
            if (currentSpanCount != spanCount) {
                spanCount = currentSpanCount
                (layoutManager as GridLayoutManager).setSpanCount(spanCount)
                (layoutManager as GridLayoutManager).setSpanSizeLookup(spanSizeLookup)
            }
        }
    }

    fun setKeyboardListener(listener: KeyboardListener) {
        this.keyboardListener = listener
    }

    fun setScrollListener(listener: RecyclerView.OnScrollListener) {
        // Replaces the previously set listener, so at most one external listener is attached
        // through this method. The internal HeaderScrollListener is not affected.
        this.scrollListener?.let { removeOnScrollListener(it) }
        addOnScrollListener(listener)
        this.scrollListener = listener
    }

    fun setAnalytics(analytics: HeaderAnalytics) {
        this.analytics = analytics
    }

    fun showHeaderWhenReady() {
        // Nothing happens when the popup factory is disabled.
        if (StickersManager.get().getPopupFactory().isEnabled()) {
            if (ViewCompat.isLaidOut(this)) {
                attachFirstHeader()
            } else {
                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The listener removes itself first so it runs once. Returning false
                        // cancels this one draw pass.
                        viewTreeObserver.removeOnPreDrawListener(this)
                        attachFirstHeader()
                        return false
                    }
                })
            }
        }
    }

    private fun attachFirstHeader() {
        // Scans attached children in layout order and uses the first StickerHeaderView found. If
        // there is none, no popup is created.
        for (i in 0..childCount - 1) {
            val v = getChildAt(i)
            if (v is StickerHeaderView) {
                showPopupAt(v)
                break
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The popup was placed in screen coordinates for the old layout, so it is dropped on any
        // configuration change.
        if (popup != null) {
            popup!!.dismiss()
        }
        popup = null
    }

    private fun showPopupAt(header: StickerHeaderView) {
        val location = IntArray(2)
        header.getLocationOnScreen(location)

        // Half the header width serves as both the horizontal and the vertical offset to the
        // centre. For a 200px header at screen (0,100), the radius is 85, the centre is (100,200)
        // and the area is (15,115,185,285).
        val headerWidth = header.width / 2
        val popupRadius = (headerWidth * 0.85f).toInt()

        val cx = location[0] + headerWidth
        val cy = headerWidth + location[1]

        val areaRect = Rect(cx - popupRadius, cy - popupRadius, cx + popupRadius, cy + popupRadius)
        val popupFactory = StickersManager.get().getPopupFactory()
        // If unwrapActivity returns null, the !! throws a NullPointerException.
        val activity = ColorUtils.unwrapActivity(context)!!
        this.popup = popupFactory.createPopup(activity, areaRect)
    }

    inner class HeaderScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Starting at -1 makes any non-negative first visible position count as a new page.
         */
        private var lastPage = -1
        private var lastHeader = -3
        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(view, dx, dy)
            val layoutManager = getLayoutManager() as GridLayoutManager
            val currentPageIndex = layoutManager.findFirstVisibleItemPosition()
            // A negative position, reported when nothing is visible, is ignored.
            if (currentPageIndex != lastPage && currentPageIndex >= 0) {
                val keyboardAdapter = (getAdapter() as StickersKeyboardAdapter)
                // The page position is mapped to its group. The keyboard listener and analytics
                // are told only when the group changes, not on every new first item.
                val newHeader = keyboardAdapter.getGroupAt(currentPageIndex)
                if (lastHeader != newHeader) {
                    if (keyboardListener != null) {
                        keyboardListener!!.onPageChanged(newHeader)
                    }
                    lastHeader = newHeader
                    if (analytics != null) {
                        val adapter = getAdapter() as HeaderInfoProvider
                        analytics!!.setHeaderType(adapter.getHeaderTypeAt(currentPageIndex))
                    }
                }
                lastPage = currentPageIndex
            }

            // This fires on every scroll callback while the last item is visible, so
            // onLastPageReached can be reported many times.
            if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                if (analytics != null) {
                    analytics!!.onLastPageReached()
                }
            }
        }
    }
}
