/*
 * Checks that a skeleton factory, installed as a paginated list's loading view, shows a still list
 * of placeholder rows spaced by its decoration. The local Factory supplies an adapter of
 * friends-strip holders, one SkeletonItem for each flag it is given, and the item count. The test
 * shows loading and inspects the inner RecyclerView found by id. It then measures and lays that
 * list out by hand, so that each row's decoration offsets exist to be read.
 */
package com.vk.profile.ui.skeleton

import adapters.SkeletonAdapter
import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.profile.ui.skeleton.vh.HorizontalFriendsViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import profileitems.SkeletonItem
import skeletons.SkeletonDecoration

/** A profile list loading behind a skeleton factory's placeholder rows. */
@RunWith(RobolectricTestRunner::class)
class BaseSkeletonProfileFactoryTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each flag in fullWidth becomes one item, in order. The list's size is therefore the item
     * count, and createItem may only be asked for an index below it.
     */
    private class Factory(private val fullWidth: List<Boolean>) :
        BaseSkeletonProfileFactory(ExtendedUserProfile(), R.layout.horizontal_friends_skeleton, R.id.friends_recycler) {
        override fun createAdapter(): SkeletonAdapter = object : SkeletonAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HorizontalFriendsViewHolder(parent)
        }

        override fun createItem(index: Int, profile: ExtendedUserProfile) = SkeletonItem(fullWidth[index])

        override fun getItemCount() = fullWidth.size
    }

    @Test
    fun theLoadingListShowsStillRowsSpacedExceptAboveAFullWidthRow() {
        val list = RecyclerPaginatedView(activity)
        activity.setContentView(list)
        val spacing = Screen.dp(12)
        // The flags false, true, false make row 1 the only full-width row. Row 0, which sits above
        // it, should get no bottom spacing, while rows 1 and 2 should get the full spacing.
        list.setLoadingViewFactory(Factory(listOf(false, true, false)).setDecoration(SkeletonDecoration(spacing)))
        list.showLoading()

        assertEquals(View.VISIBLE, list.loadingView.visibility)
        val rows = list.loadingView.findViewById<RecyclerView>(R.id.friends_recycler)
        assertEquals(3, rows.adapter!!.itemCount)
        // The placeholder list must not scroll vertically, and having no item animator means rows
        // appear without change animations.
        assertFalse(rows.layoutManager!!.canScrollVertically())
        assertNull(rows.itemAnimator)

        // A width of exactly 720 and up to 4000 px of height leaves room for all three rows to
        // become children. Decoration heights can only be read after this layout pass.
        rows.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST))
        rows.layout(0, 0, 720, rows.measuredHeight)
        val manager = rows.layoutManager!!
        assertEquals(3, rows.childCount)
        assertEquals(0, manager.getBottomDecorationHeight(rows.getChildAt(0)))
        assertEquals(spacing, manager.getBottomDecorationHeight(rows.getChildAt(1)))
        assertEquals(spacing, manager.getBottomDecorationHeight(rows.getChildAt(2)))
    }
}
