package shared

import com.vk.im.R
import com.vk.im.ui.components.common.DndPeriodAndSound
import com.vk.im.ui.components.viewcontrollers.popup.Popup
import xsna.PopupAction

/**
 * How long to mute a chat's notifications for; a chat's (not a call's, [call]) can also go on
 * without sound.
 */
class DndPopup(call: Boolean) : Popup.ActionsChooser<DndPeriodAndSound>(
    Popup.ChooserKind.DndPeriods,
    listOfNotNull(
        PopupAction(R.string.vkim_chat_profile_dnd_hour, DndPeriodAndSound(3600, true)),
        PopupAction(R.string.vkim_chat_profile_dnd_8_hours, DndPeriodAndSound(8 * 3600, true)),
        PopupAction(R.string.vkim_chat_profile_dnd_day, DndPeriodAndSound(86400, true)),
        PopupAction(R.string.vkim_chat_profile_dnd_forever, DndPeriodAndSound(-1, true)),
        if (call) null else PopupAction(R.string.vkim_chat_profile_dnd_no_sound, DndPeriodAndSound(0, false))
    )
)
