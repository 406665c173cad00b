package xsna

import common.R

/**
 * What a tap on the add-friends page's title does, with the text it shows.
 */
enum class SelectionButtonState(val titleRes: Int) {
    SELECT_ALL(R.string.add_friends_select_all),
    DESELECT_ALL(R.string.add_friends_deselect_all)
}
