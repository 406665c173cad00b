/*
 * Robolectric tests that seed users 1 and 2 with goods 10 (owner 1) and 11 (owner 2), sign in as
 * user 1, and record every EventBus event. showAndDelete builds the blocked-item sheet, checks its
 * reason and description, taps submit and confirms the positive button of the AlertDialog. For
 * good 10, the good leaves the store, a MarketItemDeletedEvent is posted and the sheet closes. For
 * good 11, no event is posted, the good stays and the sheet stays open.
 */
package com.vk.ecomm.moderation.impl.restrictions.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.ApiServer
import xsna.MarketItemDeletedEvent
import xsna.R

/**
 * The sheet of a good blocked by moderation: its texts, and deleting the good (market.delete on
 * the stand-in) after a confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class ModerationBlockedItemDialogTest {
    private lateinit var server: ApiServer
    /**
     * Every event posted on EventBus after setUp subscribes, in order.
     */
    private val events = mutableListOf<Any>()

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Oleg", "last_name": "Petrov"}],
               "market": [{"id": 10, "owner_id": 1, "title": "Mug"}, {"id": 11, "owner_id": 2, "title": "Cap"}]}"""
        )
        // Set before sign-in so the delete request reaches the seeded server.
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
        xsna.EventBus.getInstance().events().subscribe { events.add(it) }
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < deadline)
    }

    /**
     * Builder arguments run owner, item, description text, reason text, a link, null, then the
     * activity; the assertions show that the third argument is the description and the fourth is
     * the reason.
     */
    private fun showAndDelete(ownerId: Long, itemId: Long): ModerationBlockedItemDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = ModerationBlockedItemDialog.BlockedItemDialogBuilder(
            UserId(ownerId), itemId, "Sold goods must be real", "Prohibited item", "https://vk.com/support", null, activity
        ).show() as ModerationBlockedItemDialog
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = sheet.dialog!!
        assertEquals("Prohibited item", dialog.findViewById<TextView>(R.id.reason).text.toString())
        assertEquals("Sold goods must be real", dialog.findViewById<TextView>(R.id.description).text.toString())

        // Submit opens a confirmation AlertDialog; the idle lets it show before it is fetched.
        dialog.findViewById<android.view.View>(R.id.submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return sheet
    }

    @Test
    fun confirmedDeleteRemovesTheGoodAndClosesTheSheet() {
        val sheet = showAndDelete(1, 10)
        // Waits until the delete's event has been recorded.
        idleUntil { events.any { it is MarketItemDeletedEvent } }

        assertEquals(MarketItemDeletedEvent(10, UserId(1), false), events.single { it is MarketItemDeletedEvent })
        // byId returns null once market.delete has removed good 10 from the store.
        assertNull(server.store().byId("market", 10))
        assertTrue(sheet.dialog == null || !sheet.dialog!!.isShowing)
    }

    @Test
    fun refusedDeleteKeepsTheGoodAndTheSheet() {
        val sheet = showAndDelete(2, 11)
        // The condition is never true, so the loop runs the full 5000 ms, sleeping an extra 20 ms
        // each pass. That gives any late event time to arrive before asserting there was none.
        idleUntil { false.also { Thread.sleep(20) } }

        assertTrue(events.none { it is MarketItemDeletedEvent })
        assertNotNull(server.store().byId("market", 11))
        assertTrue(sheet.dialog!!.isShowing)
    }
}
