/*
 * Configures a call-options popup that offers an audio call and a video call, each bound to a
 * CallOption value that the chooser hands back.
 */
package com.vk.im.ui.components.chat_profile;

import com.vk.im.ui.components.viewcontrollers.popup.Popup;

import com.vk.im.R;
import java.util.Arrays;
import xsna.PopupAction;

public final class CallOptionsDialogChooser extends Popup.ActionsChooser<CallOptionsDialogChooser.CallOption> {

    public enum CallOption {
        VIDEO, AUDIO;

        public static final CallOption[] all() {
            return new CallOption[]{VIDEO, AUDIO};
        }
    }

    public CallOptionsDialogChooser() {
        // Lists audio first, even though the enum declares VIDEO first; the list order, not the
        // enum order, sets the order of the rows.
        super(Popup.ChooserKind.CallOptions.INSTANCE, Arrays.asList(new PopupAction<>(R.string.call_audio, CallOption.AUDIO), new PopupAction<>(R.string.call_video, CallOption.VIDEO)));
    }
}
