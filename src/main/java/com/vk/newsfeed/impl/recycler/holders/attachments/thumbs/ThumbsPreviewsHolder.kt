/*
 * Feed row that shows attachments as fixed-size thumbnails inside a ThumbsLayout. Attachments
 * arrive from setAttachments or from an AttachmentsDisplayItem payload. onBind clears the layout,
 * returns the previous holders to a HolderPool, then takes or creates a thumb holder for each
 * attachment by type and binds it. Tapping a photo thumb opens PhotoViewer over the row's photos.
 * PreviewCallbacks supplies the screen rect and transition views, and clears the session on
 * dismiss so a later tap can open the viewer again.
 */
package com.vk.newsfeed.impl.recycler.holders.attachments.thumbs

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.NewsEntry
import com.syvitix.android.attachments.DocumentAttachment
import com.syvitix.android.attachments.PhotoAttachment
import com.syvitix.android.attachments.VideoAttachment

import xsna.AttachmentThumbHolder
import xsna.AttachmentUtils
import xsna.AttachmentsDisplayItem
import xsna.BaseFeedHolder
import xsna.DimenUtils
import xsna.Dimens
import xsna.DisplayItem
import xsna.DocumentThumbHolder
import xsna.HolderPool
import xsna.Ids
import xsna.PhotoThumbHolder
import xsna.PhotoViewer
import xsna.PhotoViewerProvider
import xsna.ThumbsLayout
import xsna.VideoThumbHolder
import xsna.ViewHolderTypes
import xsna.ViewUtils
import xsna.findView

