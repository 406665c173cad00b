/*
 * Opens the external payment page in a navigation activity against a stub server, with user 1
 * signed in. It checks that the page loads the given URL, and that its WebViewClient lets ordinary
 * pages load but intercepts result URLs. For an intercepted URL, the result code and the
 * PaymentStatus bundled in the result follow the URL's query. parseStatus and the companion's
 * fromBundle are also checked directly on edge inputs.
 */
package com.vk.market.orders.checkout

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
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

/**
 * The external payment page of the checkout, opened through its builder from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class MarketCheckoutExternalPaymentFragmentTest {
    /**
     * Holds the user record for sign-in and is closed in tearDown after the activity is destroyed.
     */
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun openPaymentPage(url: String): MarketCheckoutExternalPaymentFragment {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            MarketCheckoutExternalPaymentFragment.PaymentPageInfo(url).createIntent(app)
        ).setup()
        // Idling after setup runs the pending work, so the fragment and its WebView exist before
        // they are returned.
        shadowOf(Looper.getMainLooper()).idle()
        return controller!!.get().navigationDelegate.getCurrentFragment() as MarketCheckoutExternalPaymentFragment
    }

    /**
     * Asks the page's WebViewClient whether it would take over the URL; true means the page
     * handles the URL itself instead of loading it.
     */
    private fun MarketCheckoutExternalPaymentFragment.navigate(url: String): Boolean {
        val web = webView!!
        return shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)
    }

    @Test
    fun paymentPageLoadsAndACancelledPaymentComesBackUnpaid() {
        val page = openPaymentPage(server.url() + "pay?order=5")

        // The page loads exactly the URL it was opened with.
        assertEquals(server.url() + "pay?order=5", shadowOf(page.webView as WebView).lastLoadedUrl)
        // A non-result path stays inside the WebView.
        assertFalse(page.navigate(server.url() + "pay/card?order=5"))

        // cancel=1 is taken over and ends with RESULT_CANCELED and status CANCEL.
        assertTrue(page.navigate(server.url() + "pay/result?cancel=1"))
        assertEquals(Activity.RESULT_CANCELED, page.resultCode)
        val status = MarketCheckoutExternalPaymentFragment.Companion().fromBundle(page.resultData!!.extras)
        assertEquals(MarketCheckoutExternalPaymentFragment.PaymentStatus.CANCEL, status)
    }

    @Test
    fun resultUrlsGiveTheirStatusAndOthersNone() {
        val page = openPaymentPage(server.url() + "pay?order=6")

        // Success=False is taken over with RESULT_OK, so only the bundled status, FAIL, tells that
        // the payment failed.
        assertTrue(page.navigate(server.url() + "pay/result?Success=False"))
        assertEquals(Activity.RESULT_OK, page.resultCode)
        assertEquals(
            MarketCheckoutExternalPaymentFragment.PaymentStatus.FAIL,
            MarketCheckoutExternalPaymentFragment.Companion().fromBundle(page.resultData!!.extras)
        )
        // Success=True wins over cancel=1 in the same query.
        assertEquals(MarketCheckoutExternalPaymentFragment.PaymentStatus.SUCCESS, page.parseStatus("https://x/r?Success=True&cancel=1"))
        // The value is matched case-sensitively, so lowercase "true" gives no status.
        assertNull(page.parseStatus("https://x/r?Success=true"))
        assertNull(page.parseStatus(null))
        // An absent bundle reads as CANCEL.
        assertEquals(MarketCheckoutExternalPaymentFragment.PaymentStatus.CANCEL, MarketCheckoutExternalPaymentFragment.Companion().fromBundle(null))
    }
}
