/*
 * Creates an image view sized as a square grid cell and binds an ArchivePhotoItem to it. Taps and
 * long taps pass the bound item to the PhotoItemCallback. boundItem exposes the same item to
 * DragSelectTouchListener.
 */
package com.vk.photos.root.photoflow.presentation.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.imageloader.view.VKImageView
import shared.ArchivePhotoItem
import shared.DragSelectTouchListener
import com.vk.photos.root.photoflow.presentation.PhotoFlowGrid
import shared.PhotoItemCallback

/** A square photo cell of the photos section's grid; a selected photo is shown dimmed and marked. */
class PhotoViewHolder(parent: ViewGroup, private val callback: PhotoItemCallback) :
    RecyclerView.ViewHolder(VKImageView(parent.context)), DragSelectTouchListener.Holder<ArchivePhotoItem> {
    private val image = itemView as VKImageView
    private var item: ArchivePhotoItem? = null
    override val boundItem: ArchivePhotoItem? get() = item

    init {
        // The height is the screen width divided by the column count. For example, 1080px with 3
        // columns gives 360px cells.
        val size = parent.resources.displayMetrics.widthPixels / PhotoFlowGrid.spanCount(parent.context)
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        itemView.setOnClickListener { boundItem?.let(callback::onClick) }
        // Returns false before any bind, so the long tap is not consumed.
        itemView.setOnLongClickListener { boundItem?.let { callback.onLongClick(it, bindingAdapterPosition) } ?: false }
    }

    fun bind(item: ArchivePhotoItem) {
        this.item = item
        callback.loadPhoto(image, item.photo()) { photo -> photo.text ?: "" }
        itemView.isActivated = item.isSelected()
        itemView.alpha = if (item.isSelected()) 0.5f else 1f
    }
}
