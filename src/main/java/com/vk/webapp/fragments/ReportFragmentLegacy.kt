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
import navigation.FragmentArgKeys
import newsfeed.NewsfeedModule
import org.json.JSONObject
import vkui.VkUiData
import vkui.VkUiDelegate

class ReportFragmentLegacy : VkUiFragment() {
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
            override val bridgeLazy: BridgeProvider by lazyUnsafe {
                object : BaseBridgeProvider() {
                    override fun createBridge(): JsBridge {
                        return com.vk.webapp.fragments.ReportJsBridge(presenter())
                    }
                }
            }
        }
    }

    inner class ReportJsBridge(override var callback: BrowserContract.Callback?) : JsBridge(callback) {
        @JavascriptInterface
        override fun VKWebAppClose(data: String) {
            try {
                val jsonObject = JSONObject(data)

                if (jsonObject.length() == 0) {
                    super.VKWebAppClose(data)
                    return
                }

                if (jsonObject.optString("status") == "success") {
                    if (adsItem != null) {
                        val eventSystem = NewsfeedModule.eventBus()
                        eventSystem.post(100, adsItem)
                    }

                    val bundle = Bundle().apply {
                        putString(FragmentArgKeys.TYPE, arguments?.getString(FragmentArgKeys.TYPE))

                        if (arguments?.containsKey(FragmentArgKeys.USER_ID) == true) {
                            putParcelable(FragmentArgKeys.USER_ID, arguments?.getParcelable<UserId>(FragmentArgKeys.USER_ID) ?: UserId.DEFAULT)
                        }

                        if (arguments?.containsKey(FragmentArgKeys.ITEM_ID) == true) {
                            putLong(FragmentArgKeys.ITEM_ID, arguments?.getLong(FragmentArgKeys.ITEM_ID) ?: 0L)
                        }

                        if (arguments?.containsKey(FragmentArgKeys.OWNER_ID) == true) {
                            putParcelable(FragmentArgKeys.OWNER_ID, arguments?.getParcelable<Parcelable>(FragmentArgKeys.OWNER_ID) ?: UserId.DEFAULT)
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
