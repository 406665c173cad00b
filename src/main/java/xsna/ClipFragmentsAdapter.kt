/*
 * Shows each item of a shared fragment list as a small centred label with its play time in
 * seconds. A listener keeps the labels in step with the list by passing each change on as the
 * matching notification. A tap reports the row's current index unless the adapter is locked, and a
 * drag move swaps two items in place.
 */
package xsna

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.lists.ListDataSet
import java.util.Collections
import java.util.Locale

/**
 * A clip's fragments in a row, each with how long it plays; a tap on one opens it ([onClick] with
 * its index) unless [isLocked].
 */
class ClipFragmentsAdapter(
    private val list: ListDataSet<ClipFragmentItem>,
    private val isLocked: Boolean,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<ClipFragmentsAdapter.Holder>(), ReorderableAdapter<ClipFragmentItem> {

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Each change to the list reaches the RecyclerView as the same range notification, so callers
     * change the list, not the adapter.
     */
    init {
        list.addListener(object : ListDataSet.Listener {
            override fun onChanged() = notifyDataSetChanged()

            override fun onItemRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start, count)

            override fun onItemRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(start, count)

            override fun onItemRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start, count)
        })
    }

    override fun getItemCount(): Int = list.size()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.MarginLayoutParams(Screen.dp(40), Screen.dp(56)).apply { marginEnd = Screen.dp(2) }
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list.get(position) as? VideoFragmentItem
        // Items that are not video fragments show no text; 1500 ms gives "1.5" and 12000 ms gives
        // "12.0", always with a dot.
        holder.view.text = item?.let { String.format(Locale.US, "%.1f", it.durationMs / 1000f) }
        holder.view.setOnClickListener {
            // The index is read at tap time because the row may have moved since it was bound;
            // NO_POSITION means the row is being removed.
            val index = holder.adapterPosition
            if (!isLocked && index != RecyclerView.NO_POSITION) onClick(index)
        }
    }

    override fun onItemMove(from: Int, to: Int): Boolean {
        // An index outside the list leaves it unchanged and returns false.
        if (from !in 0 until list.size() || to !in 0 until list.size()) return false
        Collections.swap(list.list, from, to)
        notifyItemMoved(from, to)
        return true
    }
}
