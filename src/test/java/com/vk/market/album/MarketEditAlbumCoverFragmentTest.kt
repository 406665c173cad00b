/*
 * Drives the album creation screens end to end inside a Robolectric activity, backed by an
 * ApiServer seeded from JSON. Each test calls start, which boots a server, points ApiRequest at
 * it, signs in user 1 and opens the cover screen for community -5. From there the screens talk to
 * that server, and the assertions read its store. waitFor and current poll the main looper because
 * the API answers arrive off the main thread, and tearDown closes every server and the activity.
 */
package com.vk.market.album

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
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
import org.robolectric.shadows.ShadowDialog
import stubs.ApiServer

/**
 * The album flow of a community's market, opened through the cover screen's builder in the
 * messenger's activity: title and flags, then the goods step (a good's variants in their own step)
 * that creates the album on the API stand-in (market.addAlbum, market.addToAlbum) and goes on to
 * the finished step; the title rule and the album limit
 * (market.getSettings).
 */
@RunWith(RobolectricTestRunner::class)
class MarketEditAlbumCoverFragmentTest {
    /**
     * The server from the latest start; tests read its store to check what the screens sent.
     */
    private lateinit var server: ApiServer
    /**
     * Every server started during a test. The second test starts two, and each must be closed in
     * tearDown.
     */
    private val servers = mutableListOf<ApiServer>()
    /**
     * Nullable so closeActivity can run mid-test and again in tearDown without destroying the same
     * activity twice.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private lateinit var activity: ImNavigationDelegateActivity
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Order matters here: the host and sign-in must be in place before the activity is built,
     * because setup creates the screen and it starts its API calls at once.
     */
    private fun start(seed: String): MarketEditAlbumCoverFragment {
        server = ApiServer.start(seed)
        servers += server
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        val intent = MarketEditAlbumCoverFragment.EditAlbumCoverBuilder(UserId(-5)).createIntent(app)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controller = c
        activity = c.setup().get()
        return current()
    }

    /**
     * Walks the activity down to destroyed and forgets it, so a test can start a fresh one and
     * tearDown skips it.
     */
    private fun closeActivity() {
        controller?.pause()?.stop()?.destroy()
        controller = null
    }

    @After
    fun tearDown() {
        closeActivity()
        servers.forEach { it.close() }
    }

    /**
     * Polls for up to 10 seconds, draining the main looper and sleeping 20 ms each round so
     * background responses can post back. It never throws on timeout; the assertions after it fail
     * instead. The final idle runs even when the condition already held, which flushes work queued
     * in the last round.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits until the navigation's current fragment is a T whose view exists. If that never
     * happens, the cast of a null or other fragment throws, so the test fails at this call.
     */
    private inline fun <reified T : BaseFragment> current(): T {
        var fragment: BaseFragment? = null
        waitFor { fragment = activity.navigationDelegate.getCurrentFragment(); fragment is T && fragment!!.view != null }
        return fragment as T
    }

