/*
 * Lists the owner's videos as pickable attachments. Pages come from a video list request and feed
 * the base picker fragment. The fragment's view holders draw each row from a VideoFile and share a
 * selection with that fragment. Tapping the thumbnail opens the video in the player. Tapping
 * anywhere else on the row passes the item to the fragment as the click listener. On the first
 * page, the number of leading own videos is reported to the presenter, which the base class owns.
 */
package com.vk.attachpicker.impl.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.vk.api.base.toObservable
import com.vk.api.video.VideoListRequest
import com.vk.attachpicker.base.AttachSelection
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.core.extensions.hasRecentClick
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.core.util.Screen
import com.vk.core.utils.VideoFormatter
import com.vk.core.view.VideoRestrictionView
import com.vk.dto.common.MusicVideoFile
import com.vk.dto.common.VideoFile
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.ui.DurationView
import com.vk.libvideo.ui.VideoOverlayView
import com.vk.lists.PaginationHelper
import common.AttachItemClickListener
import common.AttrIds
import common.BindableViewHolder
import common.DisposableTask
import common.DrawableIds
import common.DrawableLoader
import common.LayoutIds
import common.StringIds
import common.TimeFormatter
import common.VideoBridge
import common.VideoDescriptions
import common.ViewIds

class AttachVideoFragment : BaseAttachPickerFragment<VideoFile, AttachVideoFragment.VideoHolder>() {

    class Factory : BaseAttachPickerFragment.BaseFactory(AttachVideoFragment::class.java)

    /**
     * Page size comes from the helper, or 30 when there is no helper. The owner id comes from
     * resolveOwnerId() and is passed to the request with two true flags.
     */
    override fun loadPage(offset: Int, helper: PaginationHelper?) =
        VideoListRequest(resolveOwnerId(), offset, helper?.pageSize ?: 30, true, true).toObservable()
            .map { list ->
                // On the first page, count the leading videos that belong to the owner
                if (offset == 0) {
                    // Counts only the unbroken run at the head of the list. For example, owners
                    // [A, A, B, A] against ownerId A give 2, because the loop stops at B.
                    var availableCount = 0
                    for (video in list.items) {
                        if (video.ownerId != ownerId) {
                            break
                        } else {
                            ++availableCount
                        }
                    }
                    // Runs only on the first page, so later pages never change the count. It is
                    // skipped when there is no presenter.
                    presenter?.setAvailableCount(availableCount)
                }
                list
            }

    /**
     * Alternate request with no owner id. It does not report an available count.
     */
    override fun loadPageFallback(offset: Int, helper: PaginationHelper?) =
        VideoListRequest(offset, helper?.pageSize ?: 30).toObservable()

    /**
     * Key the base fragment uses to save and restore its state.
     */
    override fun getSaveKey() = "mVideo"

    override fun getType() = "video"

    override fun createViewHolder(group: ViewGroup, viewType: Int, selection: AttachSelection<VideoFile>) =
        VideoHolder(group, selection, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPlaceholderText(StringIds.attachVideoPlaceholder)
    }

