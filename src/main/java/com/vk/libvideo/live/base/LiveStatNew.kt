package com.vk.libvideo.live.base

import com.syvitix.android.data.Analytics

/** The statistics events of a live broadcast screen. */
class LiveStatNew {

    enum class UserType { viewer, streamer }

    private var userType = UserType.viewer
    private var id: String? = null

    fun setUserType(type: UserType) {
        userType = type
    }

    fun setId(id: String?) {
        this.id = id
    }

    /** The viewer watched the broadcast. */
    fun trackView() {
        Analytics.newEvent("live_view").put("id", id).put("user_type", userType.name).send()
    }

    /** The viewer closed the broadcast. */
    fun trackClose() {
        Analytics.newEvent("live_close").put("id", id).put("user_type", userType.name).send()
    }

    /** An action link was shown to the viewer. */
    fun logActionLinkShow(type: String?, link: String?) {
        Analytics.newEvent("live_action_link_show")
            .put("type", type)
            .put("link", link)
            .send()
    }
}
