/*
 * Binds action link options to the rows of the actions popup. When a row is created, its text and
 * icon views are found once and stored in the holder, and the icon is tinted with the theme's
 * secondary icon color; each bind then sets the option's label and icon.
 */
package com.vk.libvideo.live.views.actionlinkssnippet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.dialogs.adapter.ItemAdapter
import com.vk.core.dialogs.adapter.ViewHolder
import com.vk.core.ui.themes.ThemeUtils
import com.vk.libvideo.R

internal class ActionLinkOptionsAdapter : ItemAdapter<ActionLinksSnippetPresenter.ActionLinkOptions>() {

    override fun createViewHolder(itemView: View): ViewHolder {
        val holder = ViewHolder()
        holder.add(itemView.findViewById<View>(R.id.action_text))
        val icon = itemView.findViewById<ImageView>(R.id.action_icon)
        icon.setColorFilter(ThemeUtils.resolveColor(R.attr.icon_secondary))
        holder.add(icon)
        return holder
    }

    override fun bindViewHolder(holder: ViewHolder, options: ActionLinksSnippetPresenter.ActionLinkOptions, index: Int) {
        (holder.get(R.id.action_text) as TextView).setText(options.nameResId)
        (holder.get(R.id.action_icon) as ImageView).setImageResource(options.iconResId)
    }
}
