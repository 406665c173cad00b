package com.vk.webapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator
import com.vk.webapp.commands.VkUiCommandsController
import com.vk.webapp.commands.commandValueOf
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import common.Router
import jsbridge.JsBridge
import launch.LaunchData
import routing.FragmentHolder
import vkui.VkUiData
import vkui.VkUiDelegate
import vkui.VkUiScreenFactory

/**
 * A built-in web screen of the app (a VK UI page): shows in a web view the page its binder builds
 * from the arguments (by default the address its builder put in them). Back goes back in the
 * page's history first, unless the launch data turns that off.
 */
open class VkUiFragment : FragmentImpl() {

    private var webView: WebView? = null

    /** What the screen was launched with; set when its view is created. */
    var launchData: LaunchData? = null
        private set

    /** The bridge the page calls (window.AndroidBridge); set when the view is created. */
    var jsBridge: JsBridge? = null
        private set

    private val commandDisposables = CompositeDisposable()

    /** Runs the commands of the page for it: geo data, phone, e-mail, communities, codes, friends and contacts. */
    var commands: VkUiCommandsController? = null
        private set

    /** The binder that turns the arguments into the page to open; screens override it. */
    open fun createBinder(): ArgumentBinder = ArgumentBinder()

    /**
     * Whether the screen handles a navigation of the page itself (true) or lets the page load
     * it (false).
     */
    open fun handleUrlNavigation(url: String): Boolean = false

    /** Loads the page again. */
    fun reloadBrowser() {
        webView?.reload()
    }

    /** This screen as its page's bridge acts on it: the screen, and a reload of its page. */
    val fragmentHolder: FragmentHolder = object : FragmentHolder {
        override fun getFragment(): FragmentImpl = this@VkUiFragment

        override fun requestReload() = reloadBrowser()
    }

    /**
     * Keeps the bundle as the result that the screen which opened this one gets when this one
     * closes: RESULT_OK with the bundle, or RESULT_CANCELED for none.
     */
    open fun deliverBundleLater(bundle: Bundle?) {
        if (bundle != null) {
            setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
    }

    /** Reports to the screen that opened this one that the user left without a result. */
    fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(inflater.context)
        view.settings.javaScriptEnabled = true
        view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                handleUrlNavigation(request.url.toString())

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrlNavigation(url)
        }
        webView = view
        val binder = createBinder()
        val args = binder.parseArguments(requireArguments())
        val holder = binder.createArgsHolder(this, args)
        // A screen factory makes the view side of the page, which may hand the page its own bridge.
        val screen = (holder as? VkUiScreenFactory)?.createView(Type.VK_UI, this, holder.presenter(), Router.instance())
        val bridge = screen?.createBridge(holder.bridgeLazy.bridge()) ?: holder.bridgeLazy.bridge()
        view.addJavascriptInterface(bridge, JsBridge.NAME)
        jsBridge = bridge
        val data = args.createLaunchData()
        launchData = data
        commands = VkUiCommandsController(this, commandDisposables, PageBridge()).also {
            it.setAppId(data.appId.toInt())
            bridge.commands = it
        }
        if (data.url.isNotEmpty()) {
            view.loadUrl(data.url)
        }
        return view
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val handler = commands?.handlers?.get(commandValueOf(requestCode))
        if (handler != null) handler.onActivityResult(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        webView?.removeJavascriptInterface(JsBridge.NAME)
        jsBridge?.commands = null
        jsBridge = null
        commands = null
        commandDisposables.clear()
        webView = null
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        val view = webView ?: return false
        if (launchData?.isBackEnabled != false && view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }

    /** Answers the page's commands with events its script receives. */
    private inner class PageBridge : WebAppBridge.Bridge {
        override fun sendEvent(event: String, data: JSONObject) {
            webView?.evaluateJavascript(WebAppBridge.script(event, data), null)
        }

        override fun sendError(event: String, reason: String) =
            sendEvent(event, JSONObject().put("error_type", "client_error").put("error_data", JSONObject().put("reason", reason)))
    }

    /**
     * Turns a screen's arguments into the data of the page it opens. The default reads the address
     * and app id a [FragmentBuilder] put in them.
     */
    open class ArgumentBinder {
        open fun parseArguments(args: Bundle): VkUiData = object : VkUiData(args) {
            override fun createLaunchData(): LaunchData =
                LaunchData.Url(args.getString(KEY_URL).orEmpty(), args.getLong(KEY_APP_ID))
        }

        /** Joins the screen to its page: by default a bridge whose close closes the screen. */
        open fun createArgsHolder(target: VkUiFragment, data: VkUiData): VkUiDelegate = VkUiDelegate(target, data)
    }

    /** The kind of page a built-in web screen shows: a VK UI page of the app's own. */
    enum class Type {
        VK_UI
    }

    /** Opens a web screen of the given class on the given page of the given built-in app. */
    open class FragmentBuilder(url: String, appId: Long, fragmentClass: Class<out FragmentImpl>) : Navigator(fragmentClass) {
        init {
            args.putString(KEY_URL, url)
            args.putLong(KEY_APP_ID, appId)
        }

        /** Marks that the caller handed the screen the credentials the page is to use. */
        fun setTokenProvided(provided: Boolean): FragmentBuilder = apply { args.putBoolean(KEY_TOKEN_PROVIDED, provided) }
    }

    companion object {
        /** The argument that holds the page's address. */
        const val KEY_URL = "key_url"
        const val KEY_APP_ID = "key_app_id"
        const val KEY_TOKEN_PROVIDED = "key_token_provided"

        /**
         * The host of the VK UI pages: a host name. A run points it at its
         * own server with the system property vk.ui.host or here.
         */
        @JvmStatic
        var host: String = System.getProperty("vk.ui.host") ?: "vk.com"

        @JvmStatic
        fun vkUiHost(): String = host

        /** An https address on the VK UI host, for the page's path to be added to. */
        @JvmStatic
        fun createUriBuilder(): Uri.Builder = Uri.Builder().scheme("https").authority(host)
    }
}
