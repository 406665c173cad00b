/*
 * Shows each details item as one plain TextView made in code, its text built from the label and
 * value; setItems replaces the list and redraws every row.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import details.ProfileDetailsItem

/** The rows of the profile details sheet, each "label: value". */
class ProfileDetailsAdapter : RecyclerView.Adapter<ProfileDetailsAdapter.Holder>() {
    private var items: List<ProfileDetailsItem> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setItems(items: List<ProfileDetailsItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ProfileDetailsItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // For example, a label City with the value Paris reads City: Paris.
        holder.text.text = "${item.label}: ${item.value}"
    }
}
