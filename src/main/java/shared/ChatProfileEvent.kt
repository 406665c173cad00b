/*
 * The user's actions, as the screen passes them to the presenter. Each carries only what its
 * handler needs: the touched view, the list entry, the picked entries or a flag. Objects carry no
 * data.
 */
package shared

import android.view.View
import com.vk.im.ui.components.common.DndPeriodAndSound
import xsna.ChatProfileActionItem
import xsna.ProfileListEntry

/** What the user did on the chat profile screen. */
sealed class ChatProfileEvent {
    class AvatarClick(val view: View) : ChatProfileEvent()
    class ItemClick(val item: ProfileListEntry) : ChatProfileEvent()
    class ItemLongClick(val item: ProfileListEntry) : ChatProfileEvent()
    class ActionClick(val action: ChatProfileActionItem) : ChatProfileEvent()
    class DndSelected(val dnd: DndPeriodAndSound) : ChatProfileEvent()
    /**
     * video tells which kind of call was picked.
     */
    class Call(val video: Boolean) : ChatProfileEvent()
    /**
     * The picked entries, which may be empty.
     */
    class ItemsSelected(val entries: List<PickerEntry>) : ChatProfileEvent()
    class FavoritesSelected(val entries: List<PickerEntry>) : ChatProfileEvent()
    object Back : ChatProfileEvent()
    object ExtraMenuClick : ChatProfileEvent()

    /** The chat's link: copy it or share it. */
    sealed class Link : ChatProfileEvent() {
        object Copy : Link()
        object Share : Link()
    }
}
