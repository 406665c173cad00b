package com.vk.im.ui.components.chat_profile;

import com.vk.im.ui.components.viewcontrollers.popup.Popup;

import xsna.ImStrings;
import xsna.ListFactory;
import xsna.PopupAction;

public final class CallOptionsDialogChooser extends Popup.ActionsChooser<CallOptionsDialogChooser.CallOption> {

    public enum CallOption {
        VIDEO, AUDIO;

        public static final CallOption[] all() {
            return new CallOption[]{VIDEO, AUDIO};
        }
    }

    public CallOptionsDialogChooser() {
        // Audio is offered before video, which is the reverse of the enum's declaration order.
        // Each action carries its CallOption value, and the chooser kind is CallOptions.
        super(null, 0, null, null, null, 0, 0, ListFactory.listOf(new PopupAction[]{new PopupAction<>(null, ImStrings.callAudio, null, null, 0, CallOption.AUDIO, false, null, 221, null), new PopupAction<>(null, ImStrings.callVideo, null, null, 0, CallOption.VIDEO, false, null, 221, null)}), null, kotlin.collections.c.k1(CallOption.values()), Popup.ChooserKind.CallOptions.INSTANCE, 383, null);
    }
}
