package com.vk.webapp

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.im.R
import com.vk.metrics.eventtracking.VkTracker
import com.vk.navigation.Navigator
import com.vk.navigation.marker.OrientationProvider
import com.vk.superapp.browser.ui.VkBrowserPresenter
import com.vk.superapp.browser.ui.VkBrowserRouter
import com.vk.superapp.browser.ui.VkBrowserView
import com.vk.superapp.browser.ui.menu.VkBrowserMenuFactory
import com.vk.superapp.core.perf.BrowserPerfState
import com.vk.webapp.commands.VkUiCommandsController
import com.vk.webapp.commands.commandValueOf
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import common.Router
import jsbridge.JsBridge
import launch.LaunchData
import menu.BrowserMenuView
import routing.FragmentHolder
import routing.RouterData
import vkui.VkUiData
import vkui.VkUiDelegate
import vkui.VkUiScreenFactory

/**
 * A built-in web screen of the app (a VK UI page): shows in a web view the page its binder builds
 * from the arguments (by default the address its builder put in them). Back goes back in the
 * page's history first, unless the launch data turns that off. Opened by an [AppFragmentBuilder], it is
 * the browser of a mini app: its presenter loads the app and then its page, and a menu button
 * over the page opens the screen's menu.
 */
open class VkUiFragment : FragmentImpl(), OrientationProvider {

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

    private var browser: VkBrowserView? = null
    private var browserPresenter: VkBrowserPresenter? = null
    private var menuFactory: VkBrowserMenuFactory? = null
    private var viewReady = false

    /** The mini app's page; stands while the view does. */
    val browserView: VkBrowserView
        get() = checkNotNull(browser) { "No mini app page" }

    /** Loads the mini app; only a screen opened by an [AppFragmentBuilder] has one. */
    val presenter: VkBrowserPresenter
        get() = checkNotNull(browserPresenter) { "Not a mini app screen" }

    var isClosing = false
        private set

    /** Whether the page takes the whole screen, under the system bars. */
    open fun isFullScreen(): Boolean = false

    /** Whether the system bars hide over the mini app until swiped in. */
    open fun isImmersive(): Boolean = false

    /** The orientation the mini app's screen takes once the app is loaded. */
    open fun preferredScreenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /** A loaded mini app's orientation; other pages stay upright. */
    override fun provideOrientation(): Int =
        if (browserPresenter?.appOrNull() != null) preferredScreenOrientation() else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /** Takes the system bars' insets and gives those the mini app's page keeps clear of. */
    open fun applyInsets(rect: Rect): Rect = rect

    open fun createMenuFactory(): VkBrowserMenuFactory = MenuFactory()

    /** The mini app's page has loaded for the first time. */
    open fun onViewReady() {
        browserPresenter?.onPageLoaded()
        val start = arguments?.getLong(KEY_PERF_START) ?: 0L
        if (start > 0) {
            VkTracker.trackEvent("mini_app_launch", "duration_ms", SystemClock.elapsedRealtime() - start)
        }
    }

    /** Tells the mini app's page that it is being closed. */
    open fun publishCloseEvent() {
        browser?.sendEvent("VKWebAppViewHide", JSONObject())
    }

    /** Closes the screen once, telling its page first. */
    fun close() {
        if (isClosing) return
        isClosing = true
        publishCloseEvent()
        finish()
    }

    /** Hides the system bars over an immersive screen and shows them over the others. */
    fun refreshNavState() {
        val window = activity?.window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (isImmersive()) {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /** The mini app is loaded: the screen turns as it wants and opens its page at [url]. */
    fun onAppLoaded(url: String) {
        activity?.requestedOrientation = preferredScreenOrientation()
        browserView.load(url)
    }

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

            override fun onPageFinished(view: WebView, url: String?) {
                if (browser != null && !viewReady) {
                    viewReady = true
                    onViewReady()
                }
            }
        }
        webView = view
        val binder = createBinder()
        val args = binder.parseArguments(requireArguments())
        val holder = binder.createArgsHolder(this, args)
        val arguments = requireArguments()
        val appMode = arguments.containsKey(KEY_VIEW_URL)
        if (appMode) {
            val appId = arguments.getLong(KEY_APP_ID)
            browser = VkBrowserView(view, appId)
            browserPresenter = binder.createRouter(this, RouterData(appId, arguments.getString(KEY_VIEW_URL).orEmpty(), arguments.getString(KEY_REF)))
                .createPresenter()
        }
        // A screen factory makes the view side of the page, which may hand the page its own bridge.
        val screen = (holder as? VkUiScreenFactory)?.createView(Type.VK_UI, this, holder.presenter(), Router.instance())
        val bridge = screen?.createBridge(holder.bridgeLazy.bridge()) ?: browserPresenter?.createBridge(holder.presenter())
            ?: holder.bridgeLazy.bridge()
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
        if (!appMode) return view
        browserPresenter?.load()
        return appRoot(view)
    }

