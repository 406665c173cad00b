/*
 * Checks PostHeaderAvatarViewContainer in two settings: inside the running news feed, fed by a
 * local stub API server, and built alone under the toggle that selects the photo header look. The
 * feed test signs a user in, starts the feed activity and waits for rows. It then reads each
 * header's image tag and taps it, expecting the community or profile page with the right owner id.
 * The activity, the server and the toggles are all released in tearDown, so one test's state does
 * not reach the next.
 */
package com.vk.newsfeed.impl.views.header

import com.syvitix.android.fragments.ProfileFragment
import com.vk.navigation.NavigatorKeys
import com.vk.profile.ui.community.CommunityFragment
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.imageloader.view.VKImageView
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragment
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer
import xsna.PostHeaderAvatarView
import xsna.PostHeaderAvatarViewImpl

/** The author's picture in a post's header, on the running feed and by the toggle that picks its look. */
@RunWith(RobolectricTestRunner::class)
class PostHeaderAvatarViewContainerTest {
    private val context = RuntimeEnvironment.getApplication()
    private var server: ApiServer? = null
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @After
    fun tearDown() {
        // Each step is null-safe, so a test that never started an activity or a server tears down
        // without error.
        controller?.pause()?.stop()?.destroy()
        server?.close()
        FeatureManager.reset()
    }

    /**
     * Runs pending main-thread work and polls the condition every 20 ms for up to 10 s. On timeout
     * it returns without failing, leaving the assertion after it to report.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * After a reset, applies a newer version holding only the avatar preview toggle, on or off, so
     * no toggle from an earlier call remains.
     */
    private fun setPhotoHeaders(enabled: Boolean) {
        AppContextHolder.context = context
        FeatureManager.reset()
        FeatureManager.applyToggles(
            FeatureManager.loadVersion() + 1,
            hashMapOf(Features.Type.FEATURE_AVATAR_PREVIEW.key to JSONObject().put("enabled", enabled)),
            hashMapOf()
        )
    }

    /**
     * The image is the first child of the container's first child, and the casts follow that
     * nesting.
     */
    private fun imageOf(container: PostHeaderAvatarViewContainer) = (container.getChildAt(0) as ViewGroup).getChildAt(0) as VKImageView

    @Test
    fun theFeedShowsEachAuthorsPictureAndATapOpensTheAuthorsPage() {
        val server = ApiServer.start(SEED).also { server = it }
        // Requests go to the stub server, with no token until sign-in supplies the one the server
        // issued for user 1.
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(context, result)
        // Sign-in is stored and announced before the activity starts, so the feed loads as the
        // signed-in user.
        ImAuthListeners.notifySucceeded(result)
        val intent = NewsfeedSectionFragment.Builder().withFeedType(context, 3).createIntent(context)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val activity = controller!!.get()
        val list: RecyclerView = activity.findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        // The feed loads asynchronously. settle waits for three rows, and the two seeded posts are
        // read from rows 1 and 2.
        settle { list.childCount == 3 }

        // Row 1 holds the group's post; its date of 200 is later than the user post's 100.
        val club = list.getChildAt(1).findViewById<PostHeaderAvatarViewContainer>(R.id.post_avatar)
        assertTrue(club.getChildAt(0) is PostHeaderAvatarViewImpl)
        assertEquals("http://127.0.0.1:9/club.png", imageOf(club).tag)
        club.view.performClick()
        settle { activity.navigationDelegate.getCurrentFragment() is CommunityFragment }
        // The community page gets owner id -5, the negative form of group 5.
        assertEquals(UserId(-5), activity.navigationDelegate.getCurrentFragment()!!.requireArguments().getParcelable<UserId>(NavigatorKeys.OWNER_ID))

        // an author with no photo shows the empty placeholder
        val ann = list.getChildAt(2).findViewById<PostHeaderAvatarViewContainer>(R.id.post_avatar)
        // The seeded user has no photo, so no URL is set as the tag, yet a drawable is still
        // shown.
        assertNull(imageOf(ann).tag)
        assertNotNull(imageOf(ann).drawable)
        ann.view.performClick()
        settle { activity.navigationDelegate.getCurrentFragment() is ProfileFragment }
        val page = activity.navigationDelegate.getCurrentFragment()!!.requireArguments()
        assertEquals(UserId(1), page.getParcelable<UserId>(NavigatorKeys.OWNER_ID))
    }

    @Test
    fun theToggleShowsThePhotoLookWhichTakesTapsOnlyWithAnAuthorAndAListener() {
        // Clicks need both a bound model and a listener. With only the listener, the view is not
        // clickable and a click reports nothing.
        setPhotoHeaders(true)
        val container = PostHeaderAvatarViewContainer(context)
        assertTrue(container.getChildAt(0) is HeaderPhotoView)
        val tapped = mutableListOf<PostHeaderAvatarView.Model>()

        container.setPhotoClickListener { tapped.add(it) }
        assertFalse(container.view.isClickable)
        container.view.performClick()
        assertTrue(tapped.isEmpty())

        // Binding an author makes the view clickable, and a click hands back that same model.
        val model = PostHeaderAvatarView.Model(UserId(-5), null)
        container.bind(model)
        assertTrue(container.view.isClickable)
        container.view.performClick()
        assertEquals(listOf(model), tapped)

        // Removing the listener makes the view unclickable again, even though the model stays
        // bound.
        container.setPhotoClickListener(null)
        assertFalse(container.view.isClickable)

        // With the toggle off, a new container picks a view other than the photo look.
        setPhotoHeaders(false)
        assertTrue(PostHeaderAvatarViewContainer(context).getChildAt(0) !is HeaderPhotoView)
    }

    companion object {
        /**
         * Seed for the stub API: one user, one group with a photo, and two posts. The group's post
         * uses -5 as both owner and author for group 5, which the tap test expects back as
         * UserId(-5).
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"}],
            "groups": [{"id": 5, "name": "Club", "photo_100": "http://127.0.0.1:9/club.png"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello"},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "text": "Club news"}
            ]
        }"""
    }
}
