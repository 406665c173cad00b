/*
 * Lays out thumbnail previews of photo, video and document attachments in a padded flow layout,
 * and reuses holder objects between binds. Attachments arrive through setAttachments or setData.
 * Each bind first returns the previous holders to a pool, then fetches or creates one holder per
 * supported attachment, adds its view with size limits and binds it. Tapping a photo thumbnail
 * opens a photo viewer session over the photo attachments. The inner listener gives that session
 * the layout's visible bounds and child views, and clears the session when it is dismissed.
 */
package com.vk.newsfeed.common.recycler.holders.attachments.thumbs

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vk.core.view.FlowLayout
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.extensions.getVisibleRect
import com.vk.im.R
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import shared.ViewFinder
import com.syvitix.android.attachments.DocumentAttachment
import com.syvitix.android.attachments.PhotoAttachment
import com.syvitix.android.attachments.VideoAttachment

import xsna.AttachmentHolder
import xsna.AttachmentUtils
import xsna.AttachmentsItem
import xsna.ClickListener
import xsna.DisplayUtils
import xsna.DocumentHolder
import xsna.HolderPool
import xsna.HolderUtils
import xsna.PhotoHolder
import xsna.PhotoViewer
import xsna.RecyclerItem
import xsna.ViewerManager

class ThumbsPreviewsHolder(parent: ViewGroup, private val clickListener: ClickListener) :
    NewsEntryHolder<NewsEntry>(FlowLayout(parent.context).apply { id = R.id.flow_layout }, parent) {

    private var attachments: List<Attachment>? = null
    // Passed only to video thumbnail holders; when null, those holders get no filter call at all.
    private var videoFilter: ((VideoAttachment) -> Boolean)? = null

    private val flowLayout = ViewFinder.find<FlowLayout>(itemView, R.id.flow_layout)!!

    private val pool = HolderPool()
    // Holders whose views are currently in the layout, in insertion order; bind returns them to
    // the pool before building new views.
    private val addedHolders = ArrayList<RecyclerView.ViewHolder>(2)

    init {
        val hor = resources.getDimensionPixelOffset(R.dimen.post_thumbs_horizontal_padding)
        val ver = DisplayUtils.dp(resources, 8f)
        flowLayout.setPadding(hor, ver, hor, ver)
        flowLayout.clipToPadding = false
    }

    fun setAttachments(attachments: List<Attachment>?, videoFilter: ((VideoAttachment) -> Boolean)?) {
        this.attachments = attachments
        this.videoFilter = videoFilter
        // Rebinding right away rebuilds the thumbnails; bind never reads its entry argument.
        bind(null)
    }

    // Maps an attachment to the pool key and holder kind; for example a VideoAttachment gives 1,
    // and any other type gives -1, for which createHolder returns null so no view is added.
    private fun getViewType(attachment: Attachment?): Int {
        return when (attachment) {
            is PhotoAttachment -> 0
            is VideoAttachment -> 1
            is DocumentAttachment -> 2
            else -> -1
        }
    }

    override fun bind(entry: NewsEntry?) {
        // Views are detached before their holders go back to the pool, so a reused holder's view
        // has no parent when it is added again.
        flowLayout.removeAllViews()
        for (i in addedHolders.indices.reversed()) {
            pool.put(addedHolders[i])
        }
        addedHolders.clear()
        val lineMargin = DisplayUtils.dp(resources, 4f)
        val maxWidth = DisplayUtils.dp(resources, 120f)
        val maxHeight = DisplayUtils.dp(resources, 80f)
        // A null list leaves the layout empty.
        attachments?.forEachIndexed { i, attach ->
            val viewType = getViewType(attach)
            val holder = pool.get(viewType) ?: createHolder(viewType, i)
            if (holder is AttachmentHolder<*>) {
                addedHolders.add(holder)
                flowLayout.addView(holder.itemView, FlowLayout.LayoutParams(lineMargin, lineMargin).apply {
                    this.maxWidth = maxWidth
                    this.maxHeight = maxHeight
                })
                (holder as AttachmentHolder<Attachment>).bind(attach)
            }
            (holder as? VideoThumbHolder)?.setVideoFilter(videoFilter ?: return@forEachIndexed)
        }
    }

    private fun createHolder(viewType: Int, i: Int) = when (viewType) {
        0 -> PhotoHolder(parentView, clickListener).apply {
            itemView.setOnClickListener { openPhoto(i) }
        }

        1 -> VideoThumbHolder(parentView)
        2 -> DocumentHolder(parentView)
        else -> null
    }?.apply { HolderUtils.setViewType(this, viewType) }

    private fun openPhoto(index: Int) {
        // Only one viewer session may be open at a time; onDismiss clears this field so a later
        // tap can open a new one.
        photoViewer?.let { return } // already opened
        // The viewer receives only the photo attachments, kept in their original order, each with
        // isHidden cleared.
        val photos = attachments?.asSequence()
            ?.filterIsInstance<PhotoAttachment>()
            ?.map { it.photo.apply { isHidden = false } }
            ?.toList()
        photos?.let {
            // Without a parent view there is no context, so nothing opens.
            val context = parentView?.context ?: return
            photoViewer = ViewerManager.get().open(index, it, context, listener)
        }
    }

    override fun setData(data: RecyclerItem) {
        if (data is AttachmentsItem) {
            attachments = data.attachments
        }
        super.setData(data)
    }

    private val listener: PreviewsListener by lazy { PreviewsListener() }
    private var photoViewer: PhotoViewer.Session? = null

    private inner class PreviewsListener : PhotoViewer.Listener {
        override fun getBounds(): Rect {
            return flowLayout.getVisibleRect()
        }

        override fun getView(index: Int): View? {
            // Restricted attachments yield no view, so the viewer gets null for that index.
            return if (!AttachmentUtils.isRestricted(attachments?.getOrNull(index))) {
                flowLayout.getChildAt(index)
            } else {
                null
            }
        }

        override fun onDismiss() {
            photoViewer = null
        }
    }

    companion object
}