class ThumbsPreviewsHolder constructor(parent: ViewGroup) :
    BaseFeedHolder<NewsEntry>(ThumbsLayout(parent.context).apply { id = Ids.thumbs_container }, parent) {

    // Null means the row shows no thumbnails.
    private var attachments: List<Attachment>? = null
    // Non-null while a viewer is open; openPhoto refuses to open a second one.
    private var activeViewer: PhotoViewer.Session<*>? = null
    private var videoFilter: ((VideoAttachment) -> Boolean)? = null

    private val container: ThumbsLayout = itemView.findView(Ids.thumbs_container)

    private val viewPool = HolderPool()
    // Holders shown in the current bind, in the order they were added; the next onBind releases
    // them to the pool.
    private val recycledHolders = ArrayList<RecyclerView.ViewHolder>(2)
    // Created on the first photo-viewer opening and then reused for every later session.
    private val callbacks = lazy {
        PreviewCallbacks()
    }

    // Horizontal padding comes from a dimen and vertical padding is 8dp. Turning off
    // clip-to-padding lets thumbs draw into that padding.
    init {
        container.setPadding(
            getViewResources().getDimensionPixelOffset(Dimens.thumbs_horizontal_padding),
            DimenUtils.dpToPx(getViewResources(), 8f),
            getViewResources().getDimensionPixelOffset(Dimens.thumbs_horizontal_padding),
            DimenUtils.dpToPx(getViewResources(), 8f),
        )
        container.isClipToPadding = false
    }

    // Rebinds right away with a null entry, since onBind reads only the stored fields.
    fun setAttachments(attachments: List<Attachment>?, videoFilter: ((VideoAttachment) -> Boolean)?) {
        this.attachments = attachments
        this.videoFilter = videoFilter
        onBind(null)
    }

    // Photo is 0, video is 1, document is 2 and anything else is -1. createHolder and the pool use
    // the same codes, and -1 never gets a holder.
    private fun getAttachmentType(attachment: Attachment): Int {
        return when (attachment) {
            is PhotoAttachment -> 0
            is VideoAttachment -> 1
            is DocumentAttachment -> 2
            else -> -1
        }
    }

    // Only an AttachmentsDisplayItem replaces the list, and it does so before delegating; other
    // payloads keep the previous attachments.
    override fun bindItem(payload: DisplayItem) {
        if (payload is AttachmentsDisplayItem)
            attachments = payload.getAttachments()
        super.bindItem(payload)
    }

    private val Callbacks: PreviewCallbacks
        get() = callbacks.value

    override fun onBind(item: NewsEntry?) {
        with(container) {
            removeAllViews()

            // Return the previously shown holders to the pool before rebuilding the row
            val viewPool = viewPool
            // Releases the holders in reverse order of addition before the list is cleared.
            for (x in recycledHolders.size - 1 downTo 0) {
                viewPool.release(recycledHolders[x])
            }
            recycledHolders.clear()

            val padding = DimenUtils.dpToPx(getViewResources(), 4f)
            val thumbWidth = DimenUtils.dpToPx(getViewResources(), 120f)
            val thumbHeight = DimenUtils.dpToPx(getViewResources(), 80f)

            // Example: for [photo, document, unknown] the types are 0, 2 and -1. Only the first
            // two get views, at children 0 and 1. A child index matches its attachment index only
            // while every earlier attachment got a holder.
            attachments?.forEachIndexed { index, att ->
                val type = getAttachmentType(att)
                // A pooled holder of the same type is preferred; a new one is created only when
                // the pool has none.
                val holder = viewPool.acquire(type) ?: createHolder(type, index)
                if (holder is AttachmentThumbHolder<*>) {
                    recycledHolders += holder
                    addView(
                        holder.itemView,
                        ThumbsLayout.LayoutParams(padding, padding).apply {
                            this.thumbWidth = thumbWidth
                            this.thumbHeight = thumbHeight
                        },
                    )
                    (holder as AttachmentThumbHolder<Attachment>).bindAttachment(att)
                }

                // Applied to new and pooled video holders alike; with no filter set,
                // setVideoFilter is not called.
                if (holder is VideoThumbHolder && videoFilter != null) {
                    holder.setVideoFilter(videoFilter!!)
                }
            }
        }
    }

    // Collects only the photo attachments, clears their highlight flag, and opens the viewer at
    // position. Nothing happens if the parent view or its context is missing.
    private fun openPhoto(position: Int) {
        if (activeViewer != null) {
            return
        }

        attachments
            ?.asSequence()
            ?.filterIsInstance<PhotoAttachment>()
            ?.map { it.photo.apply { isHighlighted = false } }
            ?.toList()
            ?.let {
                getParentView()?.context?.let { context ->
                    activeViewer = PhotoViewerProvider.get().show(
                        position,
                        it,
                        context,
                        Callbacks,
                    )
                }
            }
    }

    // Only photo holders get a click listener, which opens the viewer at the index captured here.
    // The type is recorded on the holder through ViewHolderTypes, and an unknown type returns
    // null.
    private fun createHolder(type: Int, index: Int): AttachmentThumbHolder<*>? {
        var holder: AttachmentThumbHolder<*>? = null

        when (type) {
            0 -> holder = PhotoThumbHolder(getParentView()).apply {
                itemView.setOnClickListener {
                    openPhoto(index)
                }
            }

            1 -> holder = VideoThumbHolder(getParentView())
            2 -> holder = DocumentThumbHolder(getParentView())
        }

        holder?.let {
            ViewHolderTypes.setItemViewType(it, type)
        }

        return holder
    }

    inner class PreviewCallbacks : PhotoViewer.Callback {
        /**
         * The viewer uses the container's on-screen bounds as the area for its open and close
         * animation.
         */
        override fun getContainerRect(): Rect? {
            return ViewUtils.getRectOnScreen(container)
        }

        /**
         * A hidden attachment gets no transition view, so the viewer has no thumbnail to animate
         * from.
         */
        override fun getTransitionView(index: Int): View? {
            val attachment = attachments?.getOrNull(index)
            return if (AttachmentUtils.isHidden(attachment)) {
                null
            } else {
                container.getChildAt(index)
            }
        }

        /**
         * Clearing the session lets openPhoto show a viewer again.
         */
        override fun onDismiss() {
            activeViewer = null
        }
    }
}