    class VideoHolder(
        group: ViewGroup,
        source: AttachSelection<VideoFile>,
        clickListener: AttachItemClickListener<in VideoFile>
    ) : BindableViewHolder<VideoFile>(LayoutIds.attachVideoItem, group), View.OnClickListener {

        private val itemClickListener = clickListener
        /**
         * Ties the row's check state to the shared selection. It is bound to each video in
         * bindVideo.
         */
        private val presenter = BaseAttachPickerFragment.CheckController(itemView as ViewGroup, source)
        private val thumb: VKImageView = itemView.findViewById(ViewIds.thumb)
        private val titleView: TextView = itemView.findViewById(ViewIds.title)
        private val dateView: TextView = itemView.findViewById(ViewIds.date)
        private val viewsView: TextView = itemView.findViewById(ViewIds.views)
        private val durationView: DurationView = itemView.findViewById(ViewIds.duration)
        private val overlayView: VideoOverlayView = itemView.findViewById(ViewIds.overlay)

        /**
         * Holds the subscription from the latest preview setup, so it can be disposed when the
         * holder is bound again.
         */
        private var disposable: DisposableTask? = null

        init {
            thumb.setPlaceholderImage(DrawableLoader.load(group.context, DrawableIds.videoPlaceholder))
            // The thumbnail and the overlay get the same 136x76 dp size, so the overlay lines up
            // with the image it covers.
            thumb.layoutParams.width = Screen.dp(136)
            thumb.layoutParams.height = Screen.dp(76)
            overlayView.layoutParams.width = Screen.dp(136)
            overlayView.layoutParams.height = Screen.dp(76)
            thumb.setOnClickListener(this)
            // Sets the end padding equal to the start padding and keeps the top and bottom
            // padding, so the row's sides are symmetric.
            itemView.setPaddingRelative(
                itemView.paddingStart, itemView.paddingTop,
                itemView.paddingStart, itemView.paddingBottom
            )
            itemView.setOnClickListener(this)
            itemView.findViewById<View>(ViewIds.hiddenView).setVisible(false)
            with(ConstraintSet()) {
                s(itemView as ConstraintLayout)
                val id = ViewIds.endAlignedView
                o(id, 0)
                connect(id, 7, 0, 7)
                i(itemView as ConstraintLayout)
            }
            // When the controller reports true, the title gets a 32 dp right margin so its text
            // keeps clear of the check mark. Otherwise the margin is 0.
            presenter.setOnStateChanged {
                (titleView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                    if (it) Screen.dp(32) else 0
            }
        }

        override fun onClick(v: View) {
            if (v == thumb) {
                // hasRecentClick guards against repeated taps opening the player twice. A missing
                // context or item makes the tap do nothing.
                if (!hasRecentClick()) {
                    val na = VideoBridge.getInstance().getVideoOpener()
                    val ctx = getParentView().context ?: return
                    val video = item ?: return
                    na.openVideo(
                        ctx,
                        video,
                        "videos_user",
                        useCache = true,
                        switchOffNextVideo = true
                    )
                }
            } else {
                // Any click other than on the thumbnail goes to the listener with the current item
                // and adapter position.
                itemClickListener.onItemClick(item, getAdapterPosition())
            }
        }

        /**
         * On success, the thumbnail is loaded at the image size that best fits its current width.
         * The bound item is read rather than the parameter. On failure, the image is cleared and
         * replaced by a restriction placeholder with 6 dp rounding. Each new subscription disposes
         * the previous one first, so a recycled row does not keep an old load running.
         */
        fun bindOverlay(item: VideoFile) = VideoOverlayView.setupVideoPreview(
            video = item, thumb = thumb, overlayView = overlayView,
            onSuccess = {
                thumb.show()
                overlayView.hide()
                durationView.show()
                thumb.load((this.item as VideoFile).image.getImageByWidth(thumb.width)?.url)
            }, onFailure = {
                thumb.resetImage()
                thumb.setPlaceholderImage(
                    VideoRestrictionView.createPlaceholder(
                        itemView.context,
                        Screen.dp(6)
                    )
                )
            }, subscription = {
                disposable?.dispose()
                disposable = it
            },
            durationView = durationView
        )

        override fun bindVideo(item: VideoFile?) {
            // A null item returns early and leaves the row showing its previous content.
            val video = item ?: return
            presenter.bind(video)
            bindOverlay(video)
            // Music videos get formatted title, subtitle and info text. Other videos show their
            // plain title, a formatted subtitle and a formatted date.
            if (video is MusicVideoFile) {
                titleView.text =
                    VideoFormatter.formatMusicTitle(itemView.context, video, AttrIds.musicTextColor)
                titleView.compoundDrawablePadding = Screen.dpf(4f)
                viewsView.text =
                    VideoFormatter.formatMusicSubtitle(itemView.context, video, AttrIds.musicTextColor)
                dateView.text = VideoFormatter.formatMusicInfo(video)
            } else {
                titleView.text = video.title
                viewsView.text = VideoFormatter.formatSubtitle(itemView.context, video)
                dateView.text = TimeFormatter.formatDate(video.date, itemView.resources)
            }
            VideoFormatter.decorateTitle(titleView, video, AttrIds.titleIconColor)
            // Live and upcoming videos get the live duration background. All others get the
            // standard one.
            if (video.isLive() || video.isUpcoming()) {
                durationView.setBackgroundResource(DrawableIds.durationBackgroundLive)
            } else {
                durationView.setBackgroundResource(DrawableIds.durationBackground)
            }
            durationView.text = VideoDescriptions.getDurationText(durationView.context, video)
            thumb.contentDescription = VideoDescriptions.getContentDescription(context, video)
        }
    }
}
