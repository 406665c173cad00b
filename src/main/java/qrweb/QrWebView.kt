package qrweb

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/**
 * The web page of a QR sign-in (the user confirms signing in on the device that showed the QR
 * code). It reports loading, errors of the page itself and the page's request to close (its
 * script calls AndroidBridge.close()) to the callback.
 */
@SuppressLint("SetJavaScriptEnabled")
class QrWebView(context: Context) : FrameLayout(context) {
    private val webView = WebView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var callback: QrWebViewCallback? = null
    private var failed = false

    init {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(Bridge(), BRIDGE_NAME)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                failed = false
                callback?.showProgress()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                if (!failed) {
                    callback?.hideContent()
                }
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors of images or scripts of the page leave the page shown.
                if (request.isForMainFrame) {
                    failed = true
                    callback?.onError()
                }
            }
        }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCallback(callback: QrWebViewCallback?) {
        this.callback = callback
    }

    fun load(url: String) {
        webView.loadUrl(url)
    }

    fun destroy() {
        callback = null
        webView.removeJavascriptInterface(BRIDGE_NAME)
        webView.destroy()
    }

    private inner class Bridge {
        @JavascriptInterface
        fun close() {
            mainHandler.post { callback?.onBackRequested() }
        }
    }

    companion object {
        const val BRIDGE_NAME = "AndroidBridge"
    }
}
