/*
 * Lays out a profile's badges for a grid layout manager that asks getSpanCount and getSpanSize.
 * The hint takes 0 or 1 row, then one row a card, then the footer, so a card's index is its
 * position minus hintCount. setItems and updateHint replace their state and redraw the whole list.
 */
package com.vk.badges.screens.profile.list

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.badges.ProfileBadgeCardItem
import com.vk.dto.hints.Hint
import com.vk.im.R

/**
 * The badges grid: the hint first (when shown), a card a badge, and the footer last. The hint
 * and the footer take a whole row; a card takes one cell.
 */
class ProfileBadgesAdapter(private val presenter: ProfileBadgesPresenter?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ProfileBadgeCardItem> = emptyList()
    private var hint: Hint? = null

    fun setItems(items: List<ProfileBadgeCardItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun updateHint(show: Boolean, hint: Hint?) {
        // Hiding drops the hint, so hintCount becomes 0 and every card moves up one position.
        this.hint = if (show) hint else null
        notifyDataSetChanged()
    }

    /** Cells a row: one a 120 dp of the screen's width, at least two. */
    fun getSpanCount(): Int {
        val metrics = Resources.getSystem().displayMetrics
        // The width in dp is divided by 120 and rounded down. A 1080 px screen at density 3 is 360
        // dp, which gives 3 cells; 720 px at density 3 is 240 dp, which gives 2.
        return maxOf(2, (metrics.widthPixels / metrics.density / CELL_DP).toInt())
    }

    fun getSpanSize(position: Int): Int = if (getItemViewType(position) == TYPE_CARD) 1 else getSpanCount()

    private val hintCount get() = if (hint != null) 1 else 0

    /**
     * The added 1 is the footer, which is there even with no badges, so the count is never below
     * 1.
     */
    override fun getItemCount(): Int = hintCount + items.size + 1

    override fun getItemViewType(position: Int): Int = when {
        position < hintCount -> TYPE_HINT
        // This is tested after the hint, so with no hint and no items the single row is the
        // footer.
        position == itemCount - 1 -> TYPE_FOOTER
        else -> TYPE_CARD
    }

    /**
     * Hint rows and card rows both use the card layout; only the footer has its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_FOOTER -> BadgeFooterViewHolder(parent)
        else -> object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.badge_card_item, parent, false)
        ) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A row whose layout has no badgeTitle view is left as inflated.
        val title = holder.itemView.findViewById<TextView>(R.id.badgeTitle) ?: return
        val subtitle = holder.itemView.findViewById<TextView>(R.id.badgeSubtitle)
        when (getItemViewType(position)) {
            TYPE_HINT -> {
                title.text = hint?.title
                subtitle.text = hint?.description
                holder.itemView.setOnClickListener(null)
            }
            TYPE_CARD -> {
                val card = items[position - hintCount]
                title.text = card.badge.title
                // The subtitle is the plural form for the count: a card with count 3 gets the
                // string chosen for 3.
                subtitle.text = holder.itemView.resources.getQuantityString(R.plurals.badges_count, card.count, card.count)
                holder.itemView.setOnClickListener { presenter?.onBadgeClick(card) }
            }
        }
        // An empty subtitle, such as that of a hint without a description, is hidden.
        subtitle.visibility = if (subtitle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TYPE_HINT = 0
        private const val TYPE_CARD = 1
        private const val TYPE_FOOTER = 2
        private const val CELL_DP = 120
    }
}
