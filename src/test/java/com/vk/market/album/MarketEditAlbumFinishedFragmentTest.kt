/*
 * Opens the finished step on top of the community's albums screen in one Robolectric activity and
 * checks where its two actions lead. start boots an ApiServer holding a single user, points
 * ApiRequest at it and signs in. It then builds the activity, pushes the finished step with
 * FinishedBuilder.open and idles the looper so the step becomes the current fragment. tearDown
 * destroys the activity, closes the server and restores ApiRequest.host.
 */
package com.vk.market.album

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.album.GoodAlbumEditFlowEntity
import com.vk.ecomm.market.community.market.albums.goods.CommunityMarketAlbumFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.ecomm.market.community.market.albums.list.CommunityMarketAlbumsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The album flow's last step, opened through its builder in the messenger's activity: it opens the
 * saved album's screen through that screen's builder, or the album's promotion link, and ends the
 * flow with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class MarketEditAlbumFinishedFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Read when the test instance is built, before start changes it, so tearDown can put the
     * original host back.
     */
    private val host = ApiRequest.host
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private lateinit var activity: ImNavigationDelegateActivity
    private val app get() = RuntimeEnvironment.getApplication()

    private fun start(): MarketEditAlbumFinishedFragment {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        // The album id 7 and the promotion link are what the two tests expect to come back out.
        val entity = GoodAlbumEditFlowEntity(UserId(-5), "Summer", 7, null, 2, false, false, mutableListOf(1L, 2L), mutableListOf(), "https://vk.com/promote-5_7")
        // The flow ends over the community's market albums, where it began.
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, CommunityMarketAlbumsFragment.Builder(UserId(-5)).createIntent(app))
        controller = c
        activity = c.setup().get()
        // The step is pushed onto the existing activity's navigation rather than started in a new
        // activity, so the albums screen stays beneath it.
        MarketEditAlbumFinishedFragment.FinishedBuilder(entity).open(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // The idle above lets the push run before the current fragment is read.
        return activity.navigationDelegate.getCurrentFragment() as MarketEditAlbumFinishedFragment
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
        ApiRequest.host = host
    }

    @Test
    fun openAlbumEndsTheFlowAndOpensTheSavedAlbum() {
        val fragment = start()
        assertEquals(app.getString(R.string.market_edit_album_finished_title), activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        fragment.requireView().findViewById<TextView>(R.id.open_album).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The step sets its result to RESULT_OK as it opens the album.
        assertEquals(Activity.RESULT_OK, (fragment as BaseFragment).resultCode)
        val album = activity.navigationDelegate.getCurrentFragment() as CommunityMarketAlbumFragment
        val args = album.requireArguments().getParcelable<CommunityMarketAlbumFragment.FragmentArgs>(CommunityMarketAlbumFragment.FragmentArgs::class.simpleName)!!
        assertEquals(UserId(-5), args.ownerId)
        assertEquals(7, args.albumId)
        // The activity survives because the album screen opens in the same navigation.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun shareOpensThePromotionLinkAndBackEndsTheFlowDone() {
        val fragment = start()
        fragment.requireView().findViewById<TextView>(R.id.share).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The link leaves the app as an activity started with the URL as its data.
        assertEquals("https://vk.com/promote-5_7", shadowOf(activity).nextStartedActivity.dataString)

        // A true return means the step handled the back press itself; it also sets RESULT_OK.
        assertTrue(fragment.onBackPressed())
        assertEquals(Activity.RESULT_OK, (fragment as BaseFragment).resultCode)
    }
}
