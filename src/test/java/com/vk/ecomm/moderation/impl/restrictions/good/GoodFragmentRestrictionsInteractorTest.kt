/*
 * Robolectric tests that call GoodFragmentRestrictionsInteractor.checkRestrictions with Goods
 * parsed from JSON and check three things: the RestrictionsResult it returns, the newest
 * AlertDialog, and what the callbacks and host record. Before each test, setUp signs in user 1
 * against a local ApiServer, clears the account's adult info and builds a new interactor on a new
 * FragmentActivity. The tests click a dialog's positive button and then idle the main looper so
 * its listener runs. The `heard` list and `closed` counter are the state every test checks; JUnit
 * makes a new instance per test, so each test starts with them empty and zero. The adult
 * confirmation finishes off the main thread, so the tests wait for it with waitFor.
 */
package com.vk.ecomm.moderation.impl.restrictions.good

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.Good
import com.vk.ecomm.moderation.impl.restrictions.good.GoodFragmentRestrictionsInteractor.RestrictionsResult
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import xsna.AccountHolder
import xsna.RestrictionsCallbacks
import xsna.RestrictionsHost

/**
 * The good screen's restriction rules: a restricted good gets the moderation's notice (or, from an
 * attachment with a reject reason, the reject dialog that deletes it), a good with an age limit
 * gets the adult dialogs, and the adult confirmation goes to the API stand-in (account.setInfo).
 */
@RunWith(RobolectricTestRunner::class)
class GoodFragmentRestrictionsInteractorTest {
    /**
     * Started in setUp and closed in tearDown; its store is read afterwards to see what the
     * confirmation saved under account_info.
     */
    private lateinit var server: ApiServer
    /**
     * Callback tags in the order they fired; tests compare the whole list, so an extra, missing or
     * reordered callback fails them.
     */
    private val heard = mutableListOf<String>()
    /**
     * Counts RestrictionsHost.close calls, which the interactor makes when a dialog's button
     * closes the screen.
     */
    private var closed = 0

    /**
     * Each override only appends its tag, so `heard` shows exactly which callbacks the interactor
     * chose and in what order.
     */
    private val callbacks = object : RestrictionsCallbacks {
        override fun onConfirmAdultError(error: Throwable) { heard += "error" }
        override fun onConfirmAdultShown() { heard += "confirmShown" }
        override fun onDialogShown() { heard += "shown" }
        override fun deleteRestrictedItem() { heard += "delete" }
    }

    @Before
    fun setUp() {
        // The seed holds the one user that the sign-in below uses as id 1.
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        // ApiRequest.host is global; resetting it here in every test undoes the unreachable host
        // that the failure test sets.
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        // Signs in and then notifies the auth listeners, so code waiting on a successful login
        // sees the account before any API call is made.
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
        // Starts every test with no adult info, so the confirmation test can see it appear and the
        // failure test can see it stay null.
        AccountHolder.get().setAdultInfo(null)
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun interactor(): GoodFragmentRestrictionsInteractor {
        // A fresh, set-up activity per interactor; the plain View set as its content is the view
        // the interactor receives.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view)
        val host = object : RestrictionsHost { override fun close() { closed++ } }
        return GoodFragmentRestrictionsInteractor(callbacks, host, activity, view)
    }

    private fun good(json: String) = Good(JSONObject(json), null)

    /**
     * Throws unless a dialog has been shown. After fetching it, this idles the looper so work
     * posted while showing it, such as the shown callbacks, runs before the assertions.
     */
    private fun latest() = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).also { shadowOf(Looper.getMainLooper()).idle() }

