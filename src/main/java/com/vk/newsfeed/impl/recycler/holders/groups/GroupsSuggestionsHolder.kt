package com.vk.newsfeed.impl.recycler.holders.groups

import android.view.View
import android.view.ViewGroup
import com.vk.im.R

/** The feed's strip of suggested communities: the title with a share button over the cards. */
class GroupsSuggestionsHolder(parent: ViewGroup) : BaseGroupsSuggestionsHolder(R.layout.news_groups_suggestions, parent) {

    init {
        itemView.findViewById<View>(R.id.share).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.share) share()
    }
}
