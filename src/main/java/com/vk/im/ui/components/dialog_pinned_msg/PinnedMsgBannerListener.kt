package com.vk.im.ui.components.dialog_pinned_msg

import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.messages.PinnedMsg

/**
 * What the pinned message banner tells its controller when the dialog's pinned message changes.
 */
interface PinnedMsgBannerListener {
    fun hidePinned()
    fun updatePinned(pinnedMsg: PinnedMsg?, pinnedMsgIsVisibleNow: Boolean)
    fun updatePinnedState(needAnimate: Boolean, oldPinnedMsg: PinnedMsg?, oldPinnedMsgIsVisibleNow: Boolean, newPinnedMsg: PinnedMsg?, newPinnedMsgIsVisibleNow: Boolean)
    fun setPinnedVisible(needAnimate: Boolean)
    fun updatePinnedInfo(pinnedMsg: PinnedMsg, profilesInfo: ProfilesInfo)
}
