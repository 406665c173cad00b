package menucore

import android.app.Activity
import com.vk.core.fragments.BaseMvpPresenter
import listitems.ListItem

/** The services menu's screen, as its presenter drives it: sections of rows, by section index. */
interface MenuView {
    fun getContext(): Activity?

    fun setItems(list: List<ListItem>)

    fun updateItems(position: Int, list: List<ListItem>?)

    fun updateItem(position: Int)

    fun addItems(section: Int, items: List<ListItem>)

    fun clearSection(section: Int)

    /** Shows the entries that were behind the "more" entry in its place. */
    fun addMoreItems(items: List<ListItem>)

    fun notifyItemsChanged()

    fun refresh()

    fun scrollToTop(): Boolean
}

/**
 * The services menu's presenter, which the screen hands its lifecycle (as a [BaseMvpPresenter])
 * and taps to.
 */
interface MenuPresenter : BaseMvpPresenter {
    fun onMenuItemClick(itemId: Int)

    fun saveMenuVersion()

    fun onBackPressed(): Boolean = false

    override fun onStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroyView() {}

    override fun onDestroy() {}
}
