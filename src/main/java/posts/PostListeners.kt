package posts

import androidx.recyclerview.widget.RecyclerView
import popups.ActionsPopup

/** Told when a list's holder comes on or leaves the screen. */
interface HolderAttachListener {
    fun onViewAttached(holder: RecyclerView.ViewHolder)

    fun onViewDetached(holder: RecyclerView.ViewHolder)
}

/** Told which action of a post's menu was picked. */
interface PostMenuListener {
    fun onItemSelected(popup: ActionsPopup?, action: Int)
}
