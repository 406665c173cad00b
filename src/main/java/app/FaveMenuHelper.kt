package app

import android.view.View
import android.widget.PopupMenu
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.im.R
import com.vk.newsfeed.impl.fragments.EntriesListFragment

/** The menu of a bookmark in a bookmarks list. */
object FaveMenuHelper {

    /** Shows [entry]'s menu at [anchor]: "Remove from bookmarks" takes it back through [presenter]. */
    fun showMenu(anchor: View, entry: NewsEntry, presenter: FaveAllPresenter, fragment: EntriesListFragment<*>, ref: String) {
        if (entry !is FaveEntry || !fragment.isAdded) return
        PopupMenu(anchor.context, anchor).apply {
            menu.add(0, R.id.fave_remove, 0, R.string.fave_remove)
            setOnMenuItemClickListener {
                presenter.removeFave(entry, ref)
                true
            }
        }.show()
    }
}
