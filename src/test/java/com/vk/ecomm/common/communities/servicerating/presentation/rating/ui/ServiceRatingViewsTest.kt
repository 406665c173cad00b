/*
 * Checks two rating views in isolation: the criteria skeleton's added rows and screen-sized block,
 * and SpacingDecoration's offsets in a small laid-out list.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.rating.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.ecomm.common.communities.servicerating.presentation.rating.ui.skeleton.CommunityServiceRatingCriteriaSkeletonView
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceRatingViewsTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun skeletonSizesItsBlockToTheScreenAndAddsRows() {
        val skeleton = CommunityServiceRatingCriteriaSkeletonView(context, null)
        // Children present right after construction are counted so that only added rows are
        // compared.
        val base = skeleton.childCount

        skeleton.addSkeletons(3)
        // A negative count adds no rows, as the base + 3 check shows.
        skeleton.addSkeletons(-1)

        assertEquals(base + 3, skeleton.childCount)
        val sized = skeleton.findViewById<View>(R.id.skeleton_sized_view)
        // The sized block is 0.519 of the screen width, truncated to an int; a 1080-pixel width
        // would give 560.
        assertEquals((Screen.width(context) * 0.519f).toInt(), sized.layoutParams.width)
    }

    @Test
    fun spacingGoesAboveAllButTheFirstItemAndBelowTheLast() {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // Three bare TextView rows are enough, since only the decoration's offsets are read.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 3
        }
        list.addItemDecoration(SpacingDecoration())
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        // An exact 400 by 2000 layout creates holders for all three positions, which the offsets
        // loop needs.
        list.layout(0, 0, 400, 2000)

        val gap = Screen.dp(12f)
        // A fresh decoration is used here, so the results do not depend on the one added to the
        // list.
        val offsets = (0 until 3).map { position ->
            Rect().also { SpacingDecoration().getItemOffsets(it, list.findViewHolderForAdapterPosition(position)!!.itemView, list, RecyclerView.State()) }
        }
        // Rows after the first get 12 dp above; only the last row gets 12 dp below.
        assertEquals(listOf(0, gap, gap), offsets.map { it.top })
        assertEquals(listOf(0, 0, gap), offsets.map { it.bottom })
    }
}
