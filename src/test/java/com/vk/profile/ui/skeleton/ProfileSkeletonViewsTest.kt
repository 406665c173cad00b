/*
 * Checks two loading placeholders hosted in a FrameLayout that is the activity's content view. The
 * friends view holder's bind fills a horizontal, non-scrolling RecyclerView with 20 cells and
 * starts the shimmer. A second bind swaps in a new adapter. SkeletonPhotosGridView creates six
 * tiles up front, lays them out as square tiles ending at its own bottom edge, and keeps those
 * tiles when asked to refresh.
 */
package com.vk.profile.ui.skeleton

import android.app.Activity
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.vk.im.R
import com.vk.profile.ui.skeleton.vh.HorizontalFriendsViewHolder
import com.vk.profile.ui.skeleton.view.SkeletonPhotosGridView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import profileitems.SkeletonItem

/** The profile's loading placeholders: the friends strip and the photos grid. */
@RunWith(RobolectricTestRunner::class)
class ProfileSkeletonViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The root becomes the activity's content, so the holders and views added to it are attached
     * to a window.
     */
    private val root = FrameLayout(activity).also { activity.setContentView(it) }

    @Test
    fun theFriendsPlaceholderShowsTwentyStillCellsUnderARunningShimmer() {
        val holder = HorizontalFriendsViewHolder(root)
        root.addView(holder.itemView)
        holder.bind(SkeletonItem(true))
        val list = holder.itemView.findViewById<RecyclerView>(R.id.friends_recycler)
        assertEquals(20, list.adapter!!.itemCount)
        val manager = list.layoutManager as LinearLayoutManager
        assertEquals(RecyclerView.HORIZONTAL, manager.orientation)
        assertFalse(manager.canScrollHorizontally())
        // The width is exactly 1000 and the height is unspecified, so the list takes the height of
        // its row. Layout must run before any cell child exists to be counted.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1000, list.measuredHeight)
        assertTrue(list.childCount > 0)
        assertTrue(holder.itemView.findViewById<ShimmerFrameLayout>(R.id.skeleton_shimmer).isShimmerStarted)
        // a second bind starts over with a fresh adapter
        val first = list.adapter
        // Binding again, with the other width flag, must replace the adapter. The check compares
        // identity, not contents.
        holder.bind(SkeletonItem(false))
        assertTrue(first !== list.adapter)
    }

    @Test
    fun thePhotosPlaceholderLaysOutTwoRowsOfSquareTilesAndIgnoresData() {
        val grid = SkeletonPhotosGridView(activity, null)
        root.addView(grid)
        assertEquals(6, grid.childCount)
        // The tiles are laid out at a width of exactly 300. Tile 5 is the last one, so its bottom
        // must match the grid's measured height, and its width must equal its height.
        grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        grid.layout(0, 0, 300, grid.measuredHeight)
        val tile = grid.getChildAt(5)
        assertEquals(tile.width, tile.height)
        assertEquals(grid.measuredHeight, tile.bottom)
        assertNotNull(tile.background)
        assertEquals(0, grid.photosCount)
        // The listener fails the test if it is ever called. notifyPhotosChanged must leave the six
        // tiles in place.
        grid.setClickListener { throw AssertionError("a placeholder takes no clicks") }
        grid.notifyPhotosChanged()
        assertEquals(6, grid.childCount)
    }
}
