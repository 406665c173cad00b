/*
 * Runs a PaginationHelper against a RecyclerPaginatedView and a ListDataSet, using Observable.just
 * so each load finishes inside the call that starts it. The helper asks the provider for the next
 * page by offset or by a start-from cursor. It passes the answer back through onNewData, where the
 * provider fills the data set and reports the total or the next cursor. The view shows content,
 * empty or error state according to how the load ended.
 */
package com.vk.lists

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A paginated list as the screens use it: a RecyclerPaginatedView driven by a PaginationHelper. */
@RunWith(RobolectricTestRunner::class)
class PaginationHelperTest {

    /**
     * The view, the data set and the adapter are shared by the tests of one instance, and the
     * adapter reads its items from dataSet.
     */
    private val view = RecyclerPaginatedView(RuntimeEnvironment.getApplication())
    private val dataSet = ListDataSet<String>()
    private val adapter = object : ListDataAdapter<String, RecyclerView.ViewHolder>(dataSet) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = getItem(position)
        }
    }

    /** Serves `all` in pages by offset; each answer goes through a subject so a test can fail it. */
    private inner class OffsetSource(val all: List<String>) : PaginationHelper.PagedDataProviderWithOffset<List<String>> {
        /**
         * Every offset requested, in order.
         */
        val requestedOffsets = ArrayList<Int>()
        /**
         * When true, each request errors instead of returning a page.
         */
        var fail = false

        override fun loadNext(offset: Int, helper: PaginationHelper): Observable<List<String>> {
            requestedOffsets.add(offset)
            // Each page is a slice: with 5 items and a page size of 2, offset 4 returns only "item
            // 5".
            return if (fail) Observable.error(RuntimeException("down")) else
                Observable.just(all.drop(offset).take(helper.pageSize))
        }

        /**
         * A reload is the load at offset 0.
         */
        override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean) = loadNext(0, helper)

        override fun onNewData(observable: Observable<List<String>>, isReload: Boolean, helper: PaginationHelper) {
            // The empty error handler keeps a failed page from being raised as an unhandled Rx
            // error, and the data set stays untouched.
            observable.subscribe({ page ->
                if (isReload) dataSet.setItems(page) else dataSet.appendItems(page)
                // Reporting the total after each page lets the helper see when all 5 items are
                // loaded.
                helper.setTotalCount(all.size)
            }, {})
        }
    }

    private fun bind(source: OffsetSource, pageSize: Int): PaginationHelper {
        view.buildLayout(AbstractPaginatedView.LayoutType.LINEAR).build()
        view.setAdapter(adapter)
        // A preload count of 0 is set. PaginationUtils.build starts the first load at once, which
        // is why dataSet is filled right after bind.
        return PaginationUtils.build(PaginationHelper.createWithOffset(source).setPageSize(pageSize).setPreloadCount(0), view)
    }

    @Test
    fun firstPageShowsContentAndNextPageFollowsOffset() {
        val source = OffsetSource((1..5).map { "item $it" })
        val helper = bind(source, 2)

        assertEquals(listOf("item 1", "item 2"), dataSet.list)
        assertEquals(View.VISIBLE, view.recyclerView.visibility)
        assertEquals(View.GONE, view.loadingView.visibility)

        helper.loadNext()
        helper.loadNext()
        // Offsets 0, 2 and 4 come from the first load in build plus the two explicit calls.
        assertEquals(listOf(0, 2, 4), source.requestedOffsets)
        assertEquals(5, dataSet.size())
        // the total is reached: no more requests
        helper.loadNext()
        assertEquals(3, source.requestedOffsets.size)
        // isCompleted is true once the loaded count reaches the reported total.
        assertEquals(true, helper.isCompleted)
    }

    @Test
    fun emptyAnswerShowsEmptyState() {
        bind(OffsetSource(emptyList()), 10)

        // An empty first page shows the empty view, not the error view.
        assertEquals(View.VISIBLE, view.emptyView.visibility)
        assertEquals(View.GONE, view.errorView.visibility)
    }

    @Test
    fun failedFirstPageShowsErrorAndRetryReloads() {
        val source = OffsetSource(listOf("a", "b"))
        source.fail = true
        bind(source, 10)
        assertEquals(View.VISIBLE, view.errorView.visibility)

        source.fail = false
        // The last child of the error view is taken as the retry button.
        val retry = (0 until view.errorView.childCount).map { view.errorView.getChildAt(it) }.last()
        // Retry reloads from offset 0, which now succeeds.
        retry.performClick()

        assertEquals(listOf("a", "b"), dataSet.list)
        assertEquals(View.GONE, view.errorView.visibility)
        assertEquals(View.VISIBLE, view.recyclerView.visibility)
    }

    @Test
    fun startFromPagingStopsWhenCursorRunsOut() {
        val cursors = mutableListOf<String?>()
        // The cursor map: null gives ["a"] and points to "p2", and "p2" gives ["b"] and ends with
        // null.
        val pages = mapOf<String?, Pair<List<String>, String?>>(null to (listOf("a") to "p2"), "p2" to (listOf("b") to null))
        val source = object : PaginationHelper.PagedDataProviderWithStartFrom<Pair<List<String>, String?>> {
            override fun loadNext(nextFrom: String?, helper: PaginationHelper): Observable<Pair<List<String>, String?>> {
                cursors.add(nextFrom)
                return Observable.just(pages.getValue(nextFrom))
            }

            override fun reload(helper: PaginationHelper, isPullToRefresh: Boolean) = loadNext(null, helper)

            override fun onNewData(observable: Observable<Pair<List<String>, String?>>, isReload: Boolean, helper: PaginationHelper) {
                // Each page is appended whatever isReload says, and its cursor is stored on the
                // helper.
                observable.subscribe { (items, next) ->
                    dataSet.appendItems(items)
                    helper.nextFrom = next
                }
            }
        }
        view.setAdapter(adapter)
        // The first load from build uses the null cursor.
        val helper = PaginationUtils.build(PaginationHelper.createWithStartFrom(source), view)
        helper.loadNext()
        // The cursor is null after the "p2" page, so this call sends no request.
        helper.loadNext()

        // Only two requests were made, although build and two loadNext calls ran.
        assertEquals(listOf(null, "p2"), cursors)
        assertEquals(listOf("a", "b"), dataSet.list)
        assertNull(helper.nextFrom)
    }
}
