package xsna

import android.view.View
import android.widget.PopupMenu
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.fave.fragments.contracts.FavePresenterContract
import com.vk.im.R
import com.vk.newsfeed.impl.fragments.EntriesListFragment

/** The menu of a bookmark in a list of one kind or tag. */
object FaveEntryActions {

    /** Shows [entry]'s menu at [anchor]: "Remove from bookmarks" takes it back through [presenter]. */
    fun showEntryActions(anchor: View, entry: NewsEntry, presenter: FavePresenterContract, fragment: EntriesListFragment<*>, config: PaginationConfig) {
        if (entry !is FaveEntry || !fragment.isAdded) return
        PopupMenu(anchor.context, anchor).apply {
            menu.add(0, R.id.fave_remove, 0, R.string.fave_remove)
            setOnMenuItemClickListener {
                presenter.removeFave(entry, fragment.ref)
                true
            }
        }.show()
    }
}
