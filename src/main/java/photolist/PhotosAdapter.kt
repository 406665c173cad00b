/*
 * Keeps a grid's photos in its own list and serves both as the RecyclerView adapter and as the
 * DataSet that presenters edit. Each add, insert, remove or clear tells the RecyclerView which
 * rows changed and then hands onListChanged the adapter's own live list, not a copy. A cell is an
 * image view that is bound with its photo as tag, a screen-reader description and a tap handler
 * for that photo.
 */
package photolist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.photo.Photo
import com.vk.imageloader.view.VKImageView
import datasets.DataSet

/**
 * The photos of a grid, one square cell each; a cell is the photo's image view, tagged with its
 * photo. A tap hands the photo to [onClick]; each change of the list hands the new list to
 * [onListChanged].
 */
open class PhotosAdapter(
    private val onClick: (Photo) -> Unit,
    private val onListChanged: (List<Photo>) -> Unit,
    private val viewType: Int = 0
) : RecyclerView.Adapter<PhotosAdapter.PhotoHolder>(), DataSet<Photo> {

    private val photos = ArrayList<Photo>()

    class PhotoHolder(val image: VKImageView) : RecyclerView.ViewHolder(image)

    override fun getItemViewType(position: Int): Int = viewType

    override fun getItemCount(): Int = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        val view = VKImageView(parent.context)
        view.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
        // Cells are a third of the display width tall; a 1080 px wide screen gives 360 px cells.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.resources.displayMetrics.widthPixels / 3)
        return PhotoHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val photo = photos[position]
        holder.image.tag = photo
        holder.image.contentDescription = getItemDescription(position, 0)
        // The listener holds the photo bound now, so a reused holder gets a new listener on each
        // bind.
        holder.image.setOnClickListener { onClick(photo) }
    }

    /** What a screen reader says of the photo: its text, else its number in the list (from [base]). */
    fun getItemDescription(position: Int, base: Int): String? {
        val photo = photos.getOrNull(position) ?: return null
        // The number counts from base, one-based: position 4 with base 10 reads "Photo 15".
        return photo.text ?: "Photo ${position + base + 1}"
    }

    fun getList(): List<Photo> = photos

    fun getPhoto(position: Int): Photo = photos[position]

    fun getDataSet(): DataSet<Photo> = this

    fun addPhoto(photo: Photo) {
        photos.add(photo)
        // The insert is reported at the new last index, so it must follow the add.
        notifyItemInserted(photos.size - 1)
        onListChanged(photos)
    }

    fun insertPhoto(photo: Photo, position: Int) {
        photos.add(position, photo)
        notifyItemInserted(position)
        onListChanged(photos)
    }

    fun addPhotos(list: List<Photo>) {
        val start = photos.size
        photos.addAll(list)
        // start is read before addAll so the range begins at the first new photo; an empty list
        // reports a range of zero.
        notifyItemRangeInserted(start, list.size)
        onListChanged(photos)
    }

    fun removePhotoAt(position: Int) {
        // An out-of-range position is ignored: no notification and no onListChanged.
        if (position !in photos.indices) return
        photos.removeAt(position)
        notifyItemRemoved(position)
        onListChanged(photos)
    }

    fun clear() {
        photos.clear()
        notifyDataSetChanged()
        onListChanged(photos)
    }

    fun notifyItemUpdated(index: Int) {
        // Indices outside the list are ignored.
        if (index in photos.indices) notifyItemChanged(index)
    }

    override fun size(): Int = photos.size

    override fun getItem(position: Int): Photo = photos[position]

    override fun setItem(position: Int, item: Photo) {
        photos[position] = item
        onListChanged(photos)
    }

    /**
     * DataSet removals go through removePhotoAt, so they notify the RecyclerView and onListChanged
     * too.
     */
    override fun removeItem(position: Int) = removePhotoAt(position)

    override fun getItems(): List<Photo> = photos
}
