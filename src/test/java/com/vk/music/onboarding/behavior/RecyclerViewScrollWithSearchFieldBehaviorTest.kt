/*
 * Drives the list's behavior by hand. It accepts only a search view as its dependency. On each
 * change of that view it moves the list to the search view's bottom edge, and it returns true only
 * when the list's position actually changed.
 */
package com.vk.music.onboarding.behavior

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.vk.core.view.search.ModernSearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecyclerViewScrollWithSearchFieldBehaviorTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theListFollowsTheSearchFieldsBottomEdgeAndReportsOnlyRealMoves() {
        val parent = CoordinatorLayout(context)
        val search = ModernSearchView(context)
        val list = View(context)
        val behavior = RecyclerViewScrollWithSearchFieldBehavior(context, null)

        assertTrue(behavior.layoutDependsOn(parent, list, search))
        assertFalse(behavior.layoutDependsOn(parent, list, View(context)))

        // The search view is measured 48 px tall, so its bottom edge is y + 48: y = 10 gives 58
        // and y = -20 gives 28.
        search.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY))
        search.y = 10f
        assertTrue(behavior.onDependentViewChanged(parent, list, search))
        assertEquals(58f, list.y, 0f)
        // Nothing moved since the last call, so no change is reported.
        assertFalse(behavior.onDependentViewChanged(parent, list, search))

        search.y = -20f
        assertTrue(behavior.onDependentViewChanged(parent, list, search))
        assertEquals(28f, list.y, 0f)
    }
}
