/*
 * Opens the support mini app and supplies it with credentials. HelpFragmentBuilder composes the
 * support URL and stores the optional token and secret in the arguments. createBinder passes this
 * fragment to HelpFragmentFactory, whose delegate builds a HelpPresenterHolder bridge that reads
 * accessToken and secret from the fragment whenever auth data is requested. Resume and pause
 * report the support section as opened and closed for usage timing.
 */
package com.vk.webapp.fragments

import account.AccountBridge
import android.net.Uri
import auth.AuthData
import bridges.VkUiBridge
import bridges.VkUiBridgeDelegate
import bridgefactory.BaseBridgeProvider
import com.vk.core.fragments.FragmentImpl
import com.vk.stats.AppUseTime
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import bridge.BridgeProvider
import ids.UserIdMapper
import jsbridge.JsBridge
import browser.BrowserContract
import routing.FragmentHolder
import superapp.SuperappBridges
import extensions.UriBuilderHelper
import vkui.VkUiData
import vkui.VkUiDelegate

class HelpFragmentLegacy : VkUiFragment() {

    /**
     * Paired with onResume, so each visible period of the screen is reported as one open and one
     * close of the support section.
     */
    override fun onPause() {
        super.onPause()
        AppUseTime.onSectionClosed(AppUseTime.Section.support, this)
    }

    override fun onResume() {
        super.onResume()
        AppUseTime.onSectionOpened(AppUseTime.Section.support, this)
    }

    override fun createBinder(): VkUiFragment.ArgumentBinder = HelpFragmentFactory(this)

    val accessToken: String
        get() {
            // A missing, empty or whitespace-only argument falls back to the current account's
            // token; the secret getter below follows the same rule.
            val accessToken = arguments?.getString("accessToken")
            return if (accessToken.isNullOrBlank()) {
                AccountBridge.get().getAccessToken()
            } else {
                accessToken
            }
        }

    val secret: String
        get() {
            val secret = arguments?.getString("secret")
            return if (secret.isNullOrBlank()) {
                AccountBridge.get().getSecret()
            } else {
                secret
            }
        }

    class HelpFragmentFactory(private val helpFragment: HelpFragmentLegacy) : VkUiFragment.ArgumentBinder() {

        override fun createArgsHolder(
            target: VkUiFragment,
            data: VkUiData
        ): VkUiDelegate = createContent(target, data)

        fun createContent(fragment: VkUiFragment, data: VkUiData): VkUiDelegate =
            object : VkUiDelegate(fragment, data) {
                override val bridgeLazy: BridgeProvider =
                    object : BaseBridgeProvider() {
                        // The bridge is built on the fragment captured by the factory, so it reads
                        // that fragment's credentials, while presenter() comes from the enclosing
                        // delegate.
                        override fun createBridge(): JsBridge =
                            helpFragment.HelpPresenterHolder(presenter(), helpFragment)
                    }
            }
    }

    inner class HelpPresenterHolder(
        presenter: BrowserContract.Presenter?,
        fragment: VkUiFragment
    ) : VkUiBridge(
        presenter!!, VkUiBridgeDelegate(
            object : FragmentHolder {
                override fun getFragment(): FragmentImpl = fragment

                /**
                 * A reload request from the web page reloads the hosting fragment's browser.
                 */
                override fun requestReload() = Unit.also {
                    reload()
                }

                fun reload() {
                    fragment.reloadBrowser()
                }
            },
            SuperappBridges.uiBridge()
        )
    ) {
        // Starts as the constructor's presenter and is replaced by setPresenter, so getPresenter
        // returns whichever was set last.
        var currentPresenter = presenter

        override fun getAuthData(): AuthData =
            AuthData(accessToken, UserIdMapper.toUserId(AccountBridge.get().getUserId()), secret)

        override fun getPresenter(): BrowserContract.Presenter? = currentPresenter

        override fun setPresenter(presenter: BrowserContract.Presenter?) {
            currentPresenter = presenter
        }
    }

    class HelpFragmentBuilder(accessToken: String?, secret: String?, uriFrom: String?) :
        VkUiFragment.FragmentBuilder(
            buildSupportUrl(uriFrom),
            InternalMiniAppIds.APP_ID_SUPPORT.id,
            HelpFragmentLegacy::class.java
        ) {
        init {
            args.putString("accessToken", accessToken)
            args.putString("secret", secret)
            // Only a non-null token marks the token as provided; a null token leaves the flag
            // untouched.
            if (accessToken != null) {
                setTokenProvided(true)
            }
        }
    }

    companion object HelpUrls {

        fun buildSupportUrl(uriFrom: String?): String {
            val builder = Uri.Builder()
            builder.scheme("https")
            builder.authority(VkUiFragment.vkUiHost())
            builder.appendPath("support")
            UriBuilderHelper.appendDefaultParams(builder)

            // Carry over the query parameters of the source link, except the language
            if (!uriFrom.isNullOrBlank()) {
                val from = Uri.parse(uriFrom)
                // queryParameterNames lists each name once and getQueryParameter returns its first
                // value, so a repeated name is copied once; for a source query lang=en&topic=5
                // only topic=5 is appended after the default parameters.
                for (name in from.queryParameterNames) {
                    if (name != "lang") {
                        builder.appendQueryParameter(name, from.getQueryParameter(name))
                    }
                }
            }

            return builder.build().toString()
        }
    }
}