    /** The button's listener runs from the main looper. */
    private fun confirm(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun title(dialog: AlertDialog) = shadowOf(dialog).title.toString()

    @Test
    fun restrictedGoodsGetTheNoticeOrTheRejectDialog() {
        val restrictions = interactor()
        // A null good gives NO_RESTRICTIONS whatever the source, and so does a good with no
        // restriction flags when the source is null; neither case opens a dialog.
        assertEquals(RestrictionsResult.NO_RESTRICTIONS, restrictions.checkRestrictions(null, "wall"))
        assertEquals(RestrictionsResult.NO_RESTRICTIONS, restrictions.checkRestrictions(good("""{"id": 1, "owner_id": -5}"""), null))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // restricted and also age-limited: only the moderation's notice shows; closing it closes the screen
        val hidden = good("""{"id": 2, "owner_id": -5, "is_restricted": true, "restriction_title": "Blocked", "under_age_limits": true}""")
        // is_restricted takes precedence over under_age_limits here: the result is
        // FULLY_RESTRICTIONS and the dialog's title comes from restriction_title.
        assertEquals(RestrictionsResult.FULLY_RESTRICTIONS, restrictions.checkRestrictions(hidden, ""))
        val notice = latest()
        assertEquals("Blocked", title(notice))
        confirm(notice)
        // The notice's button closes the screen through the host and does not call
        // deleteRestrictedItem.
        assertEquals(1, closed)

        // from an attachment with the reject reason: the reject dialog, whose button deletes the good
        val rejected = good("""{"id": 3, "owner_id": -5, "is_restricted": true, "reject_info": {"title": "Rejected", "description": "Fake brand"}}""")
        // The same restriction flag plus reject_info with a non-empty source gives the reject
        // dialog, which shows reject_info's title and description.
        assertEquals(RestrictionsResult.FULLY_RESTRICTIONS, restrictions.checkRestrictions(rejected, "wall"))
        val reject = latest()
        assertEquals("Rejected", title(reject))
        assertEquals("Fake brand", shadowOf(reject).message.toString())
        confirm(reject)
        // Both dialogs reported onDialogShown, only the reject dialog's button produced "delete",
        // and no adult callback fired because the restriction took precedence.
        assertEquals(listOf("shown", "shown", "delete"), heard)
    }

    @Test
    fun ageLimitedGoodsAskForAnAdultOrCloseTheScreen() {
        val restrictions = interactor()
        val known = good("""{"id": 4, "owner_id": -5, "under_age_limits": true, "has_birthday": true}""")
        // With has_birthday set, the age is known, so the interactor returns FULLY_RESTRICTIONS
        // and the dialog's button only closes the screen (closed goes to 1).
        assertEquals(RestrictionsResult.FULLY_RESTRICTIONS, restrictions.checkRestrictions(known, null))
        confirm(latest())
        assertEquals(1, closed)

        val unknown = good("""{"id": 5, "owner_id": -5, "under_age_limits": true}""")
        // Without has_birthday it returns PARTIALLY_RESTRICTIONS, and confirming sends the adult
        // confirmation to the API.
        assertEquals(RestrictionsResult.PARTIALLY_RESTRICTIONS, restrictions.checkRestrictions(unknown, null))
        confirm(latest())
        // The request answers asynchronously, so poll until AccountHolder stores the confirmed
        // info.
        waitFor { AccountHolder.get().getAdultInfo() != null }
        assertTrue(AccountHolder.get().getAdultInfo()!!.isAdultConfirmed())
        // single() also checks that exactly one account_info record was written.
        val saved = server.store().all("account_info").single()
        assertEquals("market_adult_confirmed", saved.getString("name"))
        // The first dialog reported onDialogShown; the confirmation dialog reports
        // onConfirmAdultShown instead.
        assertEquals(listOf("shown", "confirmShown"), heard)
    }

    @Test
    fun aFailedConfirmationIsReportedAndConfirmsNothing() {
        val restrictions = interactor()
        // no API answers on this port
        ApiRequest.host = "http://127.0.0.1:1"
        // Same age-limited good without a birthday as in the previous test, so the confirmation
        // dialog opens.
        restrictions.checkRestrictions(good("""{"id": 5, "owner_id": -5, "under_age_limits": true}"""), null)
        confirm(latest())
        waitFor { "error" in heard }
        // Only the confirmation's two callbacks fire, with the error last after the failed
        // request.
        assertEquals(listOf("confirmShown", "error"), heard)
        // A failed request leaves the account's adult info unset.
        assertNull(AccountHolder.get().getAdultInfo())
    }

    /**
     * Checks done() before each sleep and polls every 10 ms for at most 5000 ms, idling the main
     * looper each round so posted results arrive. On timeout it returns silently, and the
     * assertion after it is what fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
