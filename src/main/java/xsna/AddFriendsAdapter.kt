/*
 * Shows a list of rows and picks a holder from the ordinal of each row's view type. Only friend
 * rows are bound to data; the search and empty rows just pass input on to their listeners.
 * setItems swaps the whole list and redraws every row, while updateItem replaces one friend row by
 * id. Friend rows send checks, taps on the added mark and taps on the row to the item listener.
 */
package xsna

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.friends.invite.contacts.add.fragment.SearchQueryListener
import com.vk.friends.invite.contacts.add.item.ImportFriendsViewType
import com.vk.friends.invite.contacts.add.item.ListItem
import com.vk.friends.invite.contacts.imp.adapter.ImportFriendsNotifyType
import common.FriendItem
import common.R

/**
 * The rows of the add-friends page: the search field, a row a friend found (checked to be sent a
 * request, or marked added with a way to take the request back), or the empty row that asks for
 * the access to the contacts.
 */
class AddFriendsAdapter(
    private val itemListener: AddFriendsItemListener,
    private val permissionListener: PermissionClickListener,
    private val searchListener: SearchQueryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Never changed in place: updateItem copies it before writing one entry.
     */
    private var items: List<ListItem> = emptyList()

    /**
     * Redraws every row with no diffing, even when one row changed; use updateItem for a single
     * row.
     */
    fun setItems(list: List<ListItem>) {
        items = list
        notifyDataSetChanged()
    }

    /** Replaces the row of the same user, if shown, and rebinds it with the reason. */
    fun updateItem(item: FriendItem, type: ImportFriendsNotifyType) {
        // Matches by id among FriendItem rows only, so the search and empty rows are skipped; if
        // an id repeats, the first match wins.
        val index = items.indexOfFirst { it is FriendItem && it.id == item.id }
        // A user not in the list is ignored rather than added.
        if (index < 0) return
        // Writes to a copy, so the list object handed to setItems is never changed.
        items = items.toMutableList().also { it[index] = item }
        // Only the two-argument onBindViewHolder is overridden, so RecyclerView's default ignores
        // the payload and the row is fully rebound.
        notifyItemChanged(index, type)
    }

    override fun getItemCount(): Int = items.size

    /**
     * onCreateViewHolder turns the ordinal back into the enum through values(), so both depend on
     * the same enum order.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The when covers all three types; an ordinal outside the enum throws here.
        return when (ImportFriendsViewType.values()[viewType]) {
            ImportFriendsViewType.SEARCH -> SearchHolder(inflater.inflate(R.layout.add_friends_search_item, parent, false))
            ImportFriendsViewType.FRIEND -> FriendHolder(inflater.inflate(R.layout.add_friends_item, parent, false))
            ImportFriendsViewType.EMPTY_FRIENDS -> EmptyHolder(inflater.inflate(R.layout.add_friends_empty_item, parent, false))
        }
    }

    /**
     * The cast relies on every FRIEND-type row being a FriendItem; search and empty rows are wired
     * once in their holders' init and need no rebinding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? FriendHolder)?.bind(items[position] as FriendItem)
    }

    private inner class SearchHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The watcher is added once, when the holder is created, so a reused search row never
            // adds a second watcher and each edit sends one query.
            view.findTypedView<EditText>(R.id.add_friends_search).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // A null text is sent as an empty query.
                    searchListener.onSearchQueryChanged(s?.toString().orEmpty())
                }
            })
        }
    }

    private inner class FriendHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name = view.findTypedView<TextView>(R.id.add_friends_name)
        private val contactName = view.findTypedView<TextView>(R.id.add_friends_contact_name)
        private val check = view.findTypedView<CheckBox>(R.id.add_friends_check)
        private val added = view.findTypedView<TextView>(R.id.add_friends_added)

        fun bind(item: FriendItem) {
            name.text = item.profile.name
            contactName.text = item.profile.contactName
            // Clears the recycled view's old listener first, or setting isChecked would report a
            // change for the row this view showed before.
            check.setOnCheckedChangeListener(null)
            check.isChecked = item.isChecked
            // An added user shows the added mark instead of the checkbox, so the two visibilities
            // are always opposite.
            check.visibility = if (item.isAdded) View.GONE else View.VISIBLE
            // Set only after isChecked, so binding itself sends no check event.
            check.setOnCheckedChangeListener { _, isChecked -> itemListener.onItemChecked(isChecked, item) }
            added.visibility = if (item.isAdded) View.VISIBLE else View.GONE
            added.setOnClickListener { itemListener.onDeleteClicked(item) }
            itemView.setOnClickListener { itemListener.onImportRequested(item.profile) }
        }
    }

    private inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findTypedView<View>(R.id.add_friends_permission).setOnClickListener { permissionListener.onPermissionRequested() }
        }
    }
}
