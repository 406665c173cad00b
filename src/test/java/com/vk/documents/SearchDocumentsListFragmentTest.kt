/*
 * Runs the documents search against a local ApiServer started from SEED, with user 1 signed in
 * through ImAuth before each test. open starts the documents screen for owner 1 in one activity
 * and waits until its typed fragments exist. Only then does it start the search screen in a second
 * activity. Both controllers are kept so tearDown can destroy them before the server closes. A
 * query is typed by setting the search view's edit text. Results are read from the titles of the
 * rendered rows.
 */
package com.vk.documents

import android.os.Bundle
import android.os.Looper
import com.syvitix.android.fragments.documents.DocumentsViewFragment
import com.vk.navigation.Navigator
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.core.view.search.VkSearchView
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.lists.DefaultEmptyView
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

/**
 * The documents search, opened through the screen's builder in the messenger's activity: it lists
 * the owner's documents (docs.get), a query lists the matches (docs.search), a blank query brings
 * the full list back, and the API's error for an over-long query shows its own message.
 */
@RunWith(RobolectricTestRunner::class)
class SearchDocumentsListFragmentTest {
    /**
     * Started fresh in setUp and closed in tearDown; its url becomes ApiRequest.host, so the
     * requests made by the screens go to it.
     */
    private lateinit var server: ApiServer
    /**
     * Nullable so tearDown can skip an activity that a test never opened.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private var docsController: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // The token comes from the seeded store for user 1, and the same result goes to the
        // sign-in and to the listeners.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        docsController?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Polls every 20 ms, idling the main looper each round so posted work runs, and gives up after
     * 10 seconds without failing. The final idle runs work posted during the last round, and the
     * assertions after the call decide the outcome.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(): SearchDocumentsListFragment {
        // the documents screen keeps the owner's documents that the search starts from
        val args = Bundle().apply { putParcelable("owner_id", UserId(1)) }
        val docs = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, Navigator(DocumentsViewFragment::class.java, args).createIntent(app))
        docsController = docs
        val docsScreen = docs.setup().get()
        waitFor { (docsScreen.navigationDelegate.getCurrentFragment() as? DocumentsViewFragment)?.typedFragments != null }
        val intent = SearchDocumentsListFragment.Builder().setOwnerId(UserId(1)).createIntent(app)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // The fragment is captured inside the condition, so the cast below uses the same instance
        // that satisfied it.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is SearchDocumentsListFragment }
        return current as SearchDocumentsListFragment
    }

    /**
     * Measures and lays out the list at 1080 by 1920 first so RecyclerView attaches rows for its
     * current data; mapNotNull skips rows that have no document_title view.
     */
    private fun titles(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.document_title)?.text?.toString() }
    }

    private fun type(fragment: SearchDocumentsListFragment, text: String) {
        fragment.requireView().findViewById<VkSearchView>(R.id.search_view).editView.setText(text)
    }

    @Test
    fun listsTheOwnersDocumentsThenTheMatchesOfAQueryAndAgainAllForABlankOne() {
        val fragment = open()
        val list = fragment.paginatedView!!.recyclerView
        waitFor { titles(list).size == 3 }
        // Only owner 1's three documents appear; cat2.png in the seed belongs to owner 2.
        assertEquals(listOf("notes.txt", "cat.png", "dog.jpg"), titles(list))

        // Surrounding spaces and upper case still match cat.png, as the next assertion checks.
        type(fragment, " CAT ")
        waitFor { titles(list) == listOf("cat.png") }
        assertEquals(listOf("cat.png"), titles(list))

        // A query of spaces only counts as blank and brings back all three documents.
        type(fragment, "   ")
        waitFor { titles(list).size == 3 }
        assertEquals(listOf("notes.txt", "cat.png", "dog.jpg"), titles(list))
    }

    @Test
    fun anOverLongQueryShowsItsOwnMessageAndNoMatchesShowTheEmptyText() {
        val fragment = open()
        val list = fragment.paginatedView!!.recyclerView
        waitFor { titles(list).size == 3 }

        // Clears earlier toasts so that the wait below only sees a toast raised by this query.
        ShadowToast.reset()
        type(fragment, "x".repeat(600))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.docs_search_query_too_long), ShadowToast.getTextOfLatestToast())

        // No seeded title contains zebra, so the list is empty and the empty view shows
        // docs_search_empty.
        type(fragment, "zebra")
        val empty = fragment.paginatedView!!.emptyView as DefaultEmptyView
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.docs_search_empty), empty.text.toString())
        assertEquals(emptyList<String>(), titles(list))
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Ivan", "last_name": "Petrov"}],
            "docs": [
                {"id": 1, "owner_id": 1, "title": "dog.jpg", "ext": "jpg", "size": 2048, "type": 4, "url": "http://127.0.0.1/doc1_1"},
                {"id": 2, "owner_id": 1, "title": "cat.png", "ext": "png", "size": 4096, "type": 4, "url": "http://127.0.0.1/doc1_2"},
                {"id": 3, "owner_id": 1, "title": "notes.txt", "ext": "txt", "size": 100, "type": 1, "url": "http://127.0.0.1/doc1_3"},
                {"id": 4, "owner_id": 2, "title": "cat2.png", "ext": "png", "size": 100, "type": 4, "url": "http://127.0.0.1/doc2_4"}
            ]
        }"""
    }
}
