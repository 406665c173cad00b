/*
 * Supplies the video list for an attachment picker: the base picker fragment pages through videos
 * with loadItems and loadExtraItems and builds one VideoHolder per row. On the first page,
 * loadItems tells the adapter how many leading videos belong to getOwnerId(). Each VideoHolder
 * shows a video's preview, texts and duration badge and tracks selection through a
 * SelectionBinder. A tap on the thumbnail opens the player, and a tap anywhere else on the row
 * goes to the fragment as an item click.
 */
package com.vk.attachpicker.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.vk.bridges.videoBridge
import com.vk.core.common.VkPaginationList
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.core.extensions.hide
import com.vk.core.extensions.isFastClick
import com.vk.core.extensions.show
import com.vk.core.util.Screen
import com.vk.core.view.VideoRestrictionView
import com.vk.dto.common.MusicVideoFile
import com.vk.dto.common.VideoFile
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.imageloader.view.placeholderImage
import com.vk.libvideo.ui.DurationView
import com.vk.libvideo.ui.VideoOverlayView
import com.vk.lists.PaginationHelper
import com.vk.core.utils.VideoFormatter
import holders.ProfileItemHolder
import io.reactivex.Observable
import io.reactivex.rxjava3.disposables.Disposable
import pickeradapter.SelectionState
import pickerlisteners.ItemClickListener
import com.vk.im.R.color as Attrs
import com.vk.im.R.drawable as Drawables
import com.vk.im.R.id as GalleryIds
import com.vk.im.R.layout as LayoutIds
import com.vk.im.R.string as Strings
import com.vk.stories.util.CountFormatter
import videoapi.VideoGetRequest
import videotext.VideoTexts
import viewext.setVisible

/**
 * A fragment for selecting video files to attach.
 */
class AttachVideoFragment : BaseAttachPickerFragment<VideoFile, AttachVideoFragment.VideoHolder>() {

    override fun getAttachType(): String = "video"

    override fun getSourceKey(): String = "mVideo"

    /**
     * The fragment itself is passed as the holder's click listener, so row taps come back to it.
     */
    override fun createHolder(parent: ViewGroup, viewType: Int, adapter: SelectionState<VideoFile>): VideoHolder = VideoHolder(parent, adapter, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyText(Strings.videos_empty)
    }

    /**
     * Page size comes from the PaginationHelper, or 30 when none is given. The map returns the
     * page unchanged; its only job is to update the adapter's own-items count on the first page.
     */
    override fun loadItems(offset: Int, lists: PaginationHelper?): Observable<VkPaginationList<VideoFile>> {
        return VideoGetRequest(getRequestOwnerId(), offset, lists?.getPageSize() ?: 30, true, true).toObservable().map { vids ->
            if (offset == 0) {
                // takeWhile counts only the leading run of the owner's videos: owner ids [5, 5, 7,
                // 5] with getOwnerId() 5 give 2, since counting stops at the first foreign video.
                getPickerAdapter()?.setOwnItemsCount(vids.items.takeWhile { it.ownerId == getOwnerId() }.size)
            }
            vids
        }
    }

    override fun loadExtraItems(offset: Int, lists: PaginationHelper?): Observable<VkPaginationList<VideoFile>> {
        // Unlike loadItems, this request is built only from offset and page size and does not
        // touch the own-items count.
        return VideoGetRequest(offset, lists?.getPageSize() ?: 30).toObservable()
    }

    /**
     * Builder for [AttachVideoFragment].
     */
    class Builder : BaseAttachPickerFragment.Builder(AttachVideoFragment::class.java)

    /**
     * Holder of a video item with its preview.
     */

