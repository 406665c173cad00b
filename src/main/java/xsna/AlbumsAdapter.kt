/*
 * Lists photo albums one row each, showing the title and the album's size as a plain number;
 * setItems skips the redraw when the new list equals the current one.
 */
package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.photo.PhotoAlbum

/**
 * The rows of the photo albums screen: each album's title and its number of photos.
 */
class AlbumsAdapter : RecyclerView.Adapter<AlbumsAdapter.Holder>() {
    private var items: List<PhotoAlbum> = emptyList()

    fun setItems(albums: List<PhotoAlbum>) {
        // Compares with equals, so an equal list, including an empty one before anything has
        // loaded, causes no redraw.
        if (albums == items) return
        items = albums
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.photos_albums_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = items[position]
        holder.title.text = album.title
        // The count is shown unformatted, e.g. 12 becomes "12".
        holder.count.text = album.size.toString()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.photos_albums_item_title)
        val count: TextView = view.findViewById(R.id.photos_albums_item_count)
    }
}
