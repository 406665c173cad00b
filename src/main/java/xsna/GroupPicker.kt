package xsna

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vk.clips.viewer.impl.grid.toolbar.profile.swap.modal.picking.PickerItem
import io.reactivex.Observable

/** What the sheet that picks whom the clips are shown as (the user or a group) shows. */
sealed class GroupPickerViewState {
    sealed class Picker<out P> : GroupPickerViewState() {
        /** Nothing to pick: the sheet closes. */
        object Empty : Picker<Nothing>()

        /** The [items] to pick from, for [payload]. */
        class Content<P>(val payload: P, private val items: Observable<List<PickerItem>>) : Picker<P>() {
            fun items(): Observable<List<PickerItem>> = items
        }
    }
}

/** What the user does on the group picker sheet. */
sealed class GroupPickerAction {
    object Dismiss : GroupPickerAction()

    /** Picks the item at [index] of the list. */
    data class ItemClick(val index: Int) : GroupPickerAction()
}

/** What the group picker is opened for: the index of the owner picked now. */
class PickerPayload(val selectedIndex: Int)

/** The modifiers of a bottom sheet's parts. */
object SheetModifiers {
    val listModifier: Modifier = Modifier.padding(vertical = 8.dp)
}
