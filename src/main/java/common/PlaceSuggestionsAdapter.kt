/*
 * Shows the suggested places as chips in a RecyclerView. setItems replaces the whole backing list
 * and clear empties it, and each of them redraws every row. Every chip is a padded TextView styled
 * from Params. Binding shows a place's title, or a fixed text for the item that opens the search
 * of all places.
 */
package common

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import xsna.R

/** The suggested places as chips in a row; a tap on an item goes to [onItemClick]. */
class PlaceSuggestionsAdapter(
    private val params: Params,
    private val onItemClick: (SuggestionListItem) -> Unit,
) : RecyclerView.Adapter<PlaceSuggestionsAdapter.Holder>() {

    /** How the chips look: their text colour and background on this screen's theme. */
    class Params(val textColor: Int, val backgroundRes: Int)

    private val items = ArrayList<SuggestionListItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<SuggestionListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val chip = TextView(parent.context)
        val padding = Screen.dp(12)
        chip.setPadding(padding, Screen.dp(6), padding, Screen.dp(6))
        chip.setTextColor(params.textColor)
        chip.setBackgroundResource(params.backgroundRes)
        return Holder(chip)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The when covers both subclasses of the sealed SuggestionListItem, so any new subclass
        // must be handled here too.
        holder.text.text = when (item) {
            is PlaceSuggestionItem -> item.suggestion().title()
            is MorePlacesItem -> holder.text.context.getString(R.string.clips_place_more)
        }
        // The listener is set again on each bind, so a reused chip reports the item now at its
        // position.
        holder.text.setOnClickListener { onItemClick(item) }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
