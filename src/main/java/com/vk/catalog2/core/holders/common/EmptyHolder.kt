package com.vk.catalog2.core.holders.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock

/** A holder of a block that is not to be shown: an empty view of no size. */
class EmptyHolder : BlockHolder {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        View(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(0, 0)
            visibility = View.GONE
        }

    override fun bindBlock(block: UIBlock) {
    }

    override fun onDestroyView() {
    }
}
