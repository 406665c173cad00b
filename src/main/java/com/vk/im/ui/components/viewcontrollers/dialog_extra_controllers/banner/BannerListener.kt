package com.vk.im.ui.components.viewcontrollers.dialog_extra_controllers.banner

import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.attaches.AudioAttach
import com.vk.im.engine.models.messages.PinnedMsg

/**
 * What the banners above a chat tell its screen, beside the taps of [DialogBannerCallback].
 */
interface BannerListener : DialogBannerCallback {
    /** The pinned message shown changed; a screen that draws it elsewhere redraws it. */
    fun updatePinnedInfo(pinnedMsg: PinnedMsg?, info: ProfilesInfo?) {}

    /** The user tapped the playing audio message: by default the chat shows that message. */
    fun onAudioAttach(holder: AudioAttach) = onMsgClick(holder.msgId)
}
