package com.vk.search.ui.impl.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.user.UserProfile
import com.vk.im.R
import xsna.BaseSearchAdapter
import xsna.ProfileItem
import xsna.WidgetItem

/**
 * A found or recent person: the name, and a friend mark; a tap keeps the person among the recent
 * ones through [onOpen] and opens their page.
 */
class RecentProfileHolder(
    private val adapter: BaseSearchAdapter,
    parent: ViewGroup,
    private val onOpen: (UserProfile) -> Unit,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_profile_item, parent, false)),
    BaseSearchAdapter.Binder {

    private val name: TextView = itemView.findViewById(R.id.search_profile_name)
    private val info: TextView = itemView.findViewById(R.id.search_profile_info)
    private var profile: UserProfile? = null

    init {
        itemView.setOnClickListener { profile?.let { open(itemView, it, onOpen) } }
    }

    override fun bind(item: WidgetItem) {
        val p = (item as ProfileItem).profile
        profile = p
        name.text = p?.fullName
        info.text = if (p?.isFriend == true) itemView.context.getString(R.string.search_profile_friend) else null
    }

    /** The row leaves the list: it lets the person go. */
    fun onDestroy() {
        profile = null
    }
}

/** A person's row tapped: opens that person's page, then hands the person to [onOpen]. */
internal fun open(row: android.view.View, profile: UserProfile, onOpen: (UserProfile) -> Unit) {
    shared.ProfileRouterProvider.get().openProfile(row.context, profile.uid, shared.ProfileRouter.Params())
    onOpen(profile)
}
