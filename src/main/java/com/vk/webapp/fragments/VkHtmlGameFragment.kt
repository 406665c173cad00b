/*
 * Hosts an HTML game in a full-screen web fragment, handling bridge callbacks, system insets,
 * screen orientation and page audio around browserView. Lifecycle hooks drive the page: onStart
 * unmutes and registers the fragment as a bridge listener, onStop mutes and unregisters it, and
 * onViewReady injects the GameScripts, tells the presenter it is ready and records a launch event.
 * Most GameCallbacks and RequestBoxHost methods just forward to browserView. An orientation
 * requested by the game is stored and applied only on the next navigation checked by
 * handleUrlNavigation, which also sends untrusted external links to an outside opener.
 */
package com.vk.webapp.fragments

import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.vk.im.R

import xsna.resolveColor
import androidx.core.view.updatePadding
import com.vk.core.ui.themes.NavigationBarStyle
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.common.id.UserId
import com.vk.games.fragments.catalog.GamesFragment
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.ui.menu.VkBrowserMenuFactory
import com.vk.superapp.core.perf.BrowserPerfState
import com.vk.webapp.VkUiFragment
import com.syvitix.android.FragmentWrapperActivity

import scripts.GameScripts

import shared.AppBridges

import java.util.Locale

import gamesbridge.GameCallbacks
import gamesbridge.RequestBoxHost

import webbridge.BrowserBridge

import htmlgame.HtmlGameView

import com.vk.core.util.AppContextHolder
import utils.FoldableState

import xsna.ApiApplicationMapper as AppMapper
import gamestats.GameEvents
import links.LinkResolver
import links.Links
import shared.VkHosts
import intents.IntentUtils
import ui.SystemBars
import tracking.GameSessionTracker
import menu.BrowserMenuView
import routing.HtmlGameRouter
import routing.Router
import routing.RouterData

