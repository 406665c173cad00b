package shared

import android.content.Context
import com.vk.im.R
import com.vk.im.ui.components.viewcontrollers.popup.Popup

/** A question under [title] given as is, answered yes or cancel. */
class TitledConfirmPopup(context: Context, private val text: CharSequence) :
    Popup.Config(0, 0, R.string.vkim_chat_profile_yes, R.string.cancel) {
    override fun titleText(context: Context): CharSequence = text
}

/** [title] given as is, with a button to go on. */
class TitledPromptPopup(context: Context, private val text: CharSequence) :
    Popup.Config(0, R.string.vkim_chat_profile_confirm_message, R.string.vkim_chat_profile_continue, R.string.cancel) {
    override fun titleText(context: Context): CharSequence = text
}

/** A warning under [title] given as is; its one button closes it. */
class TitledWarningPopup(context: Context, private val text: CharSequence) :
    Popup.Config(0, R.string.vkim_chat_profile_warning_message, R.string.vkim_chat_profile_ok, 0) {
    override fun titleText(context: Context): CharSequence = text
}

/** A notice of [title] given as is; its one button closes it. */
class TitledNoticePopup(context: Context, private val text: CharSequence) :
    Popup.Config(0, 0, R.string.vkim_chat_profile_ok, 0) {
    override fun titleText(context: Context): CharSequence = text
}
