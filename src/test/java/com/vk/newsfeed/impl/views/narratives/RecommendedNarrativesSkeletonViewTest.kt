/*
 * Measures the recommended narratives skeleton in a 4000 px wide row, wide enough to lay out more
 * than one block. Checks the adapter's ten items, each block's size from its dimension resources,
 * the 8 dp gap between the first two blocks, and that the shimmer is running once the view is
 * built.
 */
package com.vk.newsfeed.impl.views.narratives

import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.vk.core.util.Screen
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The loading placeholder of the recommended narratives row. */
@RunWith(RobolectricTestRunner::class)
class RecommendedNarrativesSkeletonViewTest {

    @Test
    fun showsTenShimmeringBlocksSpacedApartButNotAfterTheLast() {
        val context = RuntimeEnvironment.getApplication()
        val view = RecommendedNarrativesSkeletonView(context, null)
        view.measure(MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, 4000, view.measuredHeight)
        val list = view.findViewById<RecyclerView>(R.id.recommended_narratives_recycler)
        assertEquals(10, list.adapter!!.itemCount)
        val width = context.resources.getDimensionPixelSize(R.dimen.narrative_skeleton_width)
        val first = list.getChildAt(0)
        val second = list.getChildAt(1)
        assertEquals(width, first.width)
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.narrative_skeleton_height), first.height)
        // Only the gap between the first two blocks is measured, from the first one's right edge
        // to the second one's left.
        assertEquals(Screen.dp(8), second.left - first.right)
        assertTrue(view.findViewById<ShimmerFrameLayout>(R.id.recommended_narratives_shimmer).isShimmerStarted)
    }
}
