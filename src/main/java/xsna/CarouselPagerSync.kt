package xsna

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vk.im.ui.accounts.CenterLayoutManager

/**
 * Keeps the accounts carousel and the pager of account pages in step. The carousel holds one
 * leading placeholder more than the pager, so pager page p is carousel item p + 1.
 */
class CarouselPagerSync(
    private val recyclerView: RecyclerView,
    private val itemSize: Int,
    private val layoutManager: CenterLayoutManager,
    private val viewPager: ViewPager2,
    private val screenWidth: Int
) {
    /** The page last selected, from either side; a change to it is not handed back. */
    var selected: Int = -1
        private set

    /**
     * Marks the page as selected; when the carousel has no views yet, it is placed with that
     * item centered at once.
     */
    fun select(position: Int) {
        selected = position
        if (layoutManager.childCount == 0) {
            layoutManager.scrollToPositionWithOffset(position + 1, (screenWidth - itemSize) / 2)
        }
    }

    /**
     * A page swiped in the pager scrolls its item to the carousel's center.
     */
    fun pagerCallback(): ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position != selected) {
                selected = position
                recyclerView.smoothScrollToPosition(position + 1)
            }
        }
    }

    /**
     * When the carousel stops, the page of the item at its center is shown; placeholders have none.
     */
    fun carouselListener(): RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            val centered = layoutManager.findCenteredPosition(rv)
            val page = centered - 1
            val pages = viewPager.adapter?.itemCount ?: 0
            if (centered == -1 || page < 0 || page >= pages || page == selected) {
                return
            }
            selected = page
            viewPager.setCurrentItem(page, true)
        }
    }
}