    class VideoHolder(
        parent: ViewGroup,
        adapter: SelectionState<VideoFile>,
        listener: ItemClickListener<in VideoFile>
    ) : ProfileItemHolder<VideoFile>(LayoutIds.attach_video_item, parent), View.OnClickListener {
        /**
         * The constructor accepts a listener for any supertype of VideoFile; the cast gives a
         * field typed for VideoFile, so onClick can pass the bound item straight to onItemClick.
         */
        private val listener = listener as ItemClickListener<VideoFile>
        private val selector = BaseAttachPickerFragment.SelectionBinder(itemView as ViewGroup, adapter)
        private val thumbnail: VKImageView = itemView.findViewById(GalleryIds.video_thumb)
        private val titleView: TextView = itemView.findViewById(GalleryIds.title)
        private val infoView: TextView = itemView.findViewById(GalleryIds.info)
        private val subtitleView: TextView = itemView.findViewById(GalleryIds.subtitle)
        private val durationView: DurationView = itemView.findViewById(GalleryIds.duration)
        private val overlayView: VideoOverlayView = itemView.findViewById(GalleryIds.overlay)
        /**
         * Holds the latest subscription handed over by VideoOverlayView.bind, so a later bind can
         * dispose the previous one.
         */
        private var disposable: Disposable? = null

        init {
            thumbnail.placeholderImage = xsna.DrawableResources.getDrawable(parent.context, Drawables.video_placeholder)
            thumbnail.layoutParams.width = Screen.dp(136)
            thumbnail.layoutParams.height = Screen.dp(76)
            overlayView.layoutParams.width = Screen.dp(136)
            overlayView.layoutParams.height = Screen.dp(76)
            thumbnail.setOnClickListener(this)
            itemView.setPaddingRelative(itemView.paddingStart, itemView.paddingTop, itemView.paddingStart, itemView.paddingBottom)
            itemView.setOnClickListener(this)
            itemView.findViewById<View>(GalleryIds.extra_view).setVisible(false)

            // Pin the end icon to the parent's end.
            val constraintsSet = ConstraintSet()
            val constraintLayout = itemView as ConstraintLayout
            constraintsSet.clone(constraintLayout)
            // clear drops every constraint the layout gave end_icon, so after connect the only one
            // left ties its end to the parent's end.
            constraintsSet.clear(GalleryIds.end_icon)
            constraintsSet.connect(GalleryIds.end_icon, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintsSet.applyTo(constraintLayout)

            // Change the title's right margin with the selection state.
            selector.setOnSelectionChanged { isSelected ->
                (titleView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = if (isSelected) Screen.dp(32) else 0
            }
        }

        /**
         * VideoOverlayView.bind gets three callbacks. The first shows the thumbnail and loads its
         * image, the second swaps in the restriction placeholder, and the third receives a
         * Disposable for the holder to keep.
         */
        private fun bindPreview(item: VideoFile) {
            VideoOverlayView.bind(
                    item,
                    thumbnail,
                    overlayView,
                    {
                        thumbnail.show()
                        overlayView.hide()
                        durationView.show()
                        // Uses the holder's current item rather than the bind argument; when
                        // getImageByWidth returns null, null is what gets passed to load.
                        thumbnail.load(this.item.image.getImageByWidth(thumbnail.width)?.url)
                    },
                    {
                        thumbnail.clear()
                        thumbnail.placeholderImage = VideoRestrictionView.createPlaceholder(itemView.context, Screen.dp(6))
                    },
                    {
                        // Disposing the previous subscription before storing the new one keeps at
                        // most one alive per holder, so work started for an earlier video on a
                        // recycled row is stopped.
                        disposable?.dispose()
                        disposable = it
                    },
                    durationView
            )
        }

        /**
         * A null item leaves every view as it was after the last bind. Selection and preview are
         * bound before the texts.
         */
        override fun onBind(item: VideoFile?) {
            if (item == null) {
                return
            }

            selector.bind(item)
            bindPreview(item)

            // Music videos show a formatted title, artists, year and genres, tinted with the music
            // color; other videos show the plain title, a subtitle and a view count.
            // compoundDrawablePadding is set only on this branch.
            if (item is MusicVideoFile) {
                titleView.text = VideoFormatter.formatTitle(itemView.context, item, Attrs.music_text_color)
                titleView.compoundDrawablePadding = Screen.dpToPx(4f)
                subtitleView.text = VideoFormatter.formatArtists(itemView.context, item, Attrs.music_text_color)
                infoView.text = VideoFormatter.formatYearAndGenres(item)
            } else {
                titleView.text = item.title
                subtitleView.text = VideoTexts.formatSubtitle(itemView.context, item)
                infoView.text = CountFormatter.formatViews(item.views, itemView.resources)
            }

            VideoFormatter.applyVerifiedIcon(titleView, item, Attrs.title_icon_color)

            // Live and upcoming videos get the live background on the duration badge; all others
            // get the regular one.
            if (item.isLive() || item.isUpcoming()) {
                durationView.setBackgroundResource(Drawables.duration_background_live)
            } else {
                durationView.setBackgroundResource(Drawables.duration_background)
            }
            durationView.text = VideoTexts.formatDuration(durationView.context, item)

            thumbnail.contentDescription = VideoTexts.formatContentDescription(context, item)
        }

        /**
         * A tap on the thumbnail opens the player. Rapid repeats are ignored, and nothing happens
         * when the parent context or item is missing. Taps anywhere else go to the listener with
         * getItemPosition().
         */
        override fun onClick(v: View) {
            if (v === thumbnail) {
                if (isFastClick()) {
                    return
                }
                videoBridge().launcher().openVideo(
                        getParentView().getContext() ?: return,
                        item ?: return,
                        "videos_user",
                        openMenu = true,
                        fromPicker = true
                )
            } else {
                listener.onItemClick(item, getItemPosition())
            }
        }
    }
}
