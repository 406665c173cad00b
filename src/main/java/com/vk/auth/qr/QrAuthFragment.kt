/*
 * Hosts a QR web view in a screen opened through the navigator with a url argument. onCreate reads
 * the url, then onCreateView binds the layout views, creates the web view, attaches the shared
 * callback and loads the url. Retry reloads the url, and the toolbar and callback both close the
 * screen. onDestroyView detaches and destroys the web view and clears its reference.
 */
package com.vk.auth.qr

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.DefaultErrorView
import androidx.appcompat.content.res.AppCompatResources
import com.vk.navigation.FragmentNavigator
import qrweb.QrWebView
import qrweb.R

internal class QrAuthFragment : FragmentImpl() {

    companion object {

        // Opens the QR auth screen for the given url.
        fun open(context: Context, url: String) {
            FragmentNavigator(QrAuthFragment::class.java, Bundle().apply {
                // This key must match the one read in onCreate.
                putString("key_url", url)
            }).open(context)
        }

    }

    internal lateinit var webViewContainer: FrameLayout
    internal lateinit var progressBar: ProgressBar
    internal lateinit var errorView: DefaultErrorView
    internal lateinit var toolBar: Toolbar

    private var webView: QrWebView? = null
    private var url: String? = null
    /**
     * Created once per fragment and reused when the view is recreated, since it holds the fragment
     * rather than any views.
     */
    private val callback by lazy { QrAuthCallback(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString("key_url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.qr_auth_fragment, container, false)
        progressBar = view.requireViewById(R.id.progress_bar)
        errorView = view.requireViewById(R.id.error_view)
        errorView.setRetryClickListener { reload() }
        toolBar = view.requireViewById(R.id.toolbar)
        toolBar.setNavigationIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.navigation_icon))
        toolBar.setNavigationOnClickListener { closeScreen() }
        webViewContainer = view.requireViewById(R.id.web_view_container)
        webView = QrWebView(requireContext().applicationContext)
        webView?.setCallback(callback)
        webViewContainer.addView(webView)
        loadUrl()
        return view
    }

    override fun onDestroyView() {
        // Any teardown exception is swallowed, and finally still clears the reference, so later
        // loadUrl calls do nothing.
        try {
            webViewContainer.removeAllViews()
            webView?.destroy()
        } catch (ignore: Exception) {
        } finally {
            webView = null
        }
        super.onDestroyView()
    }

    internal fun closeScreen() = finish()

    private fun reload() {
        loadUrl()
    }

    private fun loadUrl() {
        // If webView is null, the argument is never evaluated, so url!! throws only when a view
        // exists and no url was passed.
        webView?.load(url!!)
    }

}
