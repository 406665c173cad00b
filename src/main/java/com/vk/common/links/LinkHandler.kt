package com.vk.common.links

import android.content.Context

/** Opens a link that a banner or a button of the app carries. */
object LinkHandler {
    @JvmStatic
    fun open(context: Context, link: String) {
        LinkProcessor.open(context, link)
    }
}
