package com.vk.search.fragment

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.im.R
import com.vk.menu.SearchMenuFragment
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The services menu's search: the typed query goes to the page shown (all, then communities), and
 * the spoken one fills the field.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverSearchFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private inline fun <reified T : BaseSearchFragment<*>> names(search: DiscoverSearchFragment): List<String>? =
        search.childFragmentManager.fragments.filterIsInstance<T>().singleOrNull()?.recycler?.let { rowTexts(it.recyclerView, R.id.search_profile_name) }

    @Test
    fun aTypedNameShowsThatPersonAndASpokenOneTheCommunityUnderCommunities() {
        val menu = rule.open<SearchMenuFragment>(Navigator(SearchMenuFragment::class.java).createIntent(RuntimeEnvironment.getApplication()))
        menu.requireView().findViewById<android.view.View>(R.id.voiceSearchButton).performClick()
        rule.settle { rule.activity.current() is DiscoverSearchFragment && rule.activity.current()!!.view != null }
        val search = rule.activity.current() as DiscoverSearchFragment
        val field = search.requireView().findViewById<EditText>(R.id.searchEditText)

        field.setText("Ivan")
        rule.settle { names<AllSearchFragment>(search) == listOf("Ivan Lebedev") }
        assertEquals(listOf("Ivan Lebedev"), names<AllSearchFragment>(search))

        val tabs = (search.requireView() as android.view.ViewGroup).getChildAt(1) as TabLayout
        tabs.getTabAt(2)!!.select()
        search.requireView().findViewById<android.view.View>(R.id.voiceSearchButton).performClick()
        val activity = shadowOf(rule.activity)
        val voice = activity.nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.action)
        activity.receiveResult(voice, Activity.RESULT_OK, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Chess")))
        assertEquals("Chess", field.text.toString())
        rule.settle { names<GroupsSearchFragment>(search) == listOf("Chess club") }
        assertEquals(listOf("Chess club"), names<GroupsSearchFragment>(search))
    }

    private companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Ivan", "last_name": "Lebedev"}
            ],
            "groups": [{"id": 10, "name": "Chess club", "type": "group"}, {"id": 11, "name": "Go players", "type": "group"}]
        }"""
    }
}
