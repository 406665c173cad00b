/*
 * Each test shows the sheet through its static show, with the source "player", on a fresh themed
 * activity and finds it by tag. reasonOf then waits for the reason text that the billing state
 * should produce. MusicBillingClient is shared, so tests configure it before showing the sheet,
 * and tearDown resets it along with destroying the last activity.
 */
package com.vk.music.ui.subscription

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vk.im.R
import com.vk.music.subscription.billing.MusicBillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The sheet a music screen shows where the subscription can't be bought; billing stays unpaid and
 * the sheet says why it has no offer.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionUnavailableFragmentTest {
    private var controller: ActivityController<AppCompatActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        MusicBillingClient.reset()
    }

    private fun showSheet(): Pair<AppCompatActivity, SubscriptionUnavailableFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        this.controller = controller
        val activity = controller.get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        controller.setup()
        SubscriptionUnavailableFragment.show(activity, "player", null)
        activity.supportFragmentManager.executePendingTransactions()
        return activity to activity.supportFragmentManager.findFragmentByTag("SubscriptionUnavailableFragment") as SubscriptionUnavailableFragment
    }

    /**
     * Polls for up to five seconds, idling the main looper, until the reason equals expected. It
     * returns whatever text is shown, so a timeout surfaces as a clear mismatch in assertEquals.
     */
    private fun reasonOf(fragment: SubscriptionUnavailableFragment, expected: String): String {
        val reason = fragment.requireView().findViewById<TextView>(R.id.subscription_unavailable_reason)
        val deadline = System.currentTimeMillis() + 5_000
        while (reason.text.toString() != expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reason.text.toString()
    }

    @Test
    fun theSheetSaysWhyAndClosesOnOk() {
        MusicBillingClient.setOffers(emptyList())
        val (activity, fragment) = showSheet()
        // The source passed to show reaches the presenter.
        assertEquals("player", fragment.presenter!!.source)
        val expected = activity.getString(R.string.music_subscription_unavailable_region)
        assertEquals(expected, reasonOf(fragment, expected))

        // OK dismisses the sheet; the transactions and the looper must run before the tag lookup
        // comes back empty.
        fragment.requireView().findViewById<View>(R.id.subscription_unavailable_ok).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("SubscriptionUnavailableFragment"))
    }

    @Test
    fun aDeviceWithoutBillingAndAFailedQueryEachGetTheirReason() {
        MusicBillingClient.setAvailable(false)
        val (activity, fragment) = showSheet()
        val device = activity.getString(R.string.music_subscription_unavailable_device)
        assertEquals(device, reasonOf(fragment, device))
        // The first activity is destroyed here because the next showSheet replaces controller, and
        // tearDown would only destroy the second one.
        controller?.pause()?.stop()?.destroy()

        // With billing back in its reset state, the sheet shows the unknown reason instead.
        MusicBillingClient.reset()
        val (again, sheet) = showSheet()
        val unknown = again.getString(R.string.music_subscription_unavailable_unknown)
        assertEquals(unknown, reasonOf(sheet, unknown))
        // This second read returns at once, since the text already matches, and confirms that it
        // differs from the device reason.
        assertFalse(reasonOf(sheet, unknown) == device)
    }

    @Test(expected = IllegalStateException::class)
    fun aSheetMadeWithoutShowHasNoArgumentsToBuildFrom() {
        // A fragment made by its constructor has no arguments, so building the presenter throws
        // IllegalStateException.
        SubscriptionUnavailableFragment().createPresenter()
    }

    @Test
    fun theArgumentsHoldTheSource() {
        val (_, fragment) = showSheet()
        // show stores the source in the fragment's arguments under this key.
        assertTrue(fragment.requireArguments().getString("MUSIC_SUBSCRIPTION_POPUP_SOURCE") == "player")
    }
}
