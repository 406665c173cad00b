/*
 * Robolectric tests of two restriction wrappers. ModerationWrapperImpl turns a BlockedItemEvent
 * plus a ModerationContext into a sheet and reports the ModerationRestrictionType it chose.
 * MarketRestrictionWrapperImpl decides from MarketRestriction and AccountHolder's adult info
 * whether a good opens or a sheet shows. Before each test, setUp signs in user 1 against a local
 * ApiServer, clears the adult info and sets up a FragmentActivity through its controller, so tests
 * can later drive it to destroy. Sheets are found as showing ModalBottomSheet fragments, read by
 * walking their decor view and clicked by Android's dialog button ids. The confirmation requests
 * are awaited with idleUntil, and each test ends by checking what survives the activity's destroy.
 */
package com.vk.ecomm.moderation.impl.restrictions.wrapper

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId
import com.vk.ecomm.market.restrictions.MarketRestrictionWrapperImpl
import com.vk.ecomm.moderation.api.restrictions.ModerationRestrictionType
import com.vk.ecomm.moderation.impl.restrictions.dialogs.ModerationBlockedItemDialog
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import stubs.ApiServer
import xsna.AccountHolder
import xsna.AdultGoodsInfo
import xsna.BlockedItemDetails
import xsna.BlockedItemEvent
import xsna.BlockedItemInfo
import xsna.BlockedItemTarget
import xsna.MarketBridge
import xsna.MarketRestriction
import xsna.ModerationContext
import xsna.ModerationListener
import xsna.ModerationRouter
import xsna.R
import xsna.RestrictionCallback
import xsna.RestrictionsSource
import xsna.RestrictionsUpdatedEvent

/**
 * The restriction wrappers of the market's screens: the moderation's (a blocked good opens
 * ModerationBlockedItemDialog, an age-limited good the adult sheets) and the market's (a tap on an
 * adult good shows the only-for-adults sheet or the confirmation, whose account.setInfo reaches the
 * stand-in and tells the screen its restrictions changed).
 */
