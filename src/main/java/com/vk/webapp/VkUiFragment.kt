package com.vk.webapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.vk.core.fragments.FragmentImpl

/**
 * A built-in web screen of the app (a VK UI page): shows in a web view the page whose address its
 * builder put in the arguments. Back goes back in the page's history first.
 */
open class VkUiFragment : FragmentImpl() {

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(inflater.context)
        view.settings.javaScriptEnabled = true
        view.webViewClient = WebViewClient()
        webView = view
        requireArguments().getString(KEY_URL)?.let { view.loadUrl(it) }
        return view
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        val view = webView ?: return false
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }

    companion object {
        /** The argument that holds the page's address. */
        const val KEY_URL = "key_url"

        /**
         * The host of the VK UI pages: a host name. A run points it at its
         * own server with the system property vk.ui.host or here.
         */
        @JvmStatic
        var host: String = System.getProperty("vk.ui.host") ?: "vk.com"

        @JvmStatic
        fun vkUiHost(): String = host
    }
}
