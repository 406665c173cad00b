/*
 * Drives the view's footer through its states, laying the view out after each change so the footer
 * row is bound before it is read. The footer first holds a progress bar. It then becomes a
 * PaginationErrorView whose button calls the retry listener and stays visible after the click.
 */
package com.vk.catalog2.core.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A horizontal paginated list of a catalog: a horizontal row whose footer loads, or fails and retries. */
@RunWith(RobolectricTestRunner::class)
class HorizontalRecyclerPaginationViewTest {

    private class Items : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = "item $position"
        }
        override fun getItemCount() = 2
    }

    @Test
    fun theRowLoadsItsNextPageAtItsEndAndRetriesAFailedOne() {
        val view = HorizontalRecyclerPaginationView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        var retries = 0
        view.setOnLoadNextRetryClickListener { retries++ }
        view.setAdapter(Items())
        val list = view.recyclerView
        assertEquals(RecyclerView.HORIZONTAL, (list.layoutManager as LinearLayoutManager).orientation)
        assertTrue(list.itemAnimator == null)

        view.showLoadNextProgress()
        ClipsScreenRule.layOut(view)
        // The adapter has two items, so the footer sits at adapter position 2. The lookup fails on
        // the null assertion if no row was laid out there.
        fun footer() = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertTrue((footer() as ViewGroup).getChildAt(0) is ProgressBar)

        view.showLoadNextError()
        ClipsScreenRule.layOut(view)
        val error = footer() as PaginationErrorView
        error.errorButton.performClick()
        assertEquals(1, retries)
        assertEquals(View.VISIBLE, error.errorButton.visibility)
    }
}