@RunWith(RobolectricTestRunner::class)
class RestrictionWrappersTest {
    private lateinit var server: ApiServer
    /**
     * Kept so tests can run pause, stop and destroy on the same activity that the wrappers were
     * built with.
     */
    private lateinit var controller: ActivityController<FragmentActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
        // Every test starts with unknown age; the market tests set adult info themselves when they
        // need a known age.
        AccountHolder.get().setAdultInfo(null)
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * Unlike the interactor test's waitFor, this do-while always sleeps and idles at least once.
     * That is why idleUntil { false } waits the full 5000 ms, giving a failing request time to
     * finish.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < deadline)
    }

    /**
     * Idles first so pending fragment transactions commit. Sheets that were dismissed but remain
     * in the fragment manager are skipped because their dialog is not showing, and the result is
     * null when none shows.
     */
    private fun shownSheet(): ModalBottomSheet? {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<ModalBottomSheet>().lastOrNull { it.dialog?.isShowing == true }
    }

    /**
     * Depth-first over the sheet's window and all its descendants, joining every TextView's text
     * with "|" so a contains check can match any line; a null sheet yields an empty string.
     */
    private fun sheetTexts(sheet: ModalBottomSheet?): String {
        val texts = mutableListOf<String>()
        fun walk(v: android.view.View) {
            if (v is TextView) texts += v.text.toString()
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        sheet?.dialog?.window?.decorView?.let { walk(it) }
        return texts.joinToString("|")
    }

    /**
     * Fails with a null-pointer error if no sheet is showing or the id is absent; idling
     * afterwards lets the click's posted work run.
     */
    private fun click(sheet: ModalBottomSheet?, id: Int) {
        sheet!!.dialog!!.findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A blocked event for user 1 with fixed details whose second text is what the blocked dialog
     * shows as the reason; a null target means the event names no good.
     */
    private fun blocked(target: BlockedItemTarget?) = BlockedItemEvent(
        BlockedItemInfo(UserId(1), target, BlockedItemDetails("Sold goods must be real", "Prohibited item", "https://vk.com/support"), null)
    )

    @Test
    fun moderationWrapperShowsTheBlockedGoodOrTheAdultSheetsAndForgetsItsListenerOnDestroy() {
        val wrapper = ModerationWrapperImpl(activity, activity, object : ModerationRouter {})
        var closed = 0
        wrapper.setListener(object : ModerationListener { override fun onRestrictionsClosed() { closed++ } })
        val types = mutableListOf<ModerationRestrictionType>()

        // A good as the target gives BLOCKED_ITEM even though the context is age-limited, so the
        // blocked good takes precedence over the age rules.
        wrapper.dispatchToWrappers(blocked(BlockedItemTarget.Item(10)), ModerationContext(underAgeLimits = true, hasBirthDay = true)) { types += it }
        val blockedSheet = shownSheet()
        assertTrue(blockedSheet is ModerationBlockedItemDialog)
        assertEquals("Prohibited item", blockedSheet!!.dialog!!.findViewById<TextView>(R.id.reason).text.toString())

        // no good as the target: the age rules decide; each new sheet replaces the open one
        wrapper.dispatchToWrappers(blocked(null), ModerationContext(underAgeLimits = true, hasBirthDay = true)) { types += it }
        assertTrue(sheetTexts(shownSheet()).contains("This product is available to adults only."))
        // The blocked sheet from the first dispatch is no longer showing.
        assertFalse(blockedSheet.dialog?.isShowing == true)
        wrapper.dispatchToWrappers(blocked(null), ModerationContext(underAgeLimits = true, hasBirthDay = false)) { types += it }
        // With the age limit but no birthday, the confirmation sheet opens instead of the
        // adults-only one.
        assertTrue(sheetTexts(shownSheet()).contains("Confirm that you are 18 or older."))
        // no age limit and no good: nothing takes the event
        wrapper.dispatchToWrappers(blocked(null), ModerationContext(underAgeLimits = false, hasBirthDay = false)) { types += it }
        // Three dispatches chose a type and the fourth added nothing, so exactly three entries.
        assertEquals(listOf(ModerationRestrictionType.BLOCKED_ITEM, ModerationRestrictionType.ONLY_FOR_ADULT, ModerationRestrictionType.CONFIRM_ADULT), types)

        // closing the confirmation tells the listener; after destroy nothing is told and no sheet stays
        click(shownSheet(), android.R.id.button2)
        // The listener call may be posted, so keep idling until it arrives or time runs out.
        idleUntil { closed > 0 }
        val before = closed
        // A sheet left open on purpose, so the destroy below has something to dismiss.
        wrapper.showOnlyForAdultDialog()
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(before >= 1)
        assertNull(shownSheet())
        // The count is unchanged: the sheet closed by the destroy did not notify the listener.
        assertEquals(before, closed)
    }

    @Test
    fun marketWrapperAsksAdultsToConfirmAndTellsTheScreenOnceTheApiTookIt() {
        val wrapper = MarketRestrictionWrapperImpl(activity, activity, RestrictionsSource.GOOD)
        var updated = 0
        wrapper.setCallback(object : RestrictionCallback { override fun onRestrictionsUpdated() { updated++ } })
        var opened = 0
        // An image with no sizes is enough here; the tests check only which sheet opens, not what
        // it draws.
        val image = Image(emptyList())

        // a public good, or one without a restriction, opens at once
        wrapper.showRestriction(true, true, image, MarketRestriction.ADULT, null) { opened++ }
        wrapper.showRestriction(false, true, image, MarketRestriction.NONE, null) { opened++ }
        assertEquals(2, opened)
        assertNull(shownSheet())

        // no age known: only for adults
        wrapper.showRestriction(false, true, image, MarketRestriction.ADULT, null) { opened++ }
        // No adult info is set here, so an ADULT good gets the adults-only sheet and its open
        // action does not run.
        assertTrue(sheetTexts(shownSheet()).contains("This product is available to adults only."))

        // the age set but not confirmed: the confirmation, sent to the stand-in
        AccountHolder.get().setAdultInfo(AdultGoodsInfo(ageSet = true, adultConfirmed = false))
        wrapper.showRestriction(false, true, image, MarketRestriction.ADULT, null) { opened++ }
        // button1 is the positive button; it sends the confirmation to the API.
        click(shownSheet(), android.R.id.button1)
        idleUntil { updated > 0 }
        // Exactly one update, so the event reached the callback once.
        assertEquals(1, updated)
        // Confirming does not run the pending open action; opened is still 2.
        assertEquals(2, opened)
        // The confirmation is stored under market_adult_confirmed with the value "1".
        assertEquals("1", server.store().all("account_info").single { it.getString("name") == "market_adult_confirmed" }.getString("value"))
        // After the API accepted it, the local adult info also reads as confirmed.
        assertEquals(true, AccountHolder.get().getAdultInfo()?.isAdultConfirmed())

        // confirmed: the good opens; after destroy the bus no longer reaches the screen
        wrapper.showRestriction(false, true, image, MarketRestriction.ADULT, null) { opened++ }
        // Now that the age is confirmed, the ADULT good opens without a sheet.
        assertEquals(3, opened)
        // a sheet still open when the screen goes is closed with it
        wrapper.showRestrictionSheet()
        assertTrue(shownSheet() != null)
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shownSheet())
        // Posting the update event after destroy leaves updated at 1, so the wrapper no longer
        // receives bus events once the activity is gone.
        MarketBridge.get().getEventBus().post(RestrictionsUpdatedEvent())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, updated)
    }

    @Test
    fun aFailedConfirmationKeepsTheRestriction() {
        val wrapper = MarketRestrictionWrapperImpl(activity, activity, RestrictionsSource.CATALOG)
        var updated = 0
        wrapper.setCallback(object : RestrictionCallback { override fun onRestrictionsUpdated() { updated++ } })
        AccountHolder.get().setAdultInfo(AdultGoodsInfo(ageSet = true, adultConfirmed = false))
        // Closing the server before the click makes the confirmation request fail.
        server.close()

        wrapper.showConfirmationSheet()
        click(shownSheet(), android.R.id.button1)
        // Waits the full deadline because nothing observable signals the failure; both asserts
        // below need the request to have finished.
        idleUntil { false }
        assertEquals(0, updated)
        assertEquals(false, AccountHolder.get().getAdultInfo()?.isAdultConfirmed())
        // Starts a new server so that tearDown has a live one to close.
        server = ApiServer.start("{}")
    }
}
