/*
 * A list adapter of interest tiles, whose rows are diffed by id and by content equality. Each
 * holder keeps its bound item, so a tap reports that item to onClick and, if the item was not yet
 * selected, pulses the avatar through the animation executor.
 */
package xsna

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.interests.impl.R
import com.vk.clips.interests.impl.v2.ui.InterestItem
import com.vk.clips.interests.impl.v2.ui.avatar.AvatarWithStepProgress

/**
 * The tiles of the interests grid: the emoji and title of each, marked when picked. A tap hands
 * the tile on; when it picks the interest, the avatar that takes it pulses.
 */
class InterestsAdapter(
    private val onClick: (InterestItem) -> Unit,
    private val avatar: AvatarWithStepProgress,
    private val executor: AnimationExecutor,
) : ListAdapter<InterestItem, InterestsAdapter.Holder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.clips_interests_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val emoji: TextView = view.findViewById(R.id.clips_interest_emoji)
        private val title: TextView = view.findViewById(R.id.clips_interest_title)
        var item: InterestItem? = null
            private set

        init {
            view.setOnClickListener {
                // A tap before the first bind has no item and does nothing.
                val current = item ?: return@setOnClickListener
                onClick(current)
                // The check reads the item as it was bound, so only a tap on a tile that was not
                // selected then pulses the avatar.
                if (!current.isSelected()) pulseAvatar()
            }
        }

        fun bind(item: InterestItem) {
            this.item = item
            emoji.text = item.emoji()
            // The item gives the emoji size in pixels, so it is set in px units rather than sp.
            emoji.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.emojiSizePx().toFloat())
            title.text = item.title()
            // Both the selected and activated states follow the item's selection.
            itemView.isSelected = item.isSelected()
            itemView.isActivated = item.isSelected()
        }
    }

    private fun pulseAvatar() {
        // Scales the avatar on both axes from 1 up to 1.08 and back over 200 ms; the executor runs
        // the animation rather than it being started here.
        executor.animate(AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(avatar, View.SCALE_X, 1f, PULSE, 1f),
                ObjectAnimator.ofFloat(avatar, View.SCALE_Y, 1f, PULSE, 1f)
            )
            duration = PULSE_DURATION
        })
    }

    private object Diff : DiffUtil.ItemCallback<InterestItem>() {
        /**
         * Matching by id lets a selection change rebind the same row instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: InterestItem, newItem: InterestItem) = oldItem.id() == newItem.id()

        override fun areContentsTheSame(oldItem: InterestItem, newItem: InterestItem) = oldItem == newItem
    }

    private companion object {
        const val PULSE = 1.08f
        const val PULSE_DURATION = 200L
    }
}