    /** The mini app's page under its menu button, kept clear of the insets [applyInsets] gives. */
    private fun appRoot(page: WebView): View {
        val factory = createMenuFactory()
        (factory as? MenuFactory)?.fragment = this
        menuFactory = factory
        val root = FrameLayout(page.context)
        root.addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val button = ImageView(page.context).apply {
            id = R.id.browser_menu_button
            setImageResource(R.drawable.vk_icon_more_horizontal_outline_56)
            contentDescription = getString(R.string.menu_content_description)
            factory.tintColor()?.let { setColorFilter(it) }
            setOnClickListener { showMenu() }
        }
        root.addView(button, FrameLayout.LayoutParams(Screen.dp(40), Screen.dp(40), android.view.Gravity.TOP or android.view.Gravity.END))
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val clear = applyInsets(Rect(bars.left, bars.top, bars.right, bars.bottom))
            (page.layoutParams as FrameLayout.LayoutParams).setMargins(clear.left, clear.top, clear.right, clear.bottom)
            page.requestLayout()
            insets
        }
        return root
    }

    /** Opens the screen's menu in a bottom sheet, which an action picked closes. */
    fun showMenu() {
        val menuView = menuFactory?.createMenuView() ?: return
        val dialog = BottomSheetDialog(requireContext())
        menuView.onPicked = { dialog.dismiss() }
        dialog.setContentView(menuView)
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        if (browserPresenter != null) {
            refreshNavState()
        }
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
        browserPresenter?.dispose()
        browserPresenter = null
        browser?.dispose()
        browser = null
        menuFactory = null
        viewReady = false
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

        /** Leads the mini app the screen shows. */
        open fun createRouter(target: VkUiFragment, data: RouterData): routing.Router = VkBrowserRouter(target, data)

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

    /** The menu of a mini app's screen: reload its page, or close it. */
    open class MenuFactory : VkBrowserMenuFactory() {
        internal var fragment: VkUiFragment? = null

        override fun createMenuView(): BrowserMenuView? {
            val screen = fragment ?: return null
            val context = screen.context ?: return null
            return BrowserMenuView(context).apply {
                addItem(R.string.browser_menu_reload) { screen.reloadBrowser() }
                addItem(R.string.close) { screen.close() }
            }
        }
    }

    /**
     * Opens a mini app on a web screen of the given class: the screen loads [app] and then
     * [viewUrl], or the app's own page when it is empty. [ref] tells where it was opened from.
     */
    open class AppFragmentBuilder(
        app: ApiApplication,
        viewUrl: String,
        ref: String?,
        trackId: String?,
        fragmentClass: Class<out FragmentImpl>,
        originalUrl: String?,
        clearTop: Boolean,
        groupId: Long?,
        dialogId: Long?,
        requestKey: String?,
        sourceTag: String?,
        performanceState: BrowserPerfState?
    ) : Navigator(fragmentClass) {
        init {
            args.putLong(KEY_APP_ID, app.id)
            args.putString(KEY_VIEW_URL, viewUrl)
            args.putString(KEY_REF, ref)
            args.putString(KEY_ORIGINAL_URL, originalUrl)
            args.putString(KEY_REQUEST_KEY, requestKey)
            args.putString(KEY_SOURCE_TAG, sourceTag)
            groupId?.let { args.putLong(KEY_GROUP_ID, it) }
            dialogId?.let { args.putLong(KEY_DIALOG_ID, it) }
            performanceState?.let { args.putLong(KEY_PERF_START, it.launchStartMs) }
            trackId?.let { setTrackId(it) }
            setClearTop(clearTop)
        }
    }

    companion object {
        const val KEY_VIEW_URL = "key_view_url"
        const val KEY_REF = "key_ref"
        const val KEY_ORIGINAL_URL = "key_original_url"
        const val KEY_REQUEST_KEY = "key_request_key"
        const val KEY_SOURCE_TAG = "key_source_tag"
        const val KEY_GROUP_ID = "key_group_id"
        const val KEY_DIALOG_ID = "key_dialog_id"
        const val KEY_PERF_START = "key_perf_start"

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
