/*
 * Checks that MusicPromoStat's log calls reach the server as stats.trackEvents records. It also
 * checks that taps on the first promo slide reach both the navigator and the stats. awaitEvents
 * polls the server's stat_events store, so the tests wait on what the server received rather than
 * on the app's own threads.
 */
package com.vk.promo.music

import com.vk.api.base.ApiRequest
import com.vk.core.serialize.Serializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/** The music promo's actions go out as audio_onboarding events (stats.trackEvents). */
@RunWith(RobolectricTestRunner::class)
class MusicPromoStatTest {
    private lateinit var server: ApiServer

    /**
     * Seeds user 1 and points the static API host and token at this server, so events are recorded
     * for that user.
     */
    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann","last_name":"Lee"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * Polls every 20 ms until at least count events are stored or 5 seconds pass, then returns
     * whatever the store holds; a shortfall shows up in the caller's assertions.
     */
    private fun awaitEvents(count: Int): List<org.json.JSONObject> {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && server.store().all("stat_events").size < count) {
            Thread.sleep(20)
        }
        return server.store().all("stat_events")
    }

    @Test
    fun firstSlideGoesOnOrClosesThroughTheNavigatorAndLogsIt() {
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val calls = ArrayList<String>()
        // Records next and close in order; openLink is not expected here.
        val navigator = object : com.vk.promo.PromoNavigator {
            override fun close() { calls.add("close") }
            override fun next(controller: com.vk.promo.PromoViewController) { calls.add("next") }
            override fun openLink(controller: com.vk.promo.PromoViewController, context: android.content.Context, uri: android.net.Uri) = Unit
        }
        // Built with true and copied through Serializer before use, like the restored slides.
        val slide = Serializer.copy(MusicPromoSlide1ViewController(true, MusicPromoStat())) as MusicPromoSlide1ViewController
        val view = slide.createView(activity.layoutInflater, android.widget.FrameLayout(activity), navigator)

        // With the flag true the close view is INVISIBLE, yet performClick still runs its
        // listener, which the next lines rely on.
        assertEquals(android.view.View.INVISIBLE, view.findViewById<android.view.View>(com.vk.im.R.id.close).visibility)
        view.findViewById<android.view.View>(com.vk.im.R.id.button).performClick()
        view.findViewById<android.view.View>(com.vk.im.R.id.close).performClick()
        assertEquals(listOf("next", "close"), calls)
        // Compared as a set, so the order in which the two sends land does not matter; the two
        // clicks map to next_1screen and skip_1screen.
        assertEquals(setOf("next_1screen", "skip_1screen"), awaitEvents(2).map { it.getString("action") }.toSet())
    }

    @Test
    fun actionsAreSentAsAudioOnboardingEvents() {
        // No view is involved: the stat object sends on its own, each call producing one event
        // whose e field is audio_onboarding.
        val stat = MusicPromoStat()
        stat.logGetOffer()
        stat.logContinueFree()
        val events = awaitEvents(2)
        assertEquals(listOf("audio_onboarding", "audio_onboarding"), events.map { it.getString("e") })
        assertEquals(setOf("get_offer", "continue_free"), events.map { it.getString("action") }.toSet())
        // It travels with the promo slides as a stream parcelable.
        assertNotNull(Serializer.copy(stat) as MusicPromoStat)
    }
}
