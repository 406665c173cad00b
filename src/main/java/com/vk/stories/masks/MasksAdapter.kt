/*
 * Lists masks as fixed 64dp text cells built in code. Each bind applies selectedMask and the
 * current rotation, and a tap reports the holder's current position together with the mask at that
 * position.
 */
package com.vk.stories.masks

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskItem

/** The masks of the panel, one round item each; the selected one is marked, a tap goes to the notifier. */
class MasksAdapter(private val notifier: MasksAdapterNotifier) : RecyclerView.Adapter<MasksAdapter.MaskHolder>() {

    interface MasksAdapterNotifier {
        fun onMaskClicked(position: Int, mask: Mask)

        fun onItemsUpdated()
    }

    val list = ArrayList<MaskItem>()
    private var rotation = 0f

    var selectedMask: Mask? = null
        set(value) {
            field = value
            // Every cell is rebound so that the previously selected mask loses its mark.
            notifyDataSetChanged()
        }

    fun setRotation(rotation: Float) {
        // Nothing is notified here, so the new rotation shows only on cells bound after this call.
        this.rotation = rotation
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskHolder {
        val size = Screen.dp(64)
        return MaskHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            gravity = Gravity.CENTER
        })
    }

    override fun onBindViewHolder(holder: MaskHolder, position: Int) {
        val mask = list[position].mask
        holder.view.text = mask.name
        // Compared with equals, so a different Mask instance equal to the selected one is marked
        // as well.
        holder.view.isSelected = mask == selectedMask
        holder.view.rotation = rotation
        holder.view.setOnClickListener {
            // The position is read at tap time because rows may have moved since the bind;
            // NO_POSITION means the holder is leaving, and the tap is dropped.
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) notifier.onMaskClicked(at, list[at].mask)
        }
    }

    class MaskHolder(val view: TextView) : RecyclerView.ViewHolder(view)
}
