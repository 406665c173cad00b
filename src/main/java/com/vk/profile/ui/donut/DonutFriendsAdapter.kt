/*
 * Binds each UserProfile of the ListDataSet passed in to an inflated donut_friend_item row,
 * writing only its full name; ListDataAdapter reads the rows and their changes from that set
 * through getItem.
 */
package com.vk.profile.ui.donut

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.lists.ListDataAdapter
import com.vk.lists.ListDataSet

/**
 * The rows of the donut friends list: one friend's name a row.
 */
class DonutFriendsAdapter(items: ListDataSet<UserProfile>) :
    ListDataAdapter<UserProfile, DonutFriendsAdapter.Holder>(items) {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.donut_friend_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = getItem(position).fullName
    }

    /**
     * Looks the name view up once per holder, so each bind only sets text.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.donut_friend_name)
    }
}