    @Test
    fun newAlbumGoesOnToTheGoodsAndIsCreatedWithTheTickedGoods() {
        val cover = start(SEED)
        val view = cover.requireView()
        // the picked cover is uploaded as the community's album photo
        val file = java.io.File.createTempFile("cover", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Hands the picker result straight to the screen, with the temp file's path in the "file"
        // extra. The 3 bytes only need to exist for the upload.
        cover.onActivityResult(4, android.app.Activity.RESULT_OK, android.content.Intent().putExtra("file", file.path))
        // The upload is asynchronous, so the photo appears on the picker later.
        waitFor { cover.coverPicker.photo != null }
        assertEquals(UserId(-5), cover.coverPicker.photo!!.ownerId)
        view.findViewById<EditText>(R.id.title_input).setText("Summer")
        view.findViewById<CheckBox>(R.id.main_check_box).isChecked = true
        // the two flags exclude each other
        assertFalse(view.findViewById<CheckBox>(R.id.hidden_check_box).isEnabled)
        view.findViewById<View>(R.id.save_button).performClick()

        // Saving the first step moves the navigation to the goods step in the same activity.
        val goods = current<MarketEditAlbumGoodsFragment>()
        val list = goods.requireView().findViewById<LinearLayout>(R.id.goods_list)
        // The two rows are the seed's two goods of community -5.
        waitFor { list.childCount == 2 }
        assertEquals(listOf("Mug", "Shirt"), (0 until list.childCount).map { (list.getChildAt(it) as CheckBox).text.toString() })
        (list.getChildAt(1) as CheckBox).isChecked = true
        // the mug has variants: a tap opens their step
        list.getChildAt(0).performClick()
        // The variants step starts as a separate activity for a result, so it is caught on the
        // shadow activity rather than in the navigation.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val variants = com.vk.navigation.Navigator.entryFromExtras(shadowOf(activity).nextStartedActivityForResult.intent.extras)!!
        assertEquals(MarketEditAlbumGoodVariantsFragment::class.java, variants.fragmentClass)
        // Saving the goods step through its toolbar menu is what sends the album and its goods to
        // the server.
        goods.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_save, 0)

        // the album is made first, then the goods are added to it
        waitFor { server.store().all("market_albums").let { it.size == 2 && it.last().optInt("count") == 1 } }
        val album = server.store().all("market_albums").last()
        assertEquals("Summer", album.getString("title"))
        assertEquals(cover.coverPicker.photo!!.id, album.getInt("photo_id"))
        assertTrue(album.getBoolean("is_main"))
        assertEquals(1, album.getInt("count"))
        // The new album took the main flag, so the seed's album 1 lost it.
        assertFalse(server.store().byId("market_albums", 1)!!.getBoolean("is_main"))
        // The Shirt (market id 2) now lists the new album first in its album_ids.
        assertEquals(album.getLong("id"), server.store().byId("market", 2)!!.getJSONArray("album_ids").getLong(0))
        current<MarketEditAlbumFinishedFragment>()
    }

    @Test
    fun blankTitleStopsTheSaveAndAFullMarketClosesTheScreen() {
        val cover = start(SEED)
        val view = cover.requireView()
        // A title of spaces only counts as blank, so the save is refused.
        view.findViewById<EditText>(R.id.title_input).setText("   ")
        view.findViewById<View>(R.id.save_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.title_error).visibility)
        // The screen is still the cover screen because the refused save did not navigate.
        assertTrue(activity.navigationDelegate.getCurrentFragment() is MarketEditAlbumCoverFragment)
        // typing clears the error
        view.findViewById<EditText>(R.id.title_input).setText("A")
        assertEquals(View.GONE, view.findViewById<View>(R.id.title_error).visibility)
        closeActivity()

        // the community already has its 1 allowed album: the limit dialog's only way out closes the screen
        start(SEED.replace("\"market_settings\": []", "\"market_settings\": [{\"id\": 1, \"owner_id\": -5, \"max_albums_count\": 1}]"))
        var dialog: AlertDialog? = null
        // While market.getSettings runs its progress dialog (an AlertDialog too) is the latest one.
        waitFor { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true && dialog !is ProgressDialog }
        // The message carries the limit from the settings row.
        assertEquals("A community can have at most 1 albums.", shadowOf(dialog).message.toString())
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    companion object {
        /**
         * Community 5 (owner -5) with user 1 as admin, two goods of which only the Mug has
         * variants, and one main album "All". There are no market settings unless a test swaps
         * them in.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Shop", "is_admin": 1}],
            "market": [
                {"id": 1, "owner_id": -5, "title": "Mug", "price": {"amount": "10000", "text": "100 ₽"}, "variants": [{"item_id": 1}]},
                {"id": 2, "owner_id": -5, "title": "Shirt", "price": {"amount": "20000", "text": "200 ₽"}}
            ],
            "market_albums": [{"id": 1, "owner_id": -5, "title": "All", "count": 2, "is_main": true}],
            "market_settings": []
        }"""
    }
}
