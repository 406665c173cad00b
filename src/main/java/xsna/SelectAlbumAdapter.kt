/*
 * Lists photo albums in a RecyclerView: setAlbums replaces the whole list and redraws every row,
 * and each bind fills a row's title and formatted photo count. A row whose album id equals the
 * page source's album id is dimmed and loses its click listener, so only other albums reach
 * onClick.
 */
package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.photo.PhotoAlbum

/**
 * The album picker's rows: each album's title and photo count; a tap picks it, except on the album the
 * photos are in now ([pageSource]), which is shown disabled.
 */
class SelectAlbumAdapter(
    private val pageSource: PageSource,
    private val dependencies: AdapterDependencies,
    private val onClick: (PhotoAlbum) -> Unit,
) : RecyclerView.Adapter<SelectAlbumAdapter.Holder>() {
    private var albums: List<PhotoAlbum> = emptyList()

    fun setAlbums(items: List<PhotoAlbum>) {
        // A list with equal contents is ignored, which skips a needless full redraw.
        if (items == albums) return
        albums = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.photos_select_album_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = albums[position]
        val enabled = album.id != pageSource.albumId
        holder.title.text = album.title
        holder.count.text = dependencies.countFormatter(album.size)
        holder.itemView.isEnabled = enabled
        holder.itemView.alpha = if (enabled) 1f else 0.4f
        // Clearing the listener matters because holders are reused; a row once bound to a pickable
        // album would otherwise keep its old click.
        holder.itemView.setOnClickListener(if (enabled) View.OnClickListener { onClick(album) } else null)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.photos_select_album_item_title)
        val count: TextView = view.findViewById(R.id.photos_select_album_item_count)
    }
}
