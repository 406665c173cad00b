/*
 * Puts NarrativeRecyclerPaginatedView in an activity with a plain text adapter and checks the
 * footer rows it adds under the items. After showLoadNextProgress, the load_more_progress view is
 * found inside the recycler. After showLoadNextError, a DefaultErrorView appears whose message
 * uses the subhead_gray colour and whose button calls the retry listener once. settle measures and
 * lays out at a fixed size so these rows become real children.
 */
package com.vk.narratives.views

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.ColorUtils
import com.vk.im.R
import com.vk.lists.DefaultErrorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The list of narratives: its own progress and error rows under the loaded items. */
@RunWith(RobolectricTestRunner::class)
class NarrativeRecyclerPaginatedViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A minimal adapter: each row is a TextView holding one title.
     */
    private class Items(private val titles: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = titles[position]
        }
        override fun getItemCount() = titles.size
    }

    /**
     * Fixed 480×800 measure and layout, so the recycler creates child views that can then be
     * searched.
     */
    private fun NarrativeRecyclerPaginatedView.settle() {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    @Test
    fun nextPageShowsTheNarrativeProgressAndThenTheNarrativeErrorRow() {
        val list = NarrativeRecyclerPaginatedView(activity)
        activity.setContentView(list)
        list.setAdapter(Items(listOf("Summer trip", "Lake")))
        list.showContent()
        // The progress row is requested after the content is shown, so it sits under the loaded
        // items.
        list.showLoadNextProgress()
        list.settle()
        assertNotNull(list.recyclerView.findViewById<View>(R.id.load_more_progress))

        var retried = 0
        list.setOnLoadNextRetryClickListener { retried++ }
        list.showLoadNextError()
        list.settle()
        // Exactly one child of the recycler must be a DefaultErrorView.
        val error = (0 until list.recyclerView.childCount).map { list.recyclerView.getChildAt(it) }.filterIsInstance<DefaultErrorView>().single()
        // The message is taken as the first child that is not the retry Button.
        val message = (0 until error.childCount).map { error.getChildAt(it) }.first { it !is Button } as TextView
        assertEquals(ColorUtils.getColor(activity, R.color.subhead_gray), message.currentTextColor)
        (0 until error.childCount).map { error.getChildAt(it) }.filterIsInstance<Button>().single().performClick()
        // One click on the retry button reaches the listener exactly once.
        assertEquals(1, retried)
    }
}
