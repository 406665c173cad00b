package com.vk.superapp.bridges

import android.content.Context
import com.vk.common.links.LinkProcessor

/** Opens the links that mini app screens show. */
interface SuperappLinksBridge {
    fun openUrl(context: Context, url: String)

    /** Opens the link through the app's own link handling. */
    class Default : SuperappLinksBridge {
        override fun openUrl(context: Context, url: String) {
            LinkProcessor.open(context, url)
        }
    }
}
