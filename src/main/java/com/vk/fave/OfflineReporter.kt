/*
 * Sends statistics events only while the network manager reports being disconnected; when online,
 * both calls do nothing.
 */
package com.vk.fave

import com.vk.core.utils.newtork.NetworkManager
import com.syvitix.android.data.StatisticLoader

object OfflineReporter {
    fun reportOpenFave() {
        val offline: Boolean = NetworkManager.getInstance().state.isDisconnected
        if (offline) {
            StatisticLoader.event("open_offline_fave")
                .commit()
        }
    }

    /**
     * The link type is sent lowercased, so ARTICLE becomes article, together with the raw link.
     */
    fun reportOfflineLink(typeLink: OfflineReporter.OfflineLink, link: String) {
        val offline: Boolean = NetworkManager.getInstance().state.isDisconnected
        if (offline) {
            StatisticLoader.event("open_offline_link")
                .put("type", typeLink.toString().lowercase())
                .put("link", link)
                .commit()
        }
    }

    enum class OfflineLink {
        AMP, ARTICLE
    }
}
