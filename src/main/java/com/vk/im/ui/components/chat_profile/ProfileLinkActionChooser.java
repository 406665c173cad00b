package com.vk.im.ui.components.chat_profile;

import com.vk.im.ui.components.viewcontrollers.popup.Popup;

import xsna.ImStrings;
import xsna.ListFactory;
import xsna.PopupAction;

public final class ProfileLinkActionChooser extends Popup.ActionsChooser<ProfileLinkActionChooser.LinkAction> {

    public enum LinkAction {
        COPY, SHARE;

        public static final LinkAction[] all() {
            return new LinkAction[]{COPY, SHARE};
        }
    }

    public ProfileLinkActionChooser() {
        // Copy is listed before share, in the same order as the enum. Each action carries its
        // LinkAction value, and the chooser kind is LinkActions.
        super(null, 0, null, null, null, 0, 0, ListFactory.listOf(new PopupAction[]{new PopupAction<>(null, ImStrings.copyLink, null, null, 0, LinkAction.COPY, false, null, 221, null), new PopupAction<>(null, ImStrings.shareLink, null, null, 0, LinkAction.SHARE, false, null, 221, null)}), null, kotlin.collections.c.k1(LinkAction.values()), Popup.ChooserKind.LinkActions.INSTANCE, 383, null);
    }
}
