package dialogs

import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.reporters.DialogsFilterChangeSource

/**
 * What a dialogs list tells its screen.
 */
interface DialogsListCallback {
    fun onListHidden()

    fun onListShown()

    /** The user picked another [filter] in the list's header. */
    fun onFilterChanged(filter: DialogsFilter, source: DialogsFilterChangeSource)

    fun onDialogClick(dialogExt: DialogExt)

    fun onDialogLongClick(dialogExt: DialogExt)

    /** The list started ([isRefreshing] true) or ended loading. */
    fun onRefreshStateChanged(isRefreshing: Boolean)
}
