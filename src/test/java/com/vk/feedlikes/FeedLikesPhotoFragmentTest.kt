package com.vk.feedlikes

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The photos the user liked, opened through the screen's builder as the app opens it, loaded from
 * the API stand-in (fave.getPhotos): only liked photos, newest first.
 */
@RunWith(RobolectricTestRunner::class)
class FeedLikesPhotoFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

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
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun photoDescriptions(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.tag != null }.map { it.contentDescription.toString() }
    }

    private fun findRecycler(view: View): RecyclerView {
        if (view is RecyclerView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                runCatching { return findRecycler(view.getChildAt(i)) }
            }
        }
        throw NoSuchElementException("no list")
    }

    @Test
    fun theLikedPhotosAreShownNewestFirst() {
        val intent = FeedLikesPhotoFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val activity = controller!!.get()
        val list = findRecycler(activity.findViewById<View>(R.id.content_container))
        settle { photoDescriptions(list).size >= 2 }

        assertEquals("Liked", activity.findViewById<Toolbar>(R.id.toolbar).title)
        // photo 102 is not liked and stays out
        assertEquals(listOf("Beach", "Forest"), photoDescriptions(list))
    }

    @Test
    fun anApiErrorShowsTheListsErrorState() {
        // a token the API stand-in doesn't know: fave.getPhotos answers with the API's error
        ApiRequest.accessToken = "unknown-token"
        val intent = FeedLikesPhotoFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val paginated = controller!!.get().findViewById<android.view.ViewGroup>(R.id.content_container).getChildAt(0) as com.vk.lists.RecyclerPaginatedView
        settle { paginated.errorView?.isShown == true }

        assertTrue(paginated.errorView.isShown)
        assertEquals(0, photoDescriptions(findRecycler(paginated)).size)
    }

    companion object {
        private const val SIZES = """[{"type": "m", "url": "http://localhost/p.jpg", "width": 130, "height": 100}]"""
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "photos": [
                {"id": 101, "owner_id": 5, "album_id": 10, "date": 300, "text": "Beach", "sizes": $SIZES, "likes": {"count": 3, "user_likes": 1}},
                {"id": 102, "owner_id": 5, "album_id": 10, "date": 100, "text": "Lake", "sizes": $SIZES, "likes": {"count": 2, "user_likes": 0}},
                {"id": 104, "owner_id": 7, "album_id": 12, "date": 200, "text": "Forest", "sizes": $SIZES, "likes": {"count": 1, "user_likes": 1}}
            ]
        }"""
    }
}
