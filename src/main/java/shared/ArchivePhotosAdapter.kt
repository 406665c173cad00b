/*
 * Shows archived photos in a grid, with one PhotoViewHolder per item built with the shared
 * callback. setItems replaces the list and lets DiffUtil send only the changes.
 */
package shared

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vk.photos.root.photoflow.presentation.viewholder.PhotoViewHolder

/** The photo archive's grid of photos. */
class ArchivePhotosAdapter(private val callback: PhotoItemCallback) : RecyclerView.Adapter<PhotoViewHolder>() {
    private var items: List<ArchivePhotoItem> = emptyList()

    /** Shows [items], changing only the cells whose photo or selection changed. */
    fun setItems(items: List<ArchivePhotoItem>) {
        val old = this.items
        // The new list is stored before the diff is dispatched, so the binds it triggers read the
        // new items.
        this.items = items
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = old.size

            override fun getNewListSize(): Int = items.size

            // A cell is the same item when its photo is equal, and unchanged only when both photo
            // and selection are equal. For example, selecting a photo rebinds its cell in place
            // instead of moving it.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean = old[oldPosition].photo() == items[newPosition].photo()

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean = old[oldPosition] == items[newPosition]
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder = PhotoViewHolder(parent, callback)

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) = holder.bind(items[position])
}
