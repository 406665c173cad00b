/*
 * Adapter positions run first over the enabled leading cells, which are kept in CAMERA, PHOTO,
 * VIDEO order, and then over the media list. The DataSet methods take media indices and add the
 * header count when they notify the view. A bind with no payloads loads the image and sets the
 * listeners. A bind with payloads only refreshes the picked mark and the badge, leaving the image
 * and listeners as they were.
 */
package com.vk.attachpicker.adapter

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.attachpicker.MediaSelection
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.mediastore.MediaStoreEntry
import datasets.DataSet
import galleryui.GalleryParams
import imageloader.ImageLoader
import mediasource.PreviewResultHandler

/**
 * The gallery's grid: first the camera and capture cells that are enabled, then the media (or
 * one "no media" cell in the empty state). A tap picks an entry (in single mode it replaces the
 * pick), a long tap opens it; a picked cell shows its place in the selection when the counter is
 * enabled. Selection positions count the media only, without the leading cells.
 */
class PhotoSmallAdapter(
    private val activity: Activity,
    private val selection: MediaSelection,
    private val imageLoader: ImageLoader,
    private val selectionMode: Int,
    private val previewType: PreviewType,
    private val handler: PreviewResultHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DataSet<MediaStoreEntry> {

    enum class PreviewType { Default, Long, Short }

    private enum class Header { CAMERA, PHOTO, VIDEO }

    private val items = ArrayList<MediaStoreEntry>()
    private val headers = ArrayList<Header>()
    private var emptyState = false
    private var selectionCounter = false

    var isEmptyStateEnabled = true

    val headerItemsCount: Int get() = headers.size

    /**
     * Removing the header first keeps each one at most once. Sorting by enum order fixes the order
     * whatever order the setters are called in: enabling VIDEO and then CAMERA gives [CAMERA,
     * VIDEO].
     */
    private fun setHeader(header: Header, enabled: Boolean) {
        headers.remove(header)
        if (enabled) headers.add(header)
        headers.sort()
        notifyDataSetChanged()
    }

    fun setCameraItemEnabled(enabled: Boolean) = setHeader(Header.CAMERA, enabled)

    fun setPhotoCaptureEnabled(enabled: Boolean) = setHeader(Header.PHOTO, enabled)

    fun setVideoCaptureEnabled(enabled: Boolean) = setHeader(Header.VIDEO, enabled)

    fun setSelectionCounterEnabled(enabled: Boolean) {
        selectionCounter = enabled
        notifyDataSetChanged()
    }

    fun setEmptyState(empty: Boolean) {
        emptyState = empty
        notifyDataSetChanged()
    }

    fun setItems(list: List<MediaStoreEntry>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<MediaStoreEntry>) {
        // The inserted range starts after the headers and the old media. With 2 headers and 30
        // items, adding 10 more notifies positions 32 to 41.
        val start = headers.size + items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun size(): Int = items.size

    override fun getItem(position: Int): MediaStoreEntry = items[position]

    /**
     * position is a media index, and the adapter position is that index plus the header count.
     */
    override fun setItem(position: Int, item: MediaStoreEntry) {
        items[position] = item
        notifyItemChanged(position + headers.size)
    }

    override fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position + headers.size)
    }

    override fun getItems(): List<MediaStoreEntry> = items

    /**
     * The empty cell shows only when the empty state is set and no media are loaded, so loaded
     * media take precedence over the flag.
     */
    private fun showsEmpty() = emptyState && items.isEmpty()

    /**
     * With 1 header and the empty state showing, there are 2 positions; with 1 header and 50
     * media, there are 51.
     */
    override fun getItemCount(): Int = headers.size + if (showsEmpty()) 1 else items.size

    override fun getItemViewType(position: Int): Int = when {
        position < headers.size -> TYPE_HEADER
        showsEmpty() -> TYPE_EMPTY
        else -> TYPE_MEDIA
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = FrameLayout(activity)
        // Cell width is the parent's width divided among the grid's spans, using 3 when the layout
        // is not a grid, or 120 dp while the parent has no width yet. For example, 1080 px over 3
        // spans gives 360: Long makes the cell 480 high, Short makes it 270.
        val columns = (parent as? RecyclerView)?.layoutManager.let { it as? GridLayoutManager }?.spanCount ?: 3
        val width = (parent.width / columns).takeIf { it > 0 } ?: Screen.dp(120)
        val height = when (previewType) {
            PreviewType.Long -> width * 4 / 3
            PreviewType.Short -> width * 3 / 4
            PreviewType.Default -> width
        }
        // The empty cell wraps its text's height; every other cell gets the fixed height computed
        // above.
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (viewType == TYPE_EMPTY) ViewGroup.LayoutParams.WRAP_CONTENT else height)
        return when (viewType) {
            TYPE_MEDIA -> MediaHolder(cell)
            else -> TextHolder(cell)
        }
    }

    /**
     * Binding without payloads counts as a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    /**
     * Media holders get the media index. Text holders are headers inside the header range and the
     * empty cell past it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (holder) {
            is MediaHolder -> holder.bind(position - headers.size, payloads.isEmpty())
            is TextHolder -> if (position < headers.size) holder.bindHeader(headers[position]) else holder.bindEmpty()
        }
    }

    private inner class TextHolder(cell: FrameLayout) : RecyclerView.ViewHolder(cell) {
        val text = TextView(activity).apply { gravity = Gravity.CENTER }

        init {
            cell.addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        fun bindHeader(header: Header) {
            text.setText(if (header == Header.VIDEO) R.string.gallery_capture_video else R.string.gallery_camera)
            // The camera and photo cells both ask for a photo capture; only the video cell asks
            // for a video.
            itemView.setOnClickListener { handler.capture(video = header == Header.VIDEO) }
        }

        fun bindEmpty() {
            text.setText(R.string.gallery_empty)
            // The click listener is cleared because one text holder may have been bound as a
            // header before.
            itemView.setOnClickListener(null)
        }
    }

    private inner class MediaHolder(cell: FrameLayout) : RecyclerView.ViewHolder(cell) {
        val image = ImageView(activity).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val badge = TextView(activity)

        init {
            cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            cell.addView(badge, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
        }

        /**
         * The click listener keeps this index and entry. The index becomes the entry's position in
         * the selection.
         */
        fun bind(index: Int, full: Boolean) {
            val entry = items[index]
            if (full) {
                imageLoader.load(entry, image, itemView.layoutParams.height)
                itemView.setOnClickListener { toggle(index, entry) }
                itemView.setOnLongClickListener {
                    handler.openPreview(entry)
                    true
                }
            }
            // order is the entry's place in picking order, or -1 when it is not picked. The badge
            // shows it counting from 1, so the third pick reads 3.
            val order = selection.indexOf(entry)
            itemView.isActivated = order >= 0
            badge.visibility = if (order >= 0 && selectionCounter) View.VISIBLE else View.GONE
            badge.text = (order + 1).toString()
        }
    }

    /**
     * A picked entry is unpicked in either mode. In single mode, clear reports the old pick as
     * unpicked before the new one is added. In multiple mode, add ignores the entry once the
     * selection's limit is reached.
     */
    private fun toggle(index: Int, entry: MediaStoreEntry) {
        when {
            selection.contains(entry) -> selection.remove(entry)
            selectionMode == GalleryParams.SELECTION_SINGLE -> {
                selection.clear()
                selection.add(index, entry)
            }
            else -> selection.add(index, entry)
        }
    }

    private companion object {
        /**
         * Header cells and the empty cell share TextHolder; only TYPE_MEDIA gets a MediaHolder.
         */
        const val TYPE_HEADER = 0
        const val TYPE_EMPTY = 1
        const val TYPE_MEDIA = 2
    }
}
