/*
 * Configures a popup for a profile link that offers copy and share, each bound to a LinkAction
 * value.
 */
package com.vk.im.ui.components.chat_profile;

import com.vk.im.ui.components.viewcontrollers.popup.Popup;

import com.vk.im.R;
import java.util.Arrays;
import xsna.PopupAction;

public final class ProfileLinkActionChooser extends Popup.ActionsChooser<ProfileLinkActionChooser.LinkAction> {

    public enum LinkAction {
        COPY, SHARE;

        public static final LinkAction[] all() {
            return new LinkAction[]{COPY, SHARE};
        }
    }

    public ProfileLinkActionChooser() {
        // Rows appear in this list order, with copy first and share second, each with its string
        // resource.
        super(Popup.ChooserKind.LinkActions.INSTANCE, Arrays.asList(new PopupAction<>(R.string.copy_link, LinkAction.COPY), new PopupAction<>(R.string.share_link, LinkAction.SHARE)));
    }
}
