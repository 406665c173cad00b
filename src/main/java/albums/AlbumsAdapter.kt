package albums

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.photo.PhotoAlbum
import com.vk.im.R

/**
 * The cells of an albums grid: each album's title and number of photos. [initializer] fits a new
 * cell to its grid; a tap on a cell hands its album to [onAlbumClick].
 */
class AlbumsAdapter(
    private val initializer: (View) -> Unit = {},
    private val onAlbumClick: (PhotoAlbum) -> Unit
) : RecyclerView.Adapter<AlbumsAdapter.AlbumHolder>() {

    private val albums = ArrayList<PhotoAlbum>()

    class AlbumHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.album_name)
        val count: TextView = view.findViewById(R.id.album_count)
    }

    override fun getItemCount(): Int = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.album_list_item, parent, false)
        initializer(view)
        return AlbumHolder(view)
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        val album = albums[position]
        holder.title.text = album.title
        holder.count.text = album.size.toString()
        holder.itemView.contentDescription = album.title
        holder.itemView.setOnClickListener { onAlbumClicked(album) }
    }

    fun getAlbums(): List<PhotoAlbum> = albums

    fun addAlbums(list: List<PhotoAlbum>) {
        albums.addAll(list)
        onAlbumsInserted(list.size)
    }

    /** The last [count] albums were added. */
    fun onAlbumsInserted(count: Int) {
        if (count > 0) notifyItemRangeInserted(albums.size - count, count)
    }

    fun onAlbumUpdated(position: Int, albumName: String?) {
        val album = albums.getOrNull(position) ?: return
        album.title = albumName
        notifyItemChanged(position)
    }

    fun onAlbumClicked(album: PhotoAlbum) {
        onAlbumClick(album)
    }

    /** Puts the album in place of the one with its id, or adds it as a new one at the end. */
    fun updateAlbum(album: PhotoAlbum) {
        val position = albums.indexOfFirst { it.id == album.id && it.ownerId == album.ownerId }
        if (position >= 0) {
            albums[position] = album
            notifyItemChanged(position)
        } else {
            albums.add(album)
            onAlbumsInserted(1)
        }
    }

    /** Shows these albums in place of the ones shown. */
    fun setItems(list: List<PhotoAlbum>) {
        albums.clear()
        albums.addAll(list)
        notifyDataSetChanged()
    }

    fun removeAlbum(albumId: Int) {
        val position = albums.indexOfFirst { it.id == albumId }
        if (position >= 0) {
            albums.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun renameAlbum(albumId: Int, title: String) {
        val position = albums.indexOfFirst { it.id == albumId }
        if (position >= 0) onAlbumUpdated(position, title)
    }

    fun size(): Int = albums.size

    fun addAlbum(album: PhotoAlbum) = addAlbums(listOf(album))

    fun appendItems(list: List<PhotoAlbum>) = addAlbums(list)

    fun setAlbumTitle(position: Int, title: String) = onAlbumUpdated(position, title)

    fun replaceAlbum(album: PhotoAlbum) = updateAlbum(album)

    fun removeAlbumAt(position: Int) {
        if (position !in albums.indices) return
        albums.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clear() {
        albums.clear()
        notifyDataSetChanged()
    }
}
