package common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.photos.root.albumssettings.domain.SettingsAlbum
import com.vk.photos.root.albumssettings.presentation.adapter.AlbumViewHolder
import java.util.Collections

/** The albums settings' album rows, in the order the user drags them into. */
class AlbumsSettingsAdapter(
    private val imageController: ImageController,
    private val onHandle: (RecyclerView.ViewHolder, SettingsAlbum) -> Unit,
    private val onClick: (SettingsAlbum) -> Unit,
) : RecyclerView.Adapter<AlbumViewHolder>() {
    private val items = ArrayList<SettingsAlbum>()

    val albums: List<SettingsAlbum> get() = ArrayList(items)

    fun setItems(albums: List<SettingsAlbum>) {
        items.clear()
        items.addAll(albums)
        notifyDataSetChanged()
    }

    fun moveItem(from: Int, to: Int) {
        Collections.swap(items, from, to)
        notifyItemMoved(from, to)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder =
        AlbumViewHolder(parent, imageController, onHandle, onClick)

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) = holder.bind(items[position])
}
