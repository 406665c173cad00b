/*
 * Keeps a growing list of a community's chats for a RecyclerView, with an optional leading row
 * that asks the presenter to create a chat. Adapter positions are chat indices shifted by
 * headerCount, so every conversion between the two (updatePeer, onBindViewHolder) adds or
 * subtracts it. Pages arrive through setItems, and isEmpty answers PaginationHelper's
 * DataInfoProvider. A tapped chat row opens the chat screen for that chat's peer id and title.
 */
package com.vk.profile.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.Peer
import com.vk.dto.common.data.VKList
import com.vk.dto.group.GroupChat
import com.vk.im.R
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.lists.PaginationHelper
import com.vk.profile.presenter.CommunityChatsPresenter

/**
 * The rows of a community's chats: each shows the chat's title and member count and opens its
 * dialog when tapped. For a manager ([canManage]) a "create chat" row comes first.
 */
class CommunityChatsAdapter(
    private val activity: Activity?,
    private val canManage: Boolean,
    private val presenter: CommunityChatsPresenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PaginationHelper.DataInfoProvider {

    private val chats = ArrayList<GroupChat>()

    /**
     * 1 when canManage, else 0; it is the offset between adapter positions and indices in chats.
     * Example: with canManage, chat index 2 sits at adapter position 3.
     */
    private val headerCount: Int
        get() = if (canManage) 1 else 0

    /** A page of chats: it replaces the rows after a refresh, else it is added to them. */
    fun setItems(page: VKList<GroupChat>, isRefresh: Boolean) {
        // Clearing first stops a refreshed page from stacking on stale rows; notifyDataSetChanged
        // then rebinds every row, the create row included.
        if (isRefresh) {
            chats.clear()
        }
        chats.addAll(page)
        notifyDataSetChanged()
    }

    /** The dialog of [peer] changed: its row, if shown, is bound again. */
    fun updatePeer(peer: Peer) {
        // Matches by peer id, so only the first chat with that id is rebound; a peer not on the
        // list gives -1 and changes nothing.
        val index = chats.indexOfFirst { it.peerId == peer.id }
        if (index >= 0) {
            notifyItemChanged(index + headerCount)
        }
    }

    /**
     * Counts only chats, so a manager's list that shows just the create row still reports empty.
     */
    override fun isEmpty(): Boolean = chats.isEmpty()

    override fun getItemCount(): Int = chats.size + headerCount

    /**
     * Only position 0 can be the create row, and only when headerCount is 1.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < headerCount) TYPE_CREATE else TYPE_CHAT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both row kinds share one layout; CreateHolder fills its fixed text once at creation, so
        // it needs no binding later.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.community_chat_item, parent, false)
        return if (viewType == TYPE_CREATE) CreateHolder(view) else ChatHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A CreateHolder is left as built; a chat row maps back into chats by subtracting the
        // header offset.
        if (holder is ChatHolder) {
            holder.bind(chats[position - headerCount])
        }
    }

    private inner class CreateHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<TextView>(R.id.community_chat_title).setText(R.string.community_chats_create)
            view.findViewById<TextView>(R.id.community_chat_members).visibility = View.GONE
            view.setOnClickListener { presenter.createChat() }
        }
    }

    private inner class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.community_chat_title)
        private val membersView: TextView = view.findViewById(R.id.community_chat_members)
        /**
         * Stays null until the first bind, and a tap before then does nothing.
         */
        private var chat: GroupChat? = null

        init {
            view.setOnClickListener {
                val chat = chat ?: return@setOnClickListener
                // Falls back to the row's own context when the adapter was given no activity.
                val context = activity ?: view.context
                // peerId is narrowed to Int for the dialog id.
                ChatFragmentBuilder().setDialogId(chat.peerId.toInt()).setTitle(chat.title).open(context)
            }
        }

        fun bind(chat: GroupChat) {
            this.chat = chat
            titleView.text = chat.title
            membersView.text = itemView.resources.getQuantityString(R.plurals.profile_details_members, chat.membersCount, chat.membersCount)
        }
    }

    companion object {
        private const val TYPE_CREATE = 0
        private const val TYPE_CHAT = 1
    }
}
