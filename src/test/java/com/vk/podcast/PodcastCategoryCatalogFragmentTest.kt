package com.vk.podcast

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer
import xsna.ArgKeys

/**
 * A podcast category as the app opens it: its builder's intent to the launcher activity, the
 * category section's blocks from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastCategoryCatalogFragmentTest {
    private lateinit var server: ApiServer
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        server.close()
    }

    private fun open(builder: PodcastCategoryCatalogFragment.PodcastCategoryCatalogBuilder): ImNavigationDelegateActivity {
        val controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(RuntimeEnvironment.getApplication()))
        controllers.add(controller)
        return controller.setup().get()
    }

    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    @Test
    fun theCategoryShowsItsOwnPodcastBlocksForTheSignedInUser() {
        val builder = PodcastCategoryCatalogFragment.PodcastCategoryCatalogBuilder(sectionId = "podcasts_science")
        assertEquals(UserId(1), builder.args.getParcelable<UserId>(ArgKeys.USER_ID))

        val activity = open(builder)
        settle { "Space talks" in activity.texts() }

        val texts = activity.texts()
        assertTrue(activity.navigationDelegate.getCurrentFragment() is PodcastCategoryCatalogFragment)
        assertTrue("Space talks" in texts)
        assertTrue("Chemistry at home" in texts)
        assertFalse("Football weekly" in texts)
    }

    @Test
    fun anUnknownCategoryShowsTheErrorWithARetry() {
        val activity = open(PodcastCategoryCatalogFragment.PodcastCategoryCatalogBuilder(UserId(1), "podcasts_gone"))
        settle { "Something went wrong. Try again later." in activity.texts() }
        assertTrue("Something went wrong. Try again later." in activity.texts())
        assertTrue("Retry" in activity.texts())
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [{"id": "podcasts_science", "title": "Science"}, {"id": "podcasts_sport", "title": "Sport"}],
            "catalog_blocks": [
                {"id": "p1", "title": "Space talks", "data_type": "podcasts", "layout": {"name": "list"}, "section": "podcasts_science"},
                {"id": "p2", "title": "Football weekly", "data_type": "podcasts", "layout": {"name": "list"}, "section": "podcasts_sport"},
                {"id": "p3", "title": "Chemistry at home", "data_type": "podcasts", "layout": {"name": "list"}, "section": "podcasts_science"}
            ]
        }"""
    }
}
