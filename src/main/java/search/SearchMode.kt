package search

import com.vk.im.engine.models.dialogs.DialogsFilter

/**
 * Which dialogs a search looks among.
 */
enum class SearchMode(val filter: DialogsFilter) {
    Archive(DialogsFilter.ARCHIVE)
}
