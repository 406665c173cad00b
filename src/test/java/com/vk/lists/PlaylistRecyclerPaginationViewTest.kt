/*
 * Checks that PlaylistRecyclerPaginationView, after showError, shows only its error view and
 * passes the error to its listener. It then ignores loadMore until resetState. The scroll listener
 * counts each page request, so the count shows whether a loadMore got through.
 */
package com.vk.lists

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.im.R
import com.vk.music.playlist.modern.PlaylistRecyclerPaginationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The playlists' paginated list: an error shows the playlist error view alone and stops the paging
 * that scrolling asks for, until the list is reset for a new load.
 */
@RunWith(RobolectricTestRunner::class)
class PlaylistRecyclerPaginationViewTest {

    @Test
    fun afterAnErrorScrollingAsksForNoPageUntilTheListIsReset() {
        // Three fixed items are enough to lay the list out, and the data never changes.
        val view = PlaylistRecyclerPaginationView(RuntimeEnvironment.getApplication())
        view.setAdapter(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "track $position"
            }
            override fun getItemCount() = 3
        })
        // showContent and layOut put the list in a laid-out content state before any paging.
        view.showContent()
        layOut(view)
        var asked = 0
        // The callback arguments are ignored, and only the call count matters.
        view.attachScrollListener { _, _ -> asked++ }
        val errors = ArrayList<Throwable?>()
        view.setErrorListener { errors.add(it) }
        // loadMore is reached through the RecyclerPaginatedView type.
        val pageAsk = { (view as RecyclerPaginatedView).loadMore() }
        // The view's first child must be a FrameLayout.
        assertTrue(view.getChildAt(0) is FrameLayout)

        pageAsk()
        assertEquals(1, asked)

        val error = RuntimeException("down")
        view.showError(error)
        assertEquals(View.VISIBLE, view.errorView.visibility)
        assertEquals(View.GONE, view.loadingView.visibility)
        assertEquals(View.GONE, view.emptyView.visibility)
        assertNotNull(view.errorView.findViewById<View>(R.id.error_button))
        // The listener received that same Throwable once.
        assertEquals(listOf<Throwable?>(error), errors)
        pageAsk()
        // The count is still 1, so the request after the error was not passed on.
        assertEquals(1, asked)

        view.resetState()
        pageAsk()
        // After resetState, the same request reaches the listener again.
        assertEquals(2, asked)
    }
}
