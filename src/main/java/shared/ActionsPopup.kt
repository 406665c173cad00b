package shared

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.vk.im.ui.components.viewcontrollers.popup.Popup
import xsna.ChatProfileActionItem
import xsna.PopupAction

/** The chat profile's actions to choose one from: accented ones in [accentColor], the rest in [color]. */
class ActionsPopup(
    private val items: List<ChatProfileActionItem>,
    private val accentColor: Int,
    private val color: Int
) : Popup.ActionsChooser<ChatProfileActionItem>(Popup.ChooserKind.ProfileActions, items.map { PopupAction(0, it) }) {

    override fun titleOf(context: Context, index: Int): CharSequence {
        val item = items[index]
        return SpannableString(item.title).apply {
            setSpan(ForegroundColorSpan(if (item.accent) accentColor else color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
