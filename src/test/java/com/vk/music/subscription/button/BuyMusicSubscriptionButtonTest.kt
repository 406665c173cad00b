/*
 * Each test first configures the shared MusicBillingClient with setAvailable or setOffers, then
 * builds the button in a new activity. It waits with settle for the offer query to land before
 * checking the title, subtitle, progress and error views and the click listeners. tearDown resets
 * the client, because its settings would otherwise carry into the next test.
 */
package com.vk.music.subscription.button

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.syvitix.android.data.Subscription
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

/**
 * The music subscription's buy button over the store's billing (its stand-in: the subscription is
 * offered but never paid).
 */
@RunWith(RobolectricTestRunner::class)
class BuyMusicSubscriptionButtonTest {

    @After
    fun tearDown() = MusicBillingClient.reset()

    private fun button(): BuyMusicSubscriptionButton {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return BuyMusicSubscriptionButton(activity).also { activity.setContentView(it) }
    }

    /**
     * Waits up to five seconds of real time, idling the main looper and sleeping between checks;
     * it returns silently on timeout.
     */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun BuyMusicSubscriptionButton.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun offersTheSubscriptionAndAClickAsksToBuyIt() {
        val button = button()
        // subscription stays null until the query result has been delivered on the main looper.
        settle { button.subscription != null }
        assertTrue(button.isEnabled)
        assertEquals("Subscribe for 169 ₽/month", button.text(R.id.bmsb_title).text.toString())
        assertEquals(View.VISIBLE, button.text(R.id.bmsb_subtitle).visibility)
        assertEquals(View.GONE, button.findViewById<View>(R.id.bmsb_progress).visibility)

        var asked: Subscription? = null
        button.onBuySubscriptionClickedListener = { asked = it }
        button.performClick()
        assertEquals("music_subscription", asked?.productId)
    }

    @Test
    fun anOfferWithoutTrialHasNoSubtitle() {
        // An offer built from just a product id and a price hides the subtitle.
        MusicBillingClient.setOffers(listOf(Subscription("music_subscription", "2.99 $")))
        val button = button()
        settle { button.subscription != null }
        assertEquals(View.GONE, button.text(R.id.bmsb_subtitle).visibility)
    }

    @Test
    fun withoutBillingOrOfferTheButtonSaysWhyAndIgnoresClicks() {
        MusicBillingClient.setAvailable(false)
        val noBilling = button()
        // With billing unavailable, the button is disabled at once, with no wait.
        assertFalse(noBilling.isEnabled)
        assertEquals("Subscription can't be bought on this device", noBilling.text(R.id.bmsb_error).text.toString())

        // The reset comes first so billing is available again; then no offers are given.
        MusicBillingClient.reset()
        MusicBillingClient.setOffers(emptyList())
        var failed = false
        val noOffer = button()
        // The listener is set after construction yet is still called, because the failure is
        // delivered later on the main looper, which settle drives.
        noOffer.onPriceFailedListener = { failed = true }
        settle { noOffer.text(R.id.bmsb_error).visibility == View.VISIBLE }
        assertEquals("Subscription isn't available in your region", noOffer.text(R.id.bmsb_error).text.toString())
        assertTrue(failed)
        var asked = false
        noOffer.onBuySubscriptionClickedListener = { asked = true }
        // Clicks on a button without an offer never reach the buy listener.
        noOffer.performClick()
        assertFalse(asked)
        assertNull(noOffer.subscription)
    }
}
