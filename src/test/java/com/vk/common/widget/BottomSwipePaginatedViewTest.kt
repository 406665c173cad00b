/*
 * Drives BottomSwipePaginatedView in a bare activity with an in-memory source of three strings.
 * bind puts a list adapter over dataSet and connects a PaginationHelper that pages by offset with
 * page size 10 and no preload. The source's onNewData writes each page into dataSet, replacing its
 * contents on reload and appending otherwise. The tests read the view's inner SwipeRefreshLayout
 * and simulate the end of a pull through its private listener.
 */
package com.vk.common.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.ui.refreshlayout.SwipeRefreshLayout
import com.vk.im.R
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListDataAdapter
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The paginated list whose pull-to-refresh can come from the bottom: pages fill its own list,
 * the refresh gesture reloads through the pagination helper, and reversed it is pulled from the
 * bottom edge.
 */
@RunWith(RobolectricTestRunner::class)
class BottomSwipePaginatedViewTest {
    /**
     * Each field is initialised per test, since JUnit creates a new instance for every test
     * method.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = BottomSwipePaginatedView(activity)
    private val refresh get() = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    private val dataSet = ListDataSet<String>()
    /**
     * Counts reload calls so the test can show that a pull reached the source.
     */
    private var reloads = 0

    private val source = object : PaginationHelper.PagedDataProviderWithOffset<List<String>> {
        // Offset 0 with page size 10 yields a, b and c. Any offset of 3 or more yields an empty
        // page.
        override fun loadNext(offset: Int, helper: PaginationHelper): Observable<List<String>> =
            Observable.just(listOf("a", "b", "c").drop(offset).take(helper.pageSize))

        override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean): Observable<List<String>> {
            reloads++
            return loadNext(0, helper)
        }

        override fun onNewData(observable: Observable<List<String>>, isReload: Boolean, helper: PaginationHelper) {
            // Observable.just emits on subscription, so the page lands in dataSet before this
            // method returns.
            observable.subscribe { page -> if (isReload) dataSet.setItems(page) else dataSet.appendItems(page) }
        }
    }

    private fun bind(): PaginationHelper {
        view.setAdapter(object : ListDataAdapter<String, RecyclerView.ViewHolder>(dataSet) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = getItem(position)
            }
        })
        // The first page is in dataSet by the time bind returns, as the test after it asserts.
        return PaginationUtils.build(PaginationHelper.createWithOffset(source).setPageSize(10).setPreloadCount(0), view)
    }

    /** The refresh gesture's end: the layout hands on to its refresh listener. */
    private fun pull() {
        // The private mListener field is declared on the support library's SwipeRefreshLayout.
        // field.get therefore needs the project's layout to be that class or extend it, and
        // renaming the field breaks this helper.
        val field = android.support.v4.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        field.isAccessible = true
        (field.get(refresh) as android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun pagesFillItsOwnListAndThePullReloads() {
        bind()
        // The list found inside the refresh layout is the same instance the view exposes.
        assertSame(view.recyclerView, refresh.findViewById<RecyclerView>(R.id.list))
        assertEquals(listOf("a", "b", "c"), dataSet.list)
        assertEquals(View.VISIBLE, refresh.visibility)
        assertEquals(View.GONE, view.loadingView.visibility)
        assertTrue(refresh.isEnabled)

        val before = reloads
        pull()
        // One pull makes exactly one reload, and the spinner is not left running.
        assertEquals(before + 1, reloads)
        assertFalse(view.isRefreshing())
    }

    @Test
    fun theSpinnerFollowsTheListStateAndAPullWithoutListenerStopsIt() {
        view.showRefreshing()
        assertTrue(view.isRefreshing())
        view.showContent()
        assertFalse(view.isRefreshing())

        // no refresh listener: the gesture is off, and a pull only stops the spinner
        view.setOnRefreshListener(null)
        assertFalse(refresh.isEnabled)
        // Forces the spinner on so the pull has something to stop.
        refresh.isRefreshing = true
        pull()
        assertFalse(view.isRefreshing())
    }

    @Test
    fun reversedItIsPulledFromTheBottomEdge() {
        bind()
        view.setReversed(true)
        // The refresh layout and the list are both flipped. The outer flip puts the pull gesture
        // at the bottom edge, and the list's own flip cancels it for the items. Setting false
        // restores both.
        assertEquals(-1f, refresh.scaleY)
        assertEquals(-1f, view.recyclerView.scaleY)
        view.setReversed(false)
        assertEquals(1f, refresh.scaleY)
        assertEquals(1f, view.recyclerView.scaleY)
    }
}
