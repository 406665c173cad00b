/*
 * Shows the invite page's rows from a list of InviteItem. Each item's viewType picks which of
 * three layouts is inflated, and binding casts the holder to match the item's subclass. The list
 * is replaced whole through setItems. User input leaves through the three listeners: typing in the
 * search field goes to queryListener, a contact's invite button to itemActionListener as
 * ItemAction.Invite, and the empty row's settings button to inviteClickListener.
 */
package common

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.friends.invite.contacts.invite.fragment.InviteClickListener
import com.vk.friends.invite.contacts.invite.fragment.ItemActionListener
import com.vk.friends.invite.contacts.invite.fragment.QueryListener
import com.vk.friends.invite.contacts.invite.utils.InviteFriendsUtils

/**
 * The rows of the invite page: the search field, the contacts with their invite buttons, or the
 * way to the settings when there are no contacts.
 */
class InviteFriendsAdapter(
    private val utils: InviteFriendsUtils,
    private val itemActionListener: ItemActionListener,
    private val inviteClickListener: InviteClickListener,
    private val queryListener: QueryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<InviteItem> = emptyList()

    /**
     * Replaces the list without diffing, so every visible row is bound again; the search row keeps
     * its cursor because SearchHolder.bind skips a query equal to the field's text.
     */
    fun setItems(list: List<InviteItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * Any view type other than search or contact, TYPE_EMPTY included, gets the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            InviteItem.TYPE_SEARCH -> SearchHolder(inflater.inflate(R.layout.invite_friends_search_item, parent, false))
            InviteItem.TYPE_CONTACT -> ContactHolder(inflater.inflate(R.layout.invite_friends_contact_item, parent, false))
            else -> EmptyHolder(inflater.inflate(R.layout.invite_friends_empty_item, parent, false))
        }
    }

    /**
     * The casts hold because each InviteItem subclass passes its own fixed type to the
     * constructor; for example, Search always carries TYPE_SEARCH, so its holder was made as a
     * SearchHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is InviteItem.Search -> (holder as SearchHolder).bind(item)
            is InviteItem.Contact -> (holder as ContactHolder).bind(item)
            InviteItem.Empty -> Unit
        }
    }

    private inner class SearchHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val field = view.findView<EditText>(R.id.search_query)

        /**
         * The watcher is added once per holder rather than per bind, so a recycled search row
         * reports each edit once; the setText in bind also passes through it and reports the bound
         * query.
         */
        init {
            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                // A null Editable is reported as the empty query.
                override fun afterTextChanged(s: Editable?) {
                    queryListener.onQueryChanged(s?.toString().orEmpty())
                }
            })
        }

        fun bind(item: InviteItem.Search) {
            // Rebinding after a filter must not move the cursor or type the query again.
            if (field.text.toString() != item.query) {
                field.setText(item.query)
            }
        }
    }

    private inner class ContactHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar = view.findView<TextView>(R.id.contact_avatar)
        private val name = view.findView<TextView>(R.id.contact_name)
        private val phone = view.findView<TextView>(R.id.contact_phone)
        private val invite = view.findView<View>(R.id.contact_invite)

        fun bind(item: InviteItem.Contact) {
            avatar.text = utils.initials(item.contact.name)
            name.text = item.contact.name
            phone.text = utils.formatPhone(item.contact.phone)
            // Set on every bind so a recycled row invites the contact it shows now, not the one
            // bound before.
            invite.setOnClickListener { itemActionListener.onItemAction(ItemAction.Invite(item.contact)) }
        }
    }

    private inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Set once at creation, since this row has no data that changes between binds.
            view.findView<View>(R.id.invite_open_settings).setOnClickListener { inviteClickListener.onInviteClick() }
        }
    }
}
