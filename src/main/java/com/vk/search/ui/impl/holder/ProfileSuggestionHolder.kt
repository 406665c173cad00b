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

/** A person suggested to the user: the name; a tap opens their page and keeps the person among the recent ones. */
class ProfileSuggestionHolder(
    parent: ViewGroup,
    private val onOpen: (UserProfile) -> Unit,
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_profile_item, parent, false)),
    BaseSearchAdapter.Binder {

    private val name: TextView = itemView.findViewById(R.id.search_profile_name)
    private var profile: UserProfile? = null

    init {
        itemView.setOnClickListener { profile?.let { open(itemView, it, onOpen) } }
    }

    override fun bind(item: WidgetItem) {
        profile = (item as ProfileItem).profile
        name.text = profile?.fullName
    }
}
