package com.vk.vmoji.character.holder

import android.view.ViewGroup
import com.vk.extensions.onClick
import com.vk.vmoji.R
import xsna.ItemHolder

/** A row with one button that runs [onClick]: loading a page again after an error. */
class RecommendationsHolder(parent: ViewGroup, private val onClick: () -> Unit) :
    ItemHolder<Any>(R.layout.vmoji_retry_item, parent) {

    override fun bind(item: Any) {
        itemView.onClick { onClick() }
    }
}
