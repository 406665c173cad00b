/*
 * Keeps a list of attachments and, beside it, upload states keyed by upload id, and binds each row
 * as an image with a state label. setEntry replaces the list from an entry. addAll appends to it
 * and signals that uploads started. The setUpload calls update the state map and signal the finish
 * once no upload is still running. A row finds its state through its pending photo's upload id.
 */
package com.vk.newsfeed.impl.posting.viewpresenter.attachments.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.Attachment
import com.vk.pending.PendingPhotoAttachment
import shared.AttachmentActionListener
import shared.TypedEntry
import shared.UploadCallbacks

/**
 * The attachments of a post being written: a row a photo, with its upload's progress, a tap to
 * open it, and retry (failed) or cancel (running) on its state line.
 */
class AttachmentsAdapter(
    private val listener: AttachmentActionListener,
    private val callbacks: UploadCallbacks
) : RecyclerView.Adapter<AttachmentsAdapter.Holder>() {
    /**
     * Row order is this list's order, so indexes here are adapter positions.
     */
    private val items = ArrayList<Attachment>()
    /**
     * Upload id to the label shown: DONE, FAILED, or a percentage while running. Ids are never
     * removed once their upload ends.
     */
    private val progress = HashMap<Int, String>()
    /**
     * The view type of every row, taken from the last entry set.
     */
    private var type = 0

    fun setEntry(entry: TypedEntry) {
        type = entry.type
        // Clearing first means an entry that holds no attachments leaves the list empty.
        items.clear()
        (entry.entry as? AttachmentsNewsEntry)?.let { items.addAll(it.attachments) }
        notifyDataSetChanged()
    }

    /**
     * Returns a new list, so callers can't change the adapter's rows through it.
     */
    fun getAttachments(): List<Attachment> = items.toList()

    fun addAll(attachments: List<Attachment>) {
        // An empty add neither notifies nor calls onStart.
        if (attachments.isEmpty()) return
        items.addAll(attachments)
        callbacks.onStart()
        notifyDataSetChanged()
    }

    fun remove(attachment: Attachment) {
        // Matches by equality and removes only the first match; nothing is redrawn when none
        // matched.
        if (items.remove(attachment)) notifyDataSetChanged()
    }

    /**
     * Replaces only the first occurrence of old and redraws just that row; an absent old is
     * ignored.
     */
    fun replace(old: Attachment, new: Attachment) {
        val index = items.indexOf(old)
        if (index >= 0) {
            items[index] = new
            notifyItemChanged(index)
        }
    }

    fun setUploadDone(uploadId: Int) = setState(uploadId, DONE)

    fun setUploadFailed(uploadId: Int) = setState(uploadId, FAILED)

    /**
     * Progress is a whole percentage, rounded down: 30 of 120 gives 3000 / 120 = 25, so "25%". A
     * total of 0 or less gives no number.
     */
    fun setUploadProgress(uploadId: Int, done: Int, total: Int) = setState(uploadId, if (total > 0) "${done * 100 / total}%" else "")

    private fun setState(uploadId: Int, state: String) {
        // put returns the previous label, so an unchanged state returns early without a redraw or
        // a finish check.
        if (progress.put(uploadId, state) == state) return
        // Calls onFinish whenever a change leaves every known upload done or failed, so it can
        // fire more than once.
        if (progress.values.none { it != DONE && it != FAILED }) callbacks.onFinish()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val attachment = items[position]
        // Only pending photos carry an upload id. Other attachments, and photos with no reported
        // state yet, get a null state and a blank label.
        val state = (attachment as? PendingPhotoAttachment)?.let { progress[it.uploadId] }
        (attachment as? PendingPhotoAttachment)?.let { holder.image.setImageBitmap(thumbnail(holder.image.context, it.uri)) }
        holder.state.text = state.orEmpty()
        holder.itemView.setOnClickListener { listener.onAttachmentClick(attachment) }
        holder.state.setOnClickListener {
            // The state captured at bind time decides the tap: failed retries, done or no state
            // does nothing, and any other label, a running percentage, cancels.
            when (state) {
                FAILED -> listener.onRetryClick(attachment)
                DONE, null -> Unit
                else -> listener.onCancelClick(attachment)
            }
        }
    }

    private fun thumbnail(context: Context, uri: String): Bitmap? =
        runCatching { context.contentResolver.openInputStream(Uri.parse(uri))?.use(BitmapFactory::decodeStream) }.getOrNull()

    /**
     * Builds its row in code: the image takes the free width, and the state label sits at its end.
     */
    class Holder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {
        val image = ImageView(parent.context)
        val state = TextView(parent.context)

        init {
            (itemView as LinearLayout).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(image, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(state)
            }
        }
    }

    private companion object {
        const val DONE = "done"
        const val FAILED = "failed"
    }
}