class VkHtmlGameFragment : VkUiFragment(),
    HtmlGameView,
    GameCallbacks,
    RequestBoxHost,
    BrowserBridge.Listener {

    /**
     * Passes tag twice and fixed null or false values to the parent builder, and adds the
     * KEY_TABLET flag when Screen reports a tablet for the application context.
     */
    class ArgsBuilder(
        app: ApiApplication,
        viewUrl: String,
        source: String?,
        tag: String?,
        id: Long?,
        performanceState: BrowserPerfState?
    ) : VkUiFragment.AppFragmentBuilder(
        app,
        viewUrl,
        source,
        tag,
        VkHtmlGameFragment::class.java,
        null,
        false,
        null,
        id,
        null,
        tag,
        performanceState
    ) {
        init {
            if (Screen.isTablet(AppContextHolder.context)) {
                this.args.putBoolean(FragmentWrapperActivity.KEY_TABLET, true)
            }
        }
    }

    /**
     * createRouter ignores its target argument and always builds an HtmlGameRouter around the
     * fragment given to this binder.
     */
    class RouterFactory(val fragment: VkHtmlGameFragment) : VkUiFragment.ArgumentBinder() {
        override fun createRouter(target: VkUiFragment, data: RouterData): Router {
            return HtmlGameRouter(fragment, data)
        }
    }

    /**
     * Tints menu icons with the menu_icon_tint theme attribute and paints the menu content with
     * sheet_background; with no context attached, tintColor returns null.
     */
    inner class ThemedMenuFactory : VkUiFragment.MenuFactory() {
        override fun tintColor(): Int? {
            return this@VkHtmlGameFragment.context?.let { it.resolveColor(R.attr.menu_icon_tint) }
        }

        override fun createMenuView(): BrowserMenuView? {
            return super.createMenuView()?.apply {
                val bottomSheetColor = context?.let { it.resolveColor(R.attr.sheet_background) }
                // The labelled return leaves the apply block, so no background is set when the
                // color could not be resolved.
                findViewById<View>(R.id.menu_content)?.setBackgroundColor(bottomSheetColor ?: return@apply)
            }
        }
    }

    /**
     * Set by requestOrientation and consumed once by runPendingAction; a newer request replaces
     * one that has not run yet.
     */
    private var pendingOrientationAction: (() -> Unit)? = null

    /**
     * Avoids calling close() again while a close is already in progress.
     */
    override fun requestClose() {
        if (!this.isClosing) {
            close()
        }
    }

    /**
     * True only for portrait on a large screen; it turns off immersive mode and makes applyInsets
     * keep the top inset.
     */
    private val isPortraitLargeScreen: Boolean
        inline get() = currentConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT && isLargeScreen

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * Both this and currentConfiguration call requireActivity, so reading them while detached
     * throws IllegalStateException.
     */
    private val isLargeScreen: Boolean
        inline get() = Screen.isWideScreen(requireActivity()) || FoldableState.isUnfolded()

    private inline val currentConfiguration: Configuration
        get() = requireActivity().getResources().getConfiguration()

    private fun updateLayout(configuration: Configuration = this.currentConfiguration) {
        if (!isFullScreen()) {
            refreshNavState()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        activity?.let { SystemBars.setNavigationBarStyle(it.window, NavigationBarStyle.DARK) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout(newConfig)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        updateLayout()
    }

    override fun isImmersive(): Boolean {
        return !isPortraitLargeScreen
    }

    override fun onStart() {
        super.onStart()
        unmuteAudio()
        browserView.addListener(this)
    }

    /**
     * The page's muteAudio and unmuteAudio run only if the page defines them; otherwise the
     * scripts just log to the console.
     */
    override fun onStop() {
        super.onStop()
        muteAudio()
        browserView.removeListener(this)
    }

    override fun createBinder(): VkUiFragment.ArgumentBinder {
        return RouterFactory(this)
    }

    /**
     * When the fragment was opened with key_ref "home_screen", closing also starts the games
     * catalog.
     */
    override fun publishCloseEvent() {
        super.publishCloseEvent()
        GameSessionTracker.onClose()
        if (isHomeScreen) {
            openGamesCatalog()
        }
    }

    /**
     * The launch event is sent only when a context is attached and the presenter has an app.
     */
    override fun onViewReady() {
        super.onViewReady()
        executeScripts()
        unmuteAudio()
        getPresenter2().onReady()
        context?.let { context ->
            getPresenter2().appOrNull()
                ?.let { AppMapper.toApiApplication(it) }
                ?.let { GameEvents.onLaunch(context, it) }
        }
    }

    /**
     * Left and right insets are always zeroed. With bottomThreshold 300 px (100 dp at density 3),
     * a bottom of 350 becomes view padding and the rect bottom is 0; a bottom of 120 gives padding
     * 0 and, because isFullScreen returns true, a rect bottom of 0 too.
     */
    override fun applyInsets(rect: Rect): Rect {
        val bottom = rect.bottom
        // A bottom inset this large is applied as view padding instead of a window inset
        val hasLargeBottomInset = bottom > bottomThreshold
        val portraitLargeScreen = if (hasLargeBottomInset) bottom else 0
        val portraitTopMargin = if (isPortraitLargeScreen) rect.top else 0
        val bottomInset = if (!isFullScreen() && !hasLargeBottomInset) rect.bottom else 0
        view?.updatePadding(bottom = portraitLargeScreen)
        rect.set(0, portraitTopMargin, 0, bottomInset)
        return super.applyInsets(rect)
    }

    /**
     * The orientation is not applied here: a request of 1 is stored and later sets
     * requestedOrientation to 0 (landscape) on the next handled navigation.
     */
    override fun requestOrientation(screenOrientation: Int) {
        pendingOrientationAction = {
            activity?.requestedOrientation = toOrientation(screenOrientation)
        }
    }

    override fun preferredScreenOrientation(): Int {
        return resolveOrientation()
    }

    /**
     * Throws ClassCastException if the presenter is not an HtmlGameView.Presenter.
     */
    private fun getPresenter2(): HtmlGameView.Presenter {
        return presenter as HtmlGameView.Presenter
    }

    /**
     * These callbacks forward to browserView; onAppInstalled also records an install event when a
     * context is attached.
     */
    override fun onCancelled() {
        browserView.onCancelled()
    }

    override fun onAppResult(app: WebApiApplication, value: Int, mode: Int) {
        browserView.onAppResult(app, value, mode)
    }

    override fun onAppAdded(app: WebApiApplication) {
        browserView.onAppAdded(app)
    }

    override fun onToggle(enabled: Boolean) {
        browserView.onToggle(enabled)
    }

    override fun onAppInstalled(app: WebApiApplication) {
        browserView.onAppInstalled(app)
        context?.let { context ->
            GameEvents.onInstall(context, AppMapper.toApiApplication(app))
        }
    }

    override fun showRequestBox(uid: UserId, message: String, requestKey: String) {
        browserView.showRequestBox(uid, message, requestKey)
    }

    /**
     * Returns true only when the URL went to the external opener; false lets the web view load it.
     * The current URL or an active redirect returns false with no other effect.
     */
    override fun handleUrlNavigation(url: String): Boolean {
        if (url == browserView.controller().currentUrl() || presenter.isRedirect()) return false

        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false

        // A URI without a host counts as untrusted.
        val isHost = uri.host?.let { h ->
            VkHosts.trusted().matches(h.lowercase(Locale.getDefault()))
        } ?: false

        // Read before setInternalNavigation overwrites it, so the decision uses the flag from the
        // previous navigation.
        val isFromPaymentProcess = getPresenter2().isInternalNavigation()
        runPendingAction()
        getPresenter2().setInternalNavigation(isHost)
        val redirectUri = Uri.parse(LinkResolver.resolve(uri.toString()))
        // Trace: after a trusted page the flag is true, so an untrusted external link still loads
        // in the view, and the flag then becomes false. The original URL, not the resolved one, is
        // opened, and true is returned even with no context.
        return if (!isHost && !isFromPaymentProcess && Links.isExternal(redirectUri)) {
            context?.let { context ->
                AppBridges.get().linkOpener().open(context, url)
            }
            true
        } else false
    }

    override fun createMenuFactory(): VkBrowserMenuFactory {
        return ThemedMenuFactory()
    }

    /**
     * Read once from the arguments on first access.
     */
    private val isHomeScreen: Boolean by lazy {
        arguments?.getString("key_ref") == "home_screen"
    }

    private fun muteAudio() {
        this.browserView.controller().evaluateJs(muteAudioScript)
    }

    private fun unmuteAudio() {
        this.browserView.controller().evaluateJs(unmuteAudioScript)
    }

    /**
     * Clearing after the call makes each stored request run at most once.
     */
    private fun runPendingAction() {
        pendingOrientationAction?.invoke()
        pendingOrientationAction = null
    }

    /**
     * Fullscreen or non-vertical apps use their own orientation value; a vertical, non-fullscreen
     * app gets toOrientation(2), which is 1 (portrait).
     */
    private fun resolveOrientation(): Int {
        val activity = presenter.requireApp()
        return if (activity.isFullscreen() || !activity.isVertical()) {
            toOrientation(activity.screenOrientation())
        } else {
            toOrientation(2)
        }
    }

    /**
     * Each script is evaluated in the order GameScripts.all returns them.
     */
    private fun executeScripts() {
        GameScripts.all().map {
            this.browserView.controller().evaluateJs(it)
        }
    }

    /**
     * Does nothing without an attached context.
     */
    private fun openGamesCatalog() {
        val navigator = GamesFragment.Builder()
        context?.let { context ->
            context.startActivity(
                IntentUtils.wrap(
                    navigator.intent(context),
                    context
                )
            )
        }
    }

    companion object {
        /**
         * Bottom insets above 100 dp count as large in applyInsets.
         */
        private val bottomThreshold = Screen.dp(100)

        private val muteAudioScript = "if (typeof(muteAudio) === typeof(Function)) {\n" +
                "    muteAudio();\n" +
                "} else {\n" +
                "    console.log(\"muteAudio isn't defined\");\n" +
                "}"

        private val unmuteAudioScript = "if (typeof(unmuteAudio) === typeof(Function)) {\n" +
                "    unmuteAudio();\n" +
                "} else {\n" +
                "    console.log(\"unmuteAudio isn't defined\");\n" +
                "}"

        // Maps the app's orientation (1 = horizontal, 2 = vertical) to an activity orientation value
        private fun toOrientation(orientation: Int): Int {
            // 0 and 1 are the Android landscape and portrait values; any other input gives -1, the
            // unspecified orientation.
            return when (orientation) {
                1 -> 0
                2 -> 1
                else -> -1
            }
        }
    }
}
