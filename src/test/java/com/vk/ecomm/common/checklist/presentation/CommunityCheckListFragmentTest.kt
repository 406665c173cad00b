package com.vk.ecomm.common.checklist.presentation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.checklist.domain.model.CommunityCheckListTip
import com.vk.ecomm.common.checklist.presentation.model.CommunityCheckListSubscribeVkBusinessResult
import com.vk.im.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A community's check list, opened through its builder in the messenger's activity: the steps
 * from groups.getCheckList with the community's name on the API stand-in, a step that opens its
 * link and is loaded again when the screen comes back, a failed load with its retry, and the
 * VK Business subscription's result.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCheckListFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val server get() = rule.server
    private val activity get() = rule.activity
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * ApiRequest.host is global and is changed only when apiHost is given; a test that changes it
     * must set it back, as the retry test does with server.url().
     */
    private fun start(apiHost: String? = null): CommunityCheckListFragment {
        apiHost?.let { ApiRequest.host = it }
        return rule.open(CommunityCheckListFragment.Builder(UserId(-5)).createIntent(app))
    }

    private fun list(fragment: CommunityCheckListFragment): RecyclerView =
        layOut(fragment.requireView().findViewById<RecyclerView>(R.id.list))

    /**
     * Each child of the list is cast to TextView, so a row of any other view type throws.
     */
    private fun rows(fragment: CommunityCheckListFragment): List<String> {
        val recycler = list(fragment)
        return (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
    }

    private fun visible(fragment: CommunityCheckListFragment, id: Int) =
        fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun stepsShowAndAnOpenedStepIsLoadedAgainWhenTheScreenComesBack() {
        val fragment = start()
        // Three rows, the header and the two seeded steps; one of the two steps is done, hence "1
        // of 2 done".
        waitFor { rows(fragment).size == 3 }
        assertEquals(
            listOf("Shop: 1 of 2 done", "✓ Description\nTell what the shop sells", "○ Cover\nAdd a cover"),
            rows(fragment),
        )
        assertEquals(false, visible(fragment, R.id.progress_bar))
        assertEquals(false, visible(fragment, R.id.error_container))

        // the undone step opens its link
        list(fragment).getChildAt(2).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://vk.com/club5?act=cover", opened.dataString)

        // the cover was added meanwhile: coming back loads the list again
        val stored = server.store().all("check_lists")[0]
        // Item 1 of the stored list is the Cover step; marking it done in the store is what lets
        // the reload show 2 of 2.
        stored.getJSONArray("items").getJSONObject(1).put("is_done", true)
        // Pausing and resuming the activity stands for the screen coming back and sets off the
        // reload.
        rule.controller.pause().resume()
        waitFor { rows(fragment).firstOrNull() == "Shop: 2 of 2 done" }
        assertEquals("Shop: 2 of 2 done", rows(fragment)[0])
    }

    @Test
    fun aFailedLoadShowsTheErrorAndItsButtonLoadsAgain() {
        // The unreachable host makes the first load fail.
        val fragment = start(apiHost = "http://127.0.0.1:9")
        waitFor { visible(fragment, R.id.error_container) }
        assertEquals(true, visible(fragment, R.id.error_container))
        assertEquals(false, visible(fragment, R.id.progress_bar))
        // The pull-to-refresh layout is disabled while the error shows.
        assertEquals(false, fragment.requireView().findViewById<View>(R.id.swipe_refresh_layout).isEnabled)

        ApiRequest.host = server.url()
        fragment.requireView().findViewById<View>(R.id.action_button).performClick()
        waitFor { rows(fragment).size == 3 }
        assertEquals(false, visible(fragment, R.id.error_container))
        assertEquals("Shop: 1 of 2 done", rows(fragment)[0])
    }

    @Test
    fun aVkBusinessSubscriptionShowsItsMessageAndReloadsTheList() {
        val fragment = start()
        waitFor { rows(fragment).size == 3 }
        // A done fourth step is added to the store before any result is sent, so only a reload can
        // show it.
        server.store().all("check_lists")[0].getJSONArray("items").put(
            JSONObject().put("id", "news").put("type", "subscribe_vk_business_news").put("title", "News").put("description", "Follow the news").put("is_done", true)
        )
        // The result class's qualified name serves both as the fragment result key and as the
        // bundle key the screen reads.
        val key = CommunityCheckListSubscribeVkBusinessResult::class.qualifiedName!!
        // a result that is not a subscription changes nothing
        activity.supportFragmentManager.setFragmentResult(key, bundleOf(key to CommunityCheckListSubscribeVkBusinessResult(false, CommunityCheckListTip.Type.SUBSCRIBE_VK_BUSINESS_NEWS, "No")))
        // Idling the main looper runs the result listener before the test checks that no toast
        // appeared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        activity.supportFragmentManager.setFragmentResult(key, bundleOf(key to CommunityCheckListSubscribeVkBusinessResult(true, CommunityCheckListTip.Type.SUBSCRIBE_VK_BUSINESS_NEWS, "Subscribed")))
        // The successful result shows its message as a toast and reloads, giving four rows and two
        // of three steps done.
        waitFor { rows(fragment).size == 4 }
        assertEquals("Subscribed", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Shop: 2 of 3 done", "✓ News\nFollow the news"), listOf(rows(fragment)[0], rows(fragment)[3]))
    }

    companion object {
        /**
         * The Description step has an empty type and the Cover step has none; only Cover has a
         * link.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Shop", "is_admin": 1}],
            "check_lists": [{
                "id": 1, "group_id": 5, "help_link": "https://vk.com/business",
                "items": [
                    {"id": "description", "type": "", "title": "Description", "description": "Tell what the shop sells", "is_done": true},
                    {"id": "cover", "title": "Cover", "description": "Add a cover", "is_done": false, "link": "https://vk.com/club5?act=cover"}
                ]
            }]
        }"""
    }
}
