/*
 * Keeps the list given to setItems and shows each item as a square picture button. The rows are
 * made in code, and bind fills each one with its reaction's picture and click.
 */
package com.vk.voip.ui.viewholder.reactions

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.extensions.onClick
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView
import com.vk.im.R
import xsna.ReactionModel

/**
 * The reactions one can send, each a picture button that hands its reaction to [onClick].
 */
class ReactionsButtonsHolderAdapter(
    private val onClick: (ReactionModel) -> Unit,
) : RecyclerView.Adapter<ReactionsButtonsHolderAdapter.ReactionHolder>() {

    private var items: List<ReactionItems.ReactionItem> = emptyList()

    fun setItems(items: List<ReactionItems.ReactionItem>) {
        this.items = items
        // Every row is bound again on each new list, with no diff.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionHolder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.voip_feedback_reaction_size)
        // The row is a square: both sides are the reaction size dimension, in pixels.
        val view = VKImageView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) }
        return ReactionHolder(view)
    }

    override fun onBindViewHolder(holder: ReactionHolder, position: Int) {
        holder.bind(items[position].model)
    }

    inner class ReactionHolder(private val image: VKImageView) : RecyclerView.ViewHolder(image) {
        fun bind(model: ReactionModel) {
            image.load(model.imageUrl, ImageScreenSize.SIZE_28DP)
            // The reaction id is what accessibility reads for the button.
            image.contentDescription = model.reactionId
            // Set again on every bind, so a reused holder hands over the model it now shows.
            image.onClick { onClick(model) }
        }
    }
}
