/*
 * Shows a benefit list as rows of two kinds: a point row and a row with the number of points. The
 * caller hands in a whole list through setItems, which replaces the rows and redraws all of them.
 * Each row's type is chosen from the class of its item, and that type picks the layout and the
 * holder. The holder then fills in the row. A tap on a point row passes the point's slug to the
 * callback given to the constructor.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.benefits.recycler.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.ThemeUtils
import com.vk.ecomm.common.communities.servicerating.presentation.benefits.load
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import shared.BenefitPointItem
import shared.BenefitPointsCountItem
import shared.ListItem

/**
 * The rows of a benefit list: the points, each clickable (the click hands on the point's slug),
 * and the points count.
 */
class BenefitListAdapter(private val onPointClick: (String?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Empty until setItems is first called, so the list starts with no rows.
     */
    private var items: List<ListItem> = emptyList()

    /**
     * Replaces the list as a whole rather than merging it, so every row is rebound.
     */
    fun setItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Any item that is not a BenefitPointItem gets the count type, so a CountHolder is created for
     * it.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is BenefitPointItem) TYPE_POINT else TYPE_COUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_POINT) {
            PointHolder(inflater.inflate(R.layout.benefit_point_item, parent, false))
        } else {
            CountHolder(inflater.inflate(R.layout.benefit_points_count_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An item of neither listed class is left unbound, and its row keeps whatever the layout
        // shows.
        when (val item = items[position]) {
            is BenefitPointItem -> (holder as PointHolder).bind(item)
            is BenefitPointsCountItem -> (holder as CountHolder).bind(item)
        }
    }

    /**
     * Inner, because the click needs the adapter's onPointClick.
     */
    private inner class PointHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: VKImageView = view.findViewById(R.id.benefit_point_icon)
        private val title: TextView = view.findViewById(R.id.benefit_point_title)
        private val description: TextView = view.findViewById(R.id.benefit_point_description)
        private val archived: View = view.findViewById(R.id.benefit_point_archived)

        fun bind(item: BenefitPointItem) {
            // The light or dark icon is picked when the row is bound, so a theme change shows only
            // on rows bound after it.
            icon.load(if (ThemeUtils.isDarkTheme()) item.iconDark else item.iconLight)
            title.text = item.title
            description.text = item.description
            // The archived marker is shown for archived points and hidden for all others.
            archived.setVisible(item.isArchived)
            // Set on every bind because holders are recycled, so a reused row passes on the slug
            // of the point it now shows.
            itemView.setOnClickListener { onPointClick(item.slug) }
        }
    }

    /**
     * Nested rather than inner, since it needs nothing from the adapter.
     */
    private class CountHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.benefit_points_count)

        fun bind(item: BenefitPointsCountItem) {
            // The count is put into a string resource, so the wording around the number comes from
            // the resources.
            text.text = text.context.getString(R.string.benefit_points_count, item.count)
        }
    }

    private companion object {
        const val TYPE_POINT = 0
        const val TYPE_COUNT = 1
    }
}
