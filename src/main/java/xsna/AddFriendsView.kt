package xsna

import com.vk.friends.invite.contacts.add.item.ListItem
import com.vk.friends.invite.contacts.imp.adapter.ImportFriendsNotifyType
import common.FriendItem

/**
 * The add-friends page as its presenter sees it. The page shows the rows, a title that checks or
 * unchecks all, and a bottom card with the button that sends the requests.
 */
interface AddFriendsView {
    fun setTitle(titleRes: Int)

    fun addItem(item: FriendItem, type: ImportFriendsNotifyType)

    fun setData(list: List<ListItem>)

    fun showError(e: Throwable)

    /** The bottom card is shown with its loader while requests go out. */
    fun showContent()

    /** The bottom card and its loader are hidden. */
    fun hideContent()

    /** Hides the title and the buttons, when there is nobody to add. */
    fun hideViews()

    fun setButtonState(enabled: Boolean, itemsCount: Int)

    /** One row changed, for the reason given. */
    fun updateItem(item: FriendItem, type: ImportFriendsNotifyType) = addItem(item, type)

    fun showProgress() = showContent()

    fun hideProgress() = hideContent()

    /** The send button is enabled when anything is checked, and counts the checked rows. */
    fun updateSelection(hasSelection: Boolean, count: Int) = setButtonState(hasSelection, count)

    /** The title offers what a tap on it does: check all or uncheck all. */
    fun setSelectionButtonState(state: SelectionButtonState) = setTitle(state.titleRes)

    fun showEmptyState() = hideViews()
}
