package com.vk.libvideo.live.base

import com.syvitix.android.data.Analytics

/** The statistics events of a live broadcast screen. */
class LiveStatNew {

    /** An action link was shown to the viewer. */
    fun logActionLinkShow(type: String?, link: String?) {
        Analytics.newEvent("live_action_link_show")
            .put("type", type)
            .put("link", link)
            .send()
    }
}
