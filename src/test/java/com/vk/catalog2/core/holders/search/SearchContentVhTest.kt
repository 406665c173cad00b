/*
 * Drives SearchContentVh with two Recording content holders that log every call into one list, so
 * each test compares the exact order of calls. The holder makes both child views, shows the search
 * view by default, and setState picks which view is visible and which child gets resume and pause.
 * search goes to the child of the current state, and the state and query decide the hasQuery flag.
 * setQuery and onDestroyView go to fixed children whatever the state.
 */
package com.vk.catalog2.core.holders.search

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.dto.common.SearchParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchContentVhTest {

    /**
     * Shared by both Recording instances, since they are inner classes of the test.
     */
    private val calls = ArrayList<String>()

    private inner class Recording(val name: String) : ContentHolder {
        override fun search(query: String, ref: String?, params: SearchParams?, hasQuery: Boolean, force: Boolean) {
            calls.add("$name.search($query,$hasQuery,$force)")
        }
        override fun setQuery(query: String) { calls.add("$name.setQuery($query)") }
        override fun clear() { calls.add("$name.clear") }
        // Each child makes a plain FrameLayout, so the root ends up with exactly two children.
        override fun createView(inflater: LayoutInflater, container: ViewGroup, state: Bundle?): View = FrameLayout(container.context)
        override fun bindBlock(block: UIBlock) { calls.add("$name.bind") }
        override fun onStart() { calls.add("$name.start") }
        override fun onResume() { calls.add("$name.resume") }
        override fun onPause() { calls.add("$name.pause") }
        override fun onDestroyView() { calls.add("$name.destroy") }
        override fun onConfigurationChanged(configuration: Configuration) { calls.add("$name.config") }
    }

    private fun vh(): SearchContentVh {
        val search = Recording("search")
        val suggestion = Recording("suggestion")
        // The factories return the same instances each time, so every call lands in the shared
        // log.
        return SearchContentVh({ search }, { suggestion }, R.layout.search_content)
    }

    @Test
    fun theScreenShowsResultsAndSwitchesToSuggestions() {
        val vh = vh()
        val root = vh.createView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null) as ViewGroup

        // One child view for search results and one for suggestions.
        assertEquals(2, root.childCount)
        assertEquals(View.VISIBLE, vh.searchView.visibility)
        assertEquals(View.GONE, vh.suggestionView.visibility)

        // In the search state, "cats" with a final true reaches the search child as hasQuery false
        // and force true.
        vh.search("cats", "ref", null, true)
        // With the view made, switching to suggestions resumes the suggestion child before pausing
        // the search child.
        vh.setState(SearchContentVh.SearchState.Suggestion)
        // An empty query gives hasQuery false.
        vh.search("", "ref", null, false)
        // onPause goes only to the child of the current state.
        vh.onPause()

        assertEquals(
            listOf("search.search(cats,false,true)", "suggestion.resume", "search.pause", "suggestion.search(,false,false)", "suggestion.pause"),
            calls
        )
        assertEquals(View.GONE, vh.searchView.visibility)
        assertEquals(View.VISIBLE, vh.suggestionView.visibility)
    }

    @Test
    fun suggestionsAreToldWhetherSomethingWasTyped() {
        val vh = vh()
        vh.setState(SearchContentVh.SearchState.Suggestion)

        // In the suggestion state a non-empty query such as "do" gives hasQuery true; force stays
        // false.
        vh.search("do", null, null, false)

        // Before the view is made the state change resumes and pauses nothing.
        assertEquals(listOf("suggestion.search(do,true,false)"), calls)
    }

    @Test
    fun theQueryAndTeardownGoWhereTheyBelong() {
        val vh = vh()
        vh.setState(SearchContentVh.SearchState.Suggestion)
        // setQuery reaches the search child even while suggestions are active.
        vh.setQuery("q")
        // Teardown destroys the search child, then the suggestion child.
        vh.onDestroyView()
        // A state change after teardown logs nothing.
        vh.setState(SearchContentVh.SearchState.Suggestion)

        assertEquals(listOf("search.setQuery(q)", "search.destroy", "suggestion.destroy"), calls)
    }
}
