/*
 * Drives the album screen under Robolectric to check the in-app review condition counter. setUp
 * starts a local ApiServer seeded with one user, points ApiRequest at it and signs that user in.
 * The test opens PhotoAlbumFragment through its FragmentArgs intent inside
 * ImNavigationDelegateActivity, locates the fragment and feeds it picker results through
 * onActivityResult. After each result it reads the tracker's count for LOAD_3_MORE_PHOTOS.
 * tearDown winds the activity down before closing the server.
 */
package com.vk.inappreview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.profile.ui.photos.album.PhotoAlbumFragment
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
import review.InAppReviewProvider
import stubs.ApiServer

/**
 * The moment after which the app may ask for a review: three or more photos added to an album at
 * once (the album screen opened through its builder, the picker's result handed back to it).
 */
@RunWith(RobolectricTestRunner::class)
class InAppReviewConditionsTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // Seeds user id 1, the account the token below is issued for and the owner of the album
        // built in the test.
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}]}""")
        ApiRequest.host = server.url()
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        // signIn and notifySucceeded receive the same result, so both the stored session and the
        // success listeners reflect user 1.
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // controller is still null if the test failed before the activity was built; the ?. calls
        // then skip the lifecycle steps.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Searches the fragment tree depth first, checking each fragment before its child fragment
     * manager. The first PhotoAlbumFragment found is returned, and null comes back when none
     * exists at any depth.
     */
    private fun find(fm: FragmentManager): PhotoAlbumFragment? {
        for (f: Fragment in fm.fragments) {
            if (f is PhotoAlbumFragment) return f
            find(f.childFragmentManager)?.let { return it }
        }
        return null
    }

    /**
     * Builds a picker result that carries the given paths as a string array list under the "files"
     * extra.
     */
    private fun photos(vararg names: String) = Intent().putStringArrayListExtra("files", arrayListOf(*names))

    @Test
    fun threeOrMorePhotosAddedAtOnceCountButFewerOrACancelledPickDoNot() {
        val album = PhotoAlbum().apply {
            id = 10
            ownerId = UserId(1)
            title = "Summer"
            canUpload = true
        }
        val intent = PhotoAlbumFragment.FragmentArgs(UserId(1), album).createIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        // Idles the main looper so pending fragment transactions commit and the album fragment is
        // attached before the search.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = find(controller!!.get().supportFragmentManager)!!
        val key = InAppReviewConditionKey.LOAD_3_MORE_PHOTOS
        val tracker = InAppReviewProvider.tracker()

        // Two photos are below the threshold and a cancelled result carries no data, so the count
        // stays 0.
        fragment.onActivityResult(3890, Activity.RESULT_OK, photos("/sdcard/a.jpg", "/sdcard/b.jpg"))
        fragment.onActivityResult(3890, Activity.RESULT_CANCELED, null)
        assertEquals(0, tracker.count(key))

        // Three photos reach the threshold and give a count of 1. Four photos add one more, giving
        // 2, so the count grows per result, not per photo.
        fragment.onActivityResult(3890, Activity.RESULT_OK, photos("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"))
        assertEquals(1, tracker.count(key))
        fragment.onActivityResult(3890, Activity.RESULT_OK, photos("/sdcard/d.jpg", "/sdcard/e.jpg", "/sdcard/f.jpg", "/sdcard/g.jpg"))
        assertEquals(2, tracker.count(key))
    }
}
