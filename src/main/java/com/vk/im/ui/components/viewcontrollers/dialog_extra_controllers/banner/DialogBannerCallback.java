package com.vk.im.ui.components.viewcontrollers.dialog_extra_controllers.banner;

import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.messages.PinnedMsg;

/**
 * What the banners above a chat ask of its screen: the user tapped the pinned message, or a
 * message a banner names.
 */
public interface DialogBannerCallback {
    void onPinnedMsgClick(PinnedMsg pinnedMsg, ProfilesInfo profiles);

    void onMsgClick(int messageId);
}
