package com.vk.catalog2.core.holders.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.dto.group.Group
import com.vk.im.R

/**
 * A community card: its name and its short address, in the given item layout, [widthRes] wide
 * when given (slider items) or as wide as the list.
 */
class GroupHolder(@LayoutRes private val layoutRes: Int, @DimenRes private val widthRes: Int = 0) {

    private var title: TextView? = null
    private var subtitle: TextView? = null

    fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View {
        val view = inflater.inflate(layoutRes, parent, false)
        if (widthRes != 0) {
            view.layoutParams.width = view.resources.getDimensionPixelSize(widthRes)
        }
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        return view
    }

    fun bind(group: Group) {
        title?.text = group.name
        subtitle?.text = group.screenName.orEmpty()
    }
}
