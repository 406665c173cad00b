/*
 * Shows the blocked-account VK UI screen and routes the links it opens. BannedArgs puts the access
 * token, secret and logged-in flag into the argument bundle and points the URL at the blocked
 * path. The fragment reads these values lazily and feeds them into the auth data and the help
 * screen. Links go to a web view, the restore screen or the support screen, and a successful
 * restore closes this screen with its result. The binder swaps in BannedView bound to this
 * fragment, and a back press the page does not consume logs out an authorized session.
 */
package com.vk.webapp.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.vk.bridges.AuthBridgeProvider
import blocked.BannedView
import bridges.VkUiBridge
import bridges.VkUiBridgeDelegate
import browser.BrowserContract
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.webapp.VkUiFragment
import com.syvitix.android.fragments.WebViewFragment
import auth.AuthData
import extensions.UriBuilderHelper
import java.util.concurrent.TimeUnit
import links.LinkUtils
import markers.NoNavigationBar
import restore.RestoreResult
import common.Router
import screens.StandaloneScreen
import superapp.SuperappBridges
import views.VkUiView
import vkui.VkUiData
import vkui.VkUiScreenFactory

class BannedFragmentLegacy : VkUiFragment(), StandaloneScreen, NoNavigationBar {

    /**
     * Read on first use, after the arguments are set. A missing accessToken makes the !! throw, a
     * missing secret becomes an empty string, and a missing flag reads as false.
     */
    private val accessTokenLazy = lazy { arguments!!.getString("accessToken")!! }
    private val secretLazy = lazy { arguments!!.getString("secret").orEmpty() }
    private val userWasLoggedInLazy = lazy { arguments!!.getBoolean("userWasLoggedIn") }

    private val accessToken: String
        get() = accessTokenLazy.value

    private val secret: String
        get() = secretLazy.value

    private val isUserWasLoggedIn: Boolean
        get() = userWasLoggedInLazy.value

    override fun deliverBundleLater(bundle: Bundle?) {
        // Bundles are passed on only for a user who was logged in before. Otherwise they are
        // dropped, and so is the null that onBackPressed delivers.
        if (isUserWasLoggedIn) {
            super.deliverBundleLater(bundle)
        }
    }

    override fun handleUrlNavigation(url: String): Boolean {
        // Branches are tried in order, so a link that LinkUtils sends to the web view never
        // reaches the path checks. Each handled branch returns true even when context is null and
        // nothing opens.
        return when {
            LinkUtils.shouldOpenInWebView(Uri.parse(url)) -> {
                context?.run {
                    WebViewFragment.Builder(url)
                        .inAppMode()
                        .setClearTop(true)
                        .setNewTask(true)
                        .setNoAnimation(true)
                        .open(this)
                }
                true
            }

            // An exact path match is needed: /restore/ or /restore/x falls through to the base
            // handler.
            Uri.parse(url).path == PATH_RESTORE -> {
                context?.run {
                    val intent = RestoreFragment.builder(url)
                        .setClearTop(true)
                        .setNewTask(true)
                        .setNoAnimation(true)
                        .createIntent(this)
                    // Started for a result so that onActivityResult can close this screen once the
                    // unblock succeeds.
                    startActivityForResult(intent, REQUEST_CODE_PROFILE_UNBLOCK)
                }
                true
            }

            Uri.parse(url).path == PATH_SUPPORT -> {
                context?.run {
                    // The support screen gets this screen's own token and secret, not the ones
                    // from the current session.
                    HelpFragmentLegacy.HelpFragmentBuilder(accessToken, secret, url).open(this)
                }
                true
            }

            else -> super.handleUrlNavigation(url)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PROFILE_UNBLOCK) {
            // A cancelled result, or one that RestoreResult cannot parse, is ignored and the
            // screen stays open. Other request codes go to the base class.
            if (resultCode == Activity.RESULT_OK && RestoreResult.parse(data) != null) {
                finishWithResult(resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed(): Boolean {
        // The page gets the back press first; logout runs only when it is not consumed.
        return if (super.onBackPressed()) {
            true
        } else {
            if (AuthBridgeProvider.get().isAuthorized()) {
                AuthBridgeProvider.get().logout("banned", true)
            }
            // Sends a null bundle before false lets the screen close.
            deliverBundleLater(null)
            false
        }
    }

    override fun createBinder(): VkUiFragment.ArgumentBinder = BannedFactory(this)

    /**
     * Holds the fragment that created it so that createView can bind BannedView to it.
     */
    class BannedFactory(private val fragment: BannedFragmentLegacy) : VkUiFragment.ArgumentBinder() {

        override fun createArgsHolder(target: VkUiFragment, data: VkUiData): VkUiScreenFactory {
            return createScreenFor(target, data)
        }

        private fun createScreenFor(fragment: VkUiFragment, data: VkUiData): VkUiScreenFactory {
            return BannedScreenFactory(fragment, data, this)
        }

        private class BannedScreenFactory(
            fragment: VkUiFragment,
            data: VkUiData,
            private val factory: BannedFactory
        ) : VkUiScreenFactory(fragment, data) {

            override fun createView(
                type: VkUiFragment.Type,
                fragment: VkUiFragment,
                presenter: BrowserContract.Presenter,
                router: Router
            ): VkUiView {
                // Uses the factory's stored fragment and ignores the fragment parameter.
                return BannedView(factory.fragment, presenter)
            }
        }
    }

    /**
     * A null presenter makes the !! throw at construction. Auth data joins this screen's token and
     * secret with the user id from the auth bridge.
     */
    inner class BannedPresenter(presenter: BrowserContract.Presenter?) : VkUiBridge(presenter!!, VkUiBridgeDelegate(fragmentHolder, SuperappBridges.uiBridge())) {

        override fun getAuthData(): AuthData {
            return AuthData(accessToken, AuthBridgeProvider.get().getUserId(), secret)
        }
    }

    companion object {
        private const val REQUEST_CODE_PROFILE_UNBLOCK = 542
        private const val PATH_RESTORE = "/restore"
        private const val PATH_SUPPORT = "/support"
        private val TIMEOUT_UNBLOCK_BUTTON_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(2L)

        /**
         * A null first name still adds the parameter, as first_name with an empty value.
         */
        fun buildUrl(firstName: String?): String {
            return Uri.Builder()
                .scheme("https")
                .authority(VkUiFragment.vkUiHost())
                .appendPath("blocked")
                .let(UriBuilderHelper::appendDefaultParams)
                .appendQueryParameter("first_name", firstName.orEmpty())
                .build()
                .toString()
        }
    }

    class BannedArgs(
        accessToken: String,
        secret: String?,
        firstName: String?,
        userWasLoggedIn: Boolean
    ) : VkUiFragment.FragmentBuilder(
        url = BannedFragmentLegacy.buildUrl(firstName),
        appId = VkUiAppIds.APP_ID_BLOCKED.id,
        fragmentClass = BannedFragmentLegacy::class.java
    ) {
        init {
            args.putString("accessToken", accessToken)
            // A null secret is stored as null and later read back as an empty string.
            args.putString("secret", secret)
            args.putBoolean("userWasLoggedIn", userWasLoggedIn)
        }
    }

}
