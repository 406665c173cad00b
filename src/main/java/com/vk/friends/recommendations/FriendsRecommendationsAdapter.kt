/*
 * Keeps every item in all and the shown, filtered copy in list; each change to the items or the
 * query rebuilds list and redraws the whole adapter. Positions used by getItem, binding and the
 * action callback refer to list. Person rows are built in code: the button reports the profile and
 * the wanted request state to actionListener, and a tap on a non-invite row opens the profile
 * through profileClickListener.
 */
package com.vk.friends.recommendations

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.functions.ItemActionCallback
import com.syvitix.android.functions.ItemCallback
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vk.im.R

/**
 * The rows of an import list: section titles and people, each with its button: add or cancel
 * the friend request, or invite a contact who is not on the network. [filter] shows only the
 * people whose name holds the query.
 */
class FriendsRecommendationsAdapter(
    private val fragment: Fragment,
    private val profileClickListener: ItemCallback<UserProfile>,
    private val actionListener: ItemActionCallback<RequestUserProfile, Boolean>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The unfiltered items; list is only ever rebuilt from them in applyFilter.
     */
    private val all = ArrayList<Item>()
    private var query: String? = null
    var list: List<Item> = emptyList()
        private set
    var ref: String? = null
        private set

    /**
     * Returns the adapter so the call can be chained; ref itself has a private setter.
     */
    fun setRef(ref: String?): FriendsRecommendationsAdapter = apply { this.ref = ref }

    fun addItems(items: List<Item>) {
        all.addAll(items)
        applyFilter()
    }

    fun clear() {
        all.clear()
        applyFilter()
    }

    fun filter(query: String?) {
        this.query = query
        applyFilter()
    }

    /**
     * Matched by equals; when old is not in all nothing is replaced, but the list is still
     * refiltered and redrawn.
     */
    fun replaceItem(old: Item, new: Item) {
        val index = all.indexOf(old)
        if (index >= 0) {
            all[index] = new
        }
        applyFilter()
    }

    fun getItem(position: Int): Item = list[position]

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        // Invite rows get their own type so they are recycled apart from request rows, though both
        // use PersonHolder.
        return if (item.type == Item.Type.REQUEST && item.profile?.isInvite == true) VIEW_TYPE_INVITE else item.type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == Item.Type.TITLE.ordinal) TitleHolder(parent) else PersonHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        when (holder) {
            is TitleHolder -> holder.title.setText(item.title)
            is PersonHolder -> item.profile?.let { holder.bind(it) }
        }
    }

    private fun applyFilter() {
        // With a query, only items whose profile's fullName contains it ignoring case stay, e.g.
        // "ann" keeps "Anna Petrova", and any item with a null profile drops out; a null or blank
        // query shows a copy of all.
        val q = query?.trim().orEmpty()
        list = if (q.isEmpty()) ArrayList(all) else all.filter { it.profile?.fullName?.contains(q, ignoreCase = true) == true }
        notifyDataSetChanged()
    }

    private class TitleHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context).apply {
        id = R.id.friends_import_title
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * 16dp in pixels; the bottom padding is half of it.
         */
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding / 2)
    }) {
        val title = itemView as TextView
    }

    private inner class PersonHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {
        private val name = TextView(parent.context).apply { id = R.id.friends_import_name }
        private val subtitle = TextView(parent.context).apply { id = R.id.friends_import_subtitle }
        private val action = Button(parent.context).apply { id = R.id.friends_import_action }

        init {
            val row = itemView as LinearLayout
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.gravity = Gravity.CENTER_VERTICAL
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(padding, padding, padding, padding)
            val texts = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                addView(name)
                addView(subtitle)
            }
            // Zero width with weight 1 lets the texts take the space the button leaves.
            row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(action)
        }

        fun bind(profile: RequestUserProfile) {
            name.text = profile.fullName
            // Invites show the phone, others the request message; a null or empty one hides the
            // line.
            val details = if (profile.isInvite) profile.phone else profile.message
            subtitle.text = details
            subtitle.visibility = if (details.isNullOrEmpty()) View.GONE else View.VISIBLE
            action.setText(
                when {
                    profile.isInvite -> R.string.friends_recommendations_invite
                    profile.requestSent -> R.string.friends_recommendations_cancel
                    else -> R.string.friends_recommendations_add
                }
            )
            action.setOnClickListener {
                // null for an invite; otherwise the opposite of requestSent, so a sent request
                // asks to cancel and an unsent one to send. The position is in the filtered list.
                val value = if (profile.isInvite) null else !profile.requestSent
                actionListener.onAction(profile, value, bindingAdapterPosition)
            }
            // Invite rows get no row click; others open the profile only while the fragment is
            // added.
            itemView.setOnClickListener(if (profile.isInvite) null else View.OnClickListener {
                if (fragment.isAdded) {
                    profileClickListener.onItem(profile)
                }
            })
        }
    }

    private companion object {
        const val VIEW_TYPE_INVITE = 4
    }
}
