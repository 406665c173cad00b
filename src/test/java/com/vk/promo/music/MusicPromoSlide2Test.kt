/*
 * Opens MusicPromoSlide2ViewController, serialized and restored, in a plain activity backed by a
 * test API server and a resettable MusicBillingClient. It reads the options list by laying it out
 * and collecting its visible texts. Results are checked in three places: calls to a navigator that
 * records only close, records the server keeps (stat_events and audio_onboarding_offers), and
 * Robolectric's latest toast. Work finishes on other threads and on the main looper, so each check
 * polls with waitFor, which idles the looper between sleeps.
 */
package com.vk.promo.music

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.serialize.Serializer
import com.vk.im.R
import com.vk.music.subscription.billing.MusicBillingClient
import com.vk.promo.PromoNavigator
import com.vk.promo.PromoViewController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

/**
 * The music promo's plan slide: the plan's options and the store's offers in one list; buying an
 * offer closes the promo and stays unpaid (the billing stand-in sells nothing); the special offer
 * is taken through audio.getOnboardingOffer, once a user.
 */
@RunWith(RobolectricTestRunner::class)
class MusicPromoSlide2Test {
    private lateinit var server: ApiServer
    private val closes = ArrayList<String>()
    /**
     * Only close is recorded; next and openLink do nothing here.
     */
    private val navigator = object : PromoNavigator {
        override fun close() { closes.add("close") }
        override fun next(controller: PromoViewController) = Unit
        override fun openLink(controller: PromoViewController, context: android.content.Context, uri: android.net.Uri) = Unit
    }

    /**
     * MusicBillingClient keeps static state, so it is reset both before and after each test; the
     * API host and token point at a server seeded with user 1.
     */
    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","last_name":"Lee"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        MusicBillingClient.reset()
    }

    @After
    fun tearDown() {
        server.close()
        MusicBillingClient.reset()
    }

    /**
     * Polls for up to 10 seconds, idling the main looper before each 20 ms sleep. It then idles
     * once more, so callbacks posted after the condition became true have run before the caller
     * asserts. It does not fail on timeout.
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
     * optString gives an empty string for an event without an action, so such events never match a
     * name.
     */
    private fun events() = server.store().all("stat_events").map { it.optString("action") }

    private fun open(): Pair<Activity, View> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        // Setting the container as content attaches the slide's views to a window.
        activity.setContentView(container)
        // The controller goes through Serializer before use, so everything createView needs must
        // survive that copy.
        val slide = Serializer.copy(MusicPromoSlide2ViewController(false, MusicPromoStat())) as MusicPromoSlide2ViewController
        return activity to slide.createView(activity.layoutInflater, container, navigator)
    }

    /**
     * Lays the list out at 1080 by 4000 pixels so that rows are bound, then walks the view tree
     * depth-first, collecting the text of each visible TextView. Layout runs on every call, so
     * rows bound since the last call are picked up.
     */
    private fun texts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(list)
        return out
    }

    @Test
    fun planListsOptionsAndOffersAndAPurchaseStaysUnpaid() {
        val (activity, view) = open()
        val list = view.findViewById<RecyclerView>(R.id.music_no_more_options)
        var shown = emptyList<String>()
        // The price text appears only once the offers arrive, so the lambda re-reads the texts on
        // each poll and keeps the last set for the asserts below.
        waitFor { shown = texts(list); shown.contains("Subscribe for 169 ₽/month") }
        assertTrue(shown.containsAll(listOf(activity.getString(R.string.music_promo_no_more_option_1), activity.getString(R.string.music_promo_no_more_option_5), "30 days free")))

        // The first row holding an offer title is the offer that gets bought.
        val offerRow = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.music_promo_offer_title) != null }
        offerRow.performClick()
        // Waiting on the inapp_click event ensures the click was handled before closes is checked.
        waitFor { events().contains("inapp_click") }
        // Closed once before the store's flow; the unpaid purchase closes nothing more.
        assertEquals(listOf("close"), closes)

        // The continue-free button sits inside the list, so it can be found only once its row is
        // bound.
        list.findViewById<View>(R.id.continue_using_free_plan_btn).performClick()
        waitFor { events().contains("continue_free") }
        assertEquals(listOf("close", "close"), closes)
    }

    @Test
    fun specialOfferIsTakenOnceAndASecondTryShowsTheApiError() {
        val (_, view) = open()
        val list = view.findViewById<RecyclerView>(R.id.music_no_more_options)
        // Called only for its layout pass, which binds the row holding special_offer_btn.
        texts(list)
        list.findViewById<View>(R.id.special_offer_btn).performClick()
        waitFor { closes.isNotEmpty() }
        // Exactly one offer record, owned by user 1, the user the token belongs to.
        assertEquals(listOf(1L), server.store().all("audio_onboarding_offers").map { it.getLong("user_id") })
        // The toast is expected only after the main looper's clock moves 900 ms forward.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900))
        assertEquals("The offer is yours", ShadowToast.getTextOfLatestToast())

        // The offer is gone: the API error is shown and the promo stays open.
        list.findViewById<View>(R.id.special_offer_btn).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("already been taken") == true }
        // Still one close and one record: the failed second try neither closes the promo nor adds
        // an offer.
        assertEquals(listOf("close"), closes)
        assertEquals(1, server.store().all("audio_onboarding_offers").size)
        // Each click logs get_offer, whether it fails or not, so two are expected; waitFor gives
        // the second send time to arrive.
        waitFor { events().count { it == "get_offer" } == 2 }
        assertEquals(2, events().count { it == "get_offer" })
    }

    @Test
    fun withoutBillingTheOffersStayEmpty() {
        // Set after the reset in setUp, so the slide sees billing as unavailable from the start.
        MusicBillingClient.setAvailable(false)
        val (_, view) = open()
        val list = view.findViewById<RecyclerView>(R.id.music_no_more_options)
        // The sleep gives the slide's loading time to run before the list is read, so the absence
        // check below is not made too early.
        Thread.sleep(300)
        waitFor { texts(list).isNotEmpty() }
        val shown = texts(list)
        assertTrue(shown.contains(view.context.getString(R.string.music_promo_continue_free)))
        assertTrue(shown.none { it.startsWith("Subscribe for") })
    }
}
