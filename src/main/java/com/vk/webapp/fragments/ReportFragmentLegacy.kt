/*
 * Shows a report page in the VK UI fragment and reacts when the page asks to close. The binder
 * creates a ReportPage delegate whose bridge is an inner ReportJsBridge of this fragment, which
 * lets the bridge read the fragment's arguments. When the page closes with status "success", the
 * bridge does two things before closing: it posts the ads item, if there is one, to the newsfeed
 * event bus, and it posts a bundle copied from the report arguments to EventCenter.
 */
package com.vk.webapp.fragments

import android.os.Bundle
import android.os.Parcelable
import android.webkit.JavascriptInterface
import bridge.BridgeProvider
import bridgefactory.BaseBridgeProvider
import browser.BrowserContract
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.webapp.VkUiFragment
import events.EventCenter
import extensions.lazyUnsafe
import jsbridge.JsBridge
import com.vk.navigation.NavigatorKeys
import newsfeed.NewsfeedModule
import org.json.JSONObject
import vkui.VkUiData
import vkui.VkUiDelegate

class ReportFragmentLegacy : VkUiFragment() {
    /**
     * Read from arguments on every access; it is null when there are no arguments or no
     * "ads_item".
     */
    val adsItem: NewsEntry?
        get() = arguments?.getParcelable("ads_item")


    class LegacyReportSpec : ReportFragment.Builder(ReportFragmentLegacy::class.java)

    override fun createBinder(): VkUiFragment.ArgumentBinder {
        return ReportPageFactory(this)
    }

    class ReportPageFactory(val reportFragment: ReportFragmentLegacy) : VkUiFragment.ArgumentBinder() {
        override fun createArgsHolder(target: VkUiFragment, data: VkUiData): VkUiDelegate {
            return createPage(target, data)
        }

        fun createPage(fragment: VkUiFragment, data: VkUiData): VkUiDelegate {
            return ReportPage(fragment, data, this)
        }

        private class ReportPage(fragment: VkUiFragment, data: VkUiData, private val factory: ReportPageFactory) : VkUiDelegate(fragment, data) {
            /**
             * Built on first use. The bridge gets the delegate's presenter() as its callback and
             * belongs to the fragment held by the factory.
             */
            override val bridgeLazy: BridgeProvider by lazyUnsafe {
                object : BaseBridgeProvider() {
                    override fun createBridge(): JsBridge {
                        return factory.reportFragment.ReportJsBridge(presenter())
                    }
                }
            }
        }
    }

    inner class ReportJsBridge(override var callback: BrowserContract.Callback?) : JsBridge(callback) {
        @JavascriptInterface
        override fun VKWebAppClose(data: String) {
            // Any failure while parsing the JSON or posting the events is swallowed, so the base
            // close below still runs.
            try {
                val jsonObject = JSONObject(data)

                // An empty object closes at once and returns, so the base close runs exactly once
                // on every path.
                if (jsonObject.length() == 0) {
                    super.VKWebAppClose(data)
                    return
                }

                // A missing status reads as an empty string, so only an explicit "success" posts
                // events.
                if (jsonObject.optString("status") == "success") {
                    if (adsItem != null) {
                        val eventSystem = NewsfeedModule.eventBus()
                        eventSystem.post(100, adsItem)
                    }

                    // The type is always put, possibly as null. The other keys are copied only
                    // when present, and a present user or owner key holding null becomes
                    // UserId.DEFAULT.
                    val bundle = Bundle().apply {
                        putString(NavigatorKeys.TYPE, arguments?.getString(NavigatorKeys.TYPE))

                        if (arguments?.containsKey(NavigatorKeys.USER_ID) == true) {
                            putParcelable(NavigatorKeys.USER_ID, arguments?.getParcelable<UserId>(NavigatorKeys.USER_ID) ?: UserId.DEFAULT)
                        }

                        if (arguments?.containsKey(NavigatorKeys.ITEM_ID) == true) {
                            putLong(NavigatorKeys.ITEM_ID, arguments?.getLong(NavigatorKeys.ITEM_ID) ?: 0L)
                        }

                        if (arguments?.containsKey(NavigatorKeys.OWNER_ID) == true) {
                            putParcelable(NavigatorKeys.OWNER_ID, arguments?.getParcelable<Parcelable>(NavigatorKeys.OWNER_ID) ?: UserId.DEFAULT)
                        }
                    }

                    EventCenter.getInstance().post(9, bundle)
                }
            } catch (ignored: Throwable) {
            }

            super.VKWebAppClose(data)
        }
    }
}
