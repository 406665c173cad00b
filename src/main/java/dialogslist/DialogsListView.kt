/*
 * Owns the on-screen list. inflate builds the layout into a container and wires the header. render
 * stores a State and applies it to the header, progress, empty text and row adapter. destroyView
 * removes the layout. render may come before inflate: the state is kept, and inflate applies it
 * once the layout exists. The inner adapter binds rows from the latest state and reports taps to
 * the listener. Row holders come from the shared pool and the constructor's inflater function.
 */
package dialogslist

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.im.engine.models.dialogs.DialogsFilter
import dialogs.DialogActions
import dialogs.DialogsListItem
import dialogs.DialogsListProvider
import imui.ImUi

/**
 * The view of a dialogs list: a header with the filter's name, the rows (pooled with the other
 * dialogs lists), a progress while the first load runs, and a text when the list is empty or
 * failed to load (a tap on it retries).
 */
class DialogsListView(
    private val viewPool: RecyclerView.RecycledViewPool,
    private val inflater: (ViewGroup) -> View,
    private val imConfig: ImUi.Config,
    private val imEngine: ImUi,
    private val dialogActions: DialogActions?,
    private val options: DialogsListProvider.Options
) {
    /**
     * What the list shows.
     */
    data class State(
        val filter: DialogsFilter,
        val items: List<DialogsListItem>,
        val isLoading: Boolean,
        val error: Throwable?,
        val headerVisible: Boolean,
        val filtersVisible: Boolean,
        val unreadVisible: Boolean
    )

    interface Listener {
        fun onDialogClick(item: DialogsListItem)

        fun onDialogLongClick(item: DialogsListItem)

        fun onRetryClick()

        fun onHeaderClick()
    }

    /**
     * Read at tap time by the header, the retry text and the rows, so a listener set after inflate
     * still receives events.
     */
    var listener: Listener? = null

    private var root: View? = null
    private var list: RecyclerView? = null
    /**
     * The last state given to render, kept so that inflate can apply it to a layout built later.
     */
    private var state: State? = null
    private val adapter = Adapter()

    /** Puts the list into [container]. */
    fun inflate(container: ViewGroup) {
        // Inflated without attaching, so it can be added here and removed again in destroyView.
        val view = LayoutInflater.from(container.context).inflate(R.layout.im_dialogs_list, container, false)
        container.addView(view)
        root = view
        val recycler = view.findViewById<RecyclerView>(R.id.dialogs_list)
        recycler.layoutManager = LinearLayoutManager(container.context)
        // The shared pool lets rows created for one dialogs list be reused by another.
        recycler.setRecycledViewPool(viewPool)
        recycler.adapter = adapter
        list = recycler
        view.findViewById<View>(R.id.dialogs_list_header).setOnClickListener { listener?.onHeaderClick() }
        // Applies a state that was rendered before the layout existed.
        state?.let { render(it) }
    }

    fun render(state: State) {
        this.state = state
        // Before inflate or after destroyView, only the state is kept.
        val view = root ?: return
        adapter.setState(state)
        val header = view.findViewById<TextView>(R.id.dialogs_list_header)
        header.visibility = if (state.headerVisible) View.VISIBLE else View.GONE
        header.setText(filterName(state.filter))
        // setOnClickListener made the header clickable. This later assignment wins on every
        // render, so taps are ignored while filters are hidden.
        header.isClickable = state.filtersVisible
        // Shows only while a load runs with no rows yet. A reload over existing rows keeps them
        // visible without the progress.
        view.findViewById<View>(R.id.dialogs_list_progress).visibility =
            if (state.isLoading && state.items.isEmpty()) View.VISIBLE else View.GONE
        val empty = view.findViewById<TextView>(R.id.dialogs_list_empty)
        // An error wins even when rows are loaded or a load is running. Example: not loading, with
        // no items and no error, shows the empty text, which cannot be tapped.
        when {
            state.error != null -> {
                empty.visibility = View.VISIBLE
                empty.setText(R.string.im_dialogs_list_error)
                empty.setOnClickListener { listener?.onRetryClick() }
            }
            !state.isLoading && state.items.isEmpty() -> {
                empty.visibility = View.VISIBLE
                empty.setText(R.string.im_dialogs_list_empty)
                // Removes the retry handler left from an earlier error.
                empty.setOnClickListener(null)
            }
            else -> empty.visibility = View.GONE
        }
    }

    /** Rows are laid out anew for the new configuration. */
    fun onConfigurationChanged(newConfig: Configuration) {
        // Rebinds every row with unchanged data.
        list?.adapter?.notifyDataSetChanged()
    }

    /** Takes the list out of its container; the row actions menu, if open, goes with it. */
    fun destroyView() {
        dialogActions?.dismiss()
        list?.adapter = null
        list = null
        (root?.parent as? ViewGroup)?.removeView(root)
        root = null
    }

    /**
     * Maps each filter value to the header text that names it.
     */
    private fun filterName(filter: DialogsFilter): Int = when (filter) {
        DialogsFilter.MAIN -> R.string.im_folder_all
        DialogsFilter.UNREAD -> R.string.im_folder_unread
        DialogsFilter.ARCHIVE -> R.string.archive_title
    }

    /**
     * Finds the three text views once per holder; binding reuses them.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.dialog_title)
        val text: TextView = view.findViewById(R.id.dialog_text)
        val unread: TextView = view.findViewById(R.id.dialog_unread)
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        private var items: List<DialogsListItem> = emptyList()
        private var unreadVisible = true

        /**
         * Replaces the rows as a whole, and notifyDataSetChanged rebinds every visible row.
         */
        fun setState(state: State) {
            items = state.items
            unreadVisible = state.unreadVisible
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(inflater(parent))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // Falls back to the dialog id when the dialog has no title.
            holder.title.text = item.dialogExt.title ?: item.dialogExt.id.toString()
            // A compact list shows the titles alone.
            holder.text.visibility = if (options.showLastMsg && !options.compact) View.VISIBLE else View.GONE
            holder.text.text = item.lastMsgText
            // Hidden when the count is zero, when the state hides unread counts, or when the list
            // settings hide them for this dialog.
            val showUnread = unreadVisible && item.unreadCount > 0 && !imConfig.listSettings().isUnreadHidden(item.dialogExt)
            holder.unread.visibility = if (showUnread) View.VISIBLE else View.GONE
            holder.unread.text = item.unreadCount.toString()
            // Handlers are set again on every bind because holders are reused across rows and
            // across lists.
            if (options.canInteract) {
                holder.itemView.setOnClickListener { listener?.onDialogClick(item) }
                holder.itemView.setOnLongClickListener {
                    if (options.showDialogSettings) listener?.onDialogLongClick(item)
                    // When dialog settings are off, the long press is not consumed and the
                    // listener is not called.
                    options.showDialogSettings
                }
            } else {
                // Cleared so that a holder which served an interactive list does not keep its old
                // handlers.
                holder.itemView.setOnClickListener(null)
                holder.itemView.setOnLongClickListener(null)
            }
        }
    }
}
