package common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import xsna.R

/** Shows the albums settings' count row ("5 albums") under the albums. */
class AlbumsCountAdapter : RecyclerView.Adapter<AlbumsCountAdapter.Holder>() {
    private var items: List<AlbumsCountItem> = emptyList()

    fun setItems(items: List<AlbumsCountItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.photos_albums_settings_count, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val count = items[position].count
        holder.text.text = holder.text.resources.getQuantityString(R.plurals.photos_albums_settings_count, count, count)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
