/*
 * Runs AllHighlightsFragment inside ImNavigationDelegateActivity against the ApiServer started
 * from SEED, with requests pointed at it and user 1 signed in before each test. Activities are
 * started through start, which records each controller so tearDown can take them all down before
 * the server closes. Because results arrive asynchronously, helpers poll with waitFor. They fetch
 * the current fragment once navigation settles and read the list through its AllHighlightsAdapter.
 * storedOrder reads user 1's narratives from the server store to compare with the screen.
 */
package com.vk.stories.highlights

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import adapter.AllHighlightsAdapter
import adapter.HighlightItem
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.stat.scheme.SchemeStat
import com.vk.stories.StoryViewDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

/**
 * The owner's story highlights, opened by their navigator intent in the messenger's activity:
 * listed from narratives.getFromOwner on the API stand-in, reordered in edit mode and saved with
 * narratives.reorder (or put back on cancel), opened in the story viewer, and created through the
 * highlight editor whose result comes back to the list.
 */
@RunWith(RobolectricTestRunner::class)
class AllHighlightsFragmentTest {
    private lateinit var server: ApiServer
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Signing in with a token the store issues for user 1, then notifying listeners, makes
        // user 1 the viewer whose own highlights open(1) lists.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Controllers are paused, stopped and destroyed in lifecycle order before the server
        // closes.
        controllers.forEach { it.pause().stop().destroy() }
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 10 s. Each pass drains the main looper and sleeps 20 ms so work outside
        // it can post results, and the final idle runs whatever the last pass posted. A timeout
        // returns without failing, leaving the caller's assertion to fail.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(intent: android.content.Intent): ImNavigationDelegateActivity {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controllers.add(c)
        return c.setup().get()
    }

    private inline fun <reified F : BaseFragment> current(activity: ImNavigationDelegateActivity): F {
        var fragment: BaseFragment? = null
        // The activity shows its fragment through the navigation delegate, so this waits until the
        // current one is an F; if it never is, the cast after the wait fails the test.
        waitFor { fragment = activity.navigationDelegate.getCurrentFragment(); fragment is F }
        return fragment as F
    }

    private fun open(owner: Long): Pair<ImNavigationDelegateActivity, AllHighlightsFragment> {
        val activity = start(AllHighlightsFragment.forOwner(UserId(owner), SchemeStat.EventScreen.NARRATIVES_LIST).createIntent(app))
        val fragment = current<AllHighlightsFragment>(activity)
        waitFor { adapterOf(fragment).itemCount > 0 }
        return activity to fragment
    }

    private fun adapterOf(fragment: AllHighlightsFragment) =
        fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.highlights).recyclerView.adapter.let { a ->
            if (a is androidx.recyclerview.widget.ConcatAdapter) a.adapters.filterIsInstance<AllHighlightsAdapter>().single() else a as AllHighlightsAdapter
        }

    private fun titles(fragment: AllHighlightsFragment) =
        adapterOf(fragment).getItems().filterIsInstance<HighlightItem.Highlight>().map { it.narrative.title }

    /**
     * Titles of user 1's narratives in the store's order, which a saved reorder is expected to
     * change.
     */
    private fun storedOrder() = server.store().all("narratives").filter { it.optLong("owner_id") == 1L }.map { it.getString("title") }

    private fun menuTitles(fragment: AllHighlightsFragment) =
        fragment.requireView().findViewById<Toolbar>(R.id.toolbar).menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }

    private fun clickMenu(fragment: AllHighlightsFragment, title: Int) {
        val menu = fragment.requireView().findViewById<Toolbar>(R.id.toolbar).menu
        val text = fragment.getString(title)
        val item = (0 until menu.size()).map { menu.getItem(it) }.first { it.title.toString() == text }
        // The item is fired through the menu first and through the activity's shadow as a
        // fallback; the assert fails if neither handles it.
        assertTrue(menu.performIdentifierAction(item.itemId, 0) || shadowOf(fragment.requireActivity()).clickMenuItem(item.itemId))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsTheOwnersHighlightsWithTheCreateRowAndCount() {
        val (_, fragment) = open(1)
        val items = adapterOf(fragment).getItems()
        // In user 1's own list the create row leads, the footer carries the highlight count of 2,
        // and Edit is the only menu item.
        assertEquals(HighlightItem.Create, items.first())
        assertEquals(listOf("Trips", "Food"), titles(fragment))
        assertEquals(HighlightItem.Footer(2), items.last())
        assertEquals(listOf(fragment.getString(R.string.edit_highlights)), menuTitles(fragment))

        // Someone else's highlights: no create row and nothing to edit.
        val (_, other) = open(2)
        assertEquals(listOf("Concerts"), titles(other))
        assertFalse(adapterOf(other).getItems().contains(HighlightItem.Create))
        assertTrue(menuTitles(other).isEmpty())
    }

    @Test
    fun editModeSavesTheNewOrderOrPutsItBackOnCancel() {
        val (_, fragment) = open(1)
        clickMenu(fragment, R.string.edit_highlights)
        assertTrue(adapterOf(fragment).isEditing())
        // Moving 0 to 1 changes only the screen: leaving edit mode without saving puts Trips, Food
        // back, and the store still holds that order.
        fragment.presenter!!.moveHighlight(0, 1)
        assertEquals(listOf("Food", "Trips"), titles(fragment))
        fragment.presenter!!.setEditMode(false)
        assertEquals(listOf("Trips", "Food"), titles(fragment))
        assertEquals(listOf("Trips", "Food"), storedOrder())

        clickMenu(fragment, R.string.edit_highlights)
        fragment.presenter!!.moveHighlight(1, 0)
        // Save sends the new order; the waits end once the store holds Food, Trips and once edit
        // mode is off.
        clickMenu(fragment, R.string.save_changes)
        waitFor { storedOrder() == listOf("Food", "Trips") }
        waitFor { !adapterOf(fragment).isEditing() }
        assertEquals(listOf("Food", "Trips"), storedOrder())
        assertEquals(listOf("Food", "Trips"), titles(fragment))
        assertFalse(adapterOf(fragment).isEditing())
    }

    @Test
    fun aTappedHighlightOpensItsStoriesInTheViewer() {
        val (_, fragment) = open(1)
        val rv = fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.highlights).recyclerView
        // Measuring and laying out at 1080 × 1920 creates the view holders; position 1 is the
        // first highlight because position 0 is the create row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as StoryViewDialog
        assertTrue(dialog.isShowing)
        assertEquals(listOf(101, 102), dialog.stories.map { it.id })
        assertNotNull(dialog.sourceView())
        dialog.showNext()
        assertEquals(1, dialog.position)
        // showNext past the second and last story of Trips closes the dialog.
        dialog.showNext()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aCreatedHighlightComesBackToTheList() {
        val (activity, fragment) = open(1)
        // The create click starts the editor for a result, and the test starts that same intent
        // itself in a second activity.
        fragment.presenter!!.onCreateClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val editorActivity = start(started.intent)
        val editor = current<HighlightEditFragment>(editorActivity)

        editor.requireView().findViewById<View>(R.id.highlight_save).performClick()
        assertEquals(app.getString(R.string.highlight_title_empty), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(editorActivity).resultIntent)

        editor.requireView().findViewById<EditText>(R.id.highlight_title_input).setText("Pets")
        editor.requireView().findViewById<View>(R.id.highlight_save).performClick()
        // With a title the editor saves, finishes with RESULT_OK and the store holds the new
        // narrative.
        waitFor { editorActivity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editorActivity).resultCode)
        assertTrue(storedOrder().contains("Pets"))

        // The editor's result is delivered to the list activity under the same intent, and the
        // list confirms with the highlight_created plural.
        shadowOf(activity).receiveResult(started.intent, shadowOf(editorActivity).resultCode, shadowOf(editorActivity).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.resources.getQuantityString(R.plurals.highlight_created, 0, 0, "Pets"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aListThatCannotBeLoadedShowsTheErrorAndRetries() {
        // User 3 gets a narrative only here, and requests go to a host the test expects to fail,
        // so the first load shows the error view with no items.
        server.store().add("narratives", org.json.JSONObject("""{"id": 20, "owner_id": 3, "title": "Later", "stories": []}"""))
        ApiRequest.host = "http://127.0.0.1:1"
        val activity = start(AllHighlightsFragment.forOwner(UserId(3), SchemeStat.EventScreen.NARRATIVES_LIST).createIntent(app))
        val fragment = current<AllHighlightsFragment>(activity)
        val list = fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.highlights)
        waitFor { list.errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list.errorView.visibility)
        assertEquals(0, adapterOf(fragment).itemCount)

        // With requests back on the server, the first Button inside the error view is tapped to
        // retry, which loads the narrative added above.
        ApiRequest.host = server.url()
        val errorView = list.errorView as android.view.ViewGroup
        (0 until errorView.childCount).map { errorView.getChildAt(it) }.first { it is android.widget.Button }.performClick()
        waitFor { adapterOf(fragment).itemCount > 0 }
        assertEquals(listOf("Later"), titles(fragment))
    }

    companion object {
        /**
         * User 1 owns Trips with two stories and Food with one, and user 2 owns one empty
         * narrative.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}],
            "narratives": [
                {"id": 10, "owner_id": 1, "title": "Trips", "stories": [
                    {"id": 101, "owner_id": 1, "type": "photo", "photo": {"id": 5, "owner_id": 1, "sizes": [{"url": "http://127.0.0.1:1/a.jpg", "width": 100, "height": 100}]}},
                    {"id": 102, "owner_id": 1, "type": "photo"}]},
                {"id": 11, "owner_id": 1, "title": "Food", "stories": [{"id": 103, "owner_id": 1, "type": "photo"}]},
                {"id": 12, "owner_id": 2, "title": "Concerts", "stories": []}]
        }"""
    }
}
