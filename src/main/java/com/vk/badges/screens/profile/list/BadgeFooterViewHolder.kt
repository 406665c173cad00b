package com.vk.badges.screens.profile.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R

/** The last row of the badges grid: how badges are sent. */
class BadgeFooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.badges_footer_item, parent, false)
)
