package com.vk.search.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.im.R
import com.vk.navigation.Navigator
import com.vk.search.PeopleSearchParams
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.EventBus
import xsna.SearchParamsChangedEvent

/**
 * The people search, opened in the messenger's activity: a query pages users.search from the API
 * stand-in into the list, a person tapped opens their page; changed filters reload it; a query nobody matches shows the empty text,
 * a failed load the error view.
 */
@RunWith(RobolectricTestRunner::class)
class PeopleSearchFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): PeopleSearchFragment = rule.open(Navigator(PeopleSearchFragment::class.java).createIntent(app))

    private fun names(list: RecyclerView) = rowTexts(list, R.id.search_profile_name)

    @Test
    fun findsPeopleByNameAndReloadsWhenTheFiltersChange() {
        val fragment = open()
        val list = fragment.recycler!!.recyclerView
        fragment.onSearchChanged("leb", false)
        waitFor { fragment.adapter.itemCount == 2 }
        assertEquals(listOf("Anna Lebedeva", "Ivan Lebedev"), names(list))

        // only men: the filters' event reloads the list and the status line tells the filter
        val params = PeopleSearchParams().apply { gender = PeopleSearchParams.GENDER_MALE }
        EventBus.getInstance().post(SearchParamsChangedEvent(params, true))
        waitFor { fragment.adapter.itemCount == 1 }
        assertEquals(listOf("Ivan Lebedev"), names(list))

        list.getChildAt(0).performClick()
        AllSearchFragmentTest.assertProfileOpened(rule, 2, "Ivan Lebedev")
    }

    @Test
    fun aQueryNobodyMatchesShowsTheEmptyTextAndAFailedLoadTheError() {
        val fragment = open()
        fragment.onSearchChanged("zzz", false)
        val view = fragment.recycler!!
        waitFor { view.emptyView?.visibility == View.VISIBLE }
        assertEquals(0, fragment.adapter.itemCount)
        assertEquals("Nothing found", (view.emptyView as com.vk.lists.DefaultEmptyView).text.toString())

        // the API cannot be reached: the list shows its error view instead of results
        ApiRequest.host = "http://127.0.0.1:1"
        fragment.onSearchChanged("anna", false)
        waitFor { view.errorView?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.errorView.visibility)
        assertEquals(0, fragment.adapter.itemCount)
    }

    companion object {
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "sex": 1},
                {"id": 2, "first_name": "Ivan", "last_name": "Lebedev", "sex": 2},
                {"id": 3, "first_name": "Olga", "last_name": "Smirnova", "sex": 1}
            ]
        }"""
    }
}
