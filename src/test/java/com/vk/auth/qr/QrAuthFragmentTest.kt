/*
 * Exercises the QR sign-in fragment with a URL passed under key_url. Adding the fragment loads the
 * URL into a WebView nested in a QrWebView. The test then drives that WebView's client directly.
 * Page starts show progress, and only a main-frame error shows the error view, whose retry reloads
 * the URL. The page's JavaScript bridge can close the host activity.
 */
package com.vk.auth.qr

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import qrweb.QrWebView
import com.vk.auth.multiaccount.R as AuthR

@RunWith(RobolectricTestRunner::class)
class QrAuthFragmentTest {
    private val pageUrl = "https://vk.com/qr_auth?token=abc"

    private fun shown(): Pair<FragmentActivity, QrAuthFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set before the fragment inflates its views.
        activity.setTheme(AuthR.style.VkAuthTheme)
        val fragment = QrAuthFragment().apply { arguments = Bundle().apply { putString("key_url", pageUrl) } }
        // commitNow adds the fragment at once, and idling then runs what its views posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    /**
     * Relies on the layout nesting: the container's first child is the QrWebView, whose first
     * child is the WebView.
     */
    private fun webViewOf(fragment: QrAuthFragment): WebView =
        (fragment.webViewContainer.getChildAt(0) as QrWebView).getChildAt(0) as WebView

    /**
     * Only isForMainFrame differs between the two requests.
     */
    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(pageUrl)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * A host lookup failure, used for both the subframe and the main-frame error.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription(): CharSequence = "no host"
    }

    @Test
    fun pageIsLoadedAndItsLoadingShown() {
        val (_, fragment) = shown()
        val webView = webViewOf(fragment)
        // The shadow records the fragment's load of the key_url address.
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        // A page start shows progress and hides the error view.
        client.onPageStarted(webView, pageUrl, null)
        assertEquals(View.VISIBLE, fragment.progressBar.visibility)
        assertEquals(View.GONE, fragment.errorView.visibility)

        client.onPageFinished(webView, pageUrl)
        assertEquals(View.GONE, fragment.progressBar.visibility)
        assertEquals(View.GONE, fragment.errorView.visibility)
    }

    @Test
    fun failedPageShowsTheErrorAndRetryLoadsItAgain() {
        val (_, fragment) = shown()
        val webView = webViewOf(fragment)
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, pageUrl, null)

        // An error in a subframe is ignored: after the page finishes, the error view stays hidden.
        client.onReceivedError(webView, request(mainFrame = false), error)
        client.onPageFinished(webView, pageUrl)
        assertEquals(View.GONE, fragment.errorView.visibility)

        client.onPageStarted(webView, pageUrl, null)
        // A main-frame error shows the error view once the page finishes, with progress hidden.
        client.onReceivedError(webView, request(mainFrame = true), error)
        client.onPageFinished(webView, pageUrl)
        assertEquals(View.VISIBLE, fragment.errorView.visibility)
        assertEquals(View.GONE, fragment.progressBar.visibility)

        // Loading another page first changes lastLoadedUrl, so the check below shows that retry
        // loaded the page URL again.
        webView.loadUrl("about:blank")
        (fragment.errorView.getChildAt(1) as View).performClick()
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun pageAskingToCloseClosesTheScreen() {
        val (activity, fragment) = shown()
        // The bridge is the object registered under BRIDGE_NAME; calling its close method by
        // reflection does what the page's script would do.
        val bridge = shadowOf(webViewOf(fragment)).getJavascriptInterface(QrWebView.BRIDGE_NAME)
        bridge.javaClass.getMethod("close").apply { isAccessible = true }.invoke(bridge)
        // Idling runs anything the call posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
    }
}
