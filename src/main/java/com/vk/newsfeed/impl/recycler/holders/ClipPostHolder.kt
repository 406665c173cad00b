/*
 * Lays out and binds one clip post card in the feed: a rounded ConstraintLayout stacking an
 * autoplay video holder, a player view, a progress view, gradient overlays, and either a header
 * holder or an inline author block, plus a description footer when the card is wide. The
 * constructor creates every child once, adds them to the container and positions them with a
 * single ConstraintSet. bind fills the header, autoplay, footer, tint and author or description
 * text from one DisplayItem. setEnvironment and setHandlers pass what they get to each child
 * holder that exists. A payload carrying HEADER_AND_FOOTER rebinds only the header and footer.
 */
package com.vk.newsfeed.impl.recycler.holders

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.vk.core.extensions.restoreVisibility
import com.vk.core.extensions.setMarginBottom
import com.vk.core.extensions.setMarginEnd
import com.vk.core.extensions.setMargins
import com.vk.core.ui.CircularProgressView
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.Screen
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.common.Attachment
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.entries.Post
import com.vk.extensions.ViewExtensions
import com.vk.imageloader.view.VKCircleImageView
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import com.vk.newsfeed.common.recycler.holders.headers.ClipHeaderHolder
import com.vk.newsfeed.common.views.video.AutoPlaySize
import com.vk.newsfeed.common.views.video.VideoAutoPlayHolderView
import com.vk.story.viewer.api.StoryViewerRouter
import com.syvitix.android.attachments.VideoAttachment
import xsna.Animations
import xsna.AttachmentProvider
import xsna.AutoPlay
import xsna.AutoPlayProvider
import xsna.BackgroundAttrProvider
import xsna.Booleans
import xsna.ClipAutoPlayHolder
import xsna.ClipsBridge
import xsna.ClipsBridgeProvider
import xsna.Colors
import xsna.DescriptionActionListener
import xsna.Dimens
import xsna.DisplayItem
import xsna.EntryActionHandler
import xsna.EnvironmentAware
import xsna.HandlersAware
import xsna.HolderEnvironment
import xsna.Layouts
import xsna.ThemeAttrs
import xsna.ViewIds
import xsna.Views

class ClipPostHolder(
    group: ViewGroup,
    listener: DescriptionActionListener,
    router: StoryViewerRouter,
    hasHeader: Boolean,
    isWide: Boolean
) : NewsEntryHolder<Post>(LayoutInflater.from(group.context).inflate(Layouts.clipPost, group, false), group), AutoPlayProvider, EnvironmentAware, HandlersAware {
    /**
     * Chosen once in the constructor and never changed; it decides whether headerHolder exists and
     * whether the inline author block is shown instead.
     */
    val hasHeader: Boolean
    /**
     * True exactly when footerHolder is created; it also drives the aspect ratio and the
     * description margins.
     */
    private val isWide: Boolean
    private val avatarView: VKCircleImageView
    /**
     * Null when hasHeader is false, so every use is guarded.
     */
    private val headerHolder: ClipHeaderHolder?
    private val autoPlayHolder: ClipAutoPlayHolder
    /**
     * Null when isWide is false; bindFooter then returns null and changes no margin.
     */
    private val footerHolder: ClipDescriptionHolder?
    private val container: ConstraintLayout
    private val coverView: View
    private val footerView: View
    private val tintView: View
    private val infoContainer: ConstraintLayout
    private val nameView: TextView
    private val verifiedBadgeView: ImageView
    private val subtitleView: TextView
    private val descriptionView: TextView
    private val videoView: View
    private val progressView: View
    /**
     * Last clip found by bind; the author block's click listener reads it to open that clip's
     * owner. It stays null until a bind finds a ClipVideoFile.
     */
    private var clipFile: ClipVideoFile? = null


    init {
        this.hasHeader = hasHeader
        this.isWide = isWide
        container = Views.findById(itemView, ViewIds.clipContainer, null, 2, null) as ConstraintLayout
        coverView = Views.findById(container, ViewIds.cover, null, 2, null)
        footerView = Views.findById(container, ViewIds.footer, null, 2, null)
        tintView = Views.findById(container, ViewIds.tint, null, 2, null)
        infoContainer = Views.findById(container, ViewIds.infoContainer, null, 2, null) as ConstraintLayout
        avatarView = Views.findById(container, ViewIds.avatar, null, 2, null) as VKCircleImageView
        nameView = Views.findById(container, ViewIds.name, null, 2, null) as TextView
        verifiedBadgeView = Views.findById(container, ViewIds.verified, null, 2, null) as ImageView
        subtitleView = Views.findById(container, ViewIds.subtitle, null, 2, null) as TextView
        descriptionView = Views.findById(container, ViewIds.description, null, 2, null) as TextView
        // Player and progress views are created here rather than inflated, so they must be added
        // to the container and constrained below before they are laid out.
        videoView = Companion.createPlayerView(group.getContext())
        progressView = Companion.createProgressView(group.getContext())
        // The ratio is fixed at construction from isWide and hasHeader, so a holder built for one
        // combination cannot be reused for another.
        autoPlayHolder = ClipAutoPlayHolder(
            container,
            AutoPlaySize.Ratio(Companion.calculateAspectRatio(isWide, hasHeader)),
            videoView,
            progressView
        )
        headerHolder = if (hasHeader) ClipHeaderHolder(
            container,
            router,
            null,
            null,
            12,
            null
        ) else null
        footerHolder = if (isWide) ClipDescriptionHolder(container, listener, 0, 4, null) else null
        coverView.setBackground(Companion.bottomGradient)
        footerView.setBackground(Companion.createTopGradient())
        // Index 1 puts the autoplay view second in the child order, so views added after it, such
        // as the player, progress, header and footer, draw above it.
        container.addView(autoPlayHolder.itemView, 1)
        container.addView(videoView)
        container.addView(progressView)
        if (headerHolder != null) {
            container.addView(headerHolder.itemView)
        }
        if (footerHolder != null) {
            container.addView(footerHolder.itemView)
        }
        // The clone runs only after all addView calls, so the set already knows every new child's
        // id; cloning earlier would leave them out.
        val constraintSet: ConstraintSet = ConstraintSet()
        constraintSet.clone(container)
        Companion.applyConstraints(
            constraintSet,
            container,
            autoPlayHolder.itemView,
            videoView,
            progressView
        )
        if (headerHolder != null) {
            headerHolder.setColorAttrs(ThemeAttrs.textPrimary, ThemeAttrs.iconPrimary)
            headerHolder.setVerifiedIconMode(VerifyInfoHelper.VerifiedIconDisplayMode.OVERLAY)
            val headerId: Int = headerHolder.itemView.getId()
            // Pins the header to three edges of the container; combined with the shared set,
            // nothing is laid out until applyTo below.
            constraintSet.connect(headerId, 7, container.getId(), 7)
            constraintSet.connect(headerId, 6, container.getId(), 6)
            constraintSet.connect(headerId, 3, container.getId(), 3)
        }
        if (footerHolder != null) {
            val footerId: Int = footerHolder.itemView.getId()
            // The footer is pinned to three edges, one of them different from the header's, so the
            // two sit at opposite ends of the card.
            constraintSet.connect(footerId, 4, container.getId(), 4)
            constraintSet.connect(footerId, 7, container.getId(), 7)
            constraintSet.connect(footerId, 6, container.getId(), 6)
        }
        constraintSet.applyTo(container)
        ViewExtensions.roundCorners(itemView, Dimens.dpFloat(20.0f), false, false, 4, null)
        ViewExtensions.roundCorners(autoPlayHolder.itemView, Dimens.dpFloat(20.0f), false, false, 6, null)
        ViewExtensions.roundCorners(footerView, Dimens.dpFloat(20.0f), false, false, 2, null)
        // Without a header the inline author block is the only place the author appears, so it is
        // shown and made clickable here; with a header it keeps its inflated visibility.
        if (!hasHeader) {
            ViewExtensions.setVisible(infoContainer, true)
            infoContainer.setOnClickListener { _ ->
                val videoFile: VideoFile? = clipFile
                if (videoFile != null) {
                    ClipsBridge.DefaultImpls.openOwner(ClipsBridgeProvider.get(), videoFile.ownerId, getContext(), false, null, null, 28, null)
                }
            }
            ViewExtensions.setVisible(subtitleView, true)
        }
        // Auto-hide is checked once at construction; a feature change later does not add or remove
        // these callbacks.
        if (ClipsBridgeProvider.get().features().isOverlayAutoHideEnabled()) {
            // The first callback fades the overlays out and the second brings them back with
            // restoreVisibility; both touch the author block only when it is in use and the
            // description only when that feature is on.
            autoPlayHolder.setOverlayCallbacks({
                Animations.fade(
                    coverView,
                    100,
                    0,
                    null,
                    null,
                    false,
                    30,
                    null
                )
                Animations.fade(
                    footerView,
                    100,
                    0,
                    null,
                    null,
                    false,
                    30,
                    null
                )
                if (!hasHeader) {
                    Animations.fade(
                        infoContainer, 100, 0, null, null, false, 30, null
                    )
                }
                if (ClipsBridgeProvider.get().features().isDescriptionEnabled()) {
                    Animations.fade(
                        descriptionView, 100, 0, null, null, false, 30, null
                    )
                }
            }, {
                restoreVisibility(coverView)
                restoreVisibility(footerView)
                if (!hasHeader) {
                    restoreVisibility(infoContainer)
                }
                if (ClipsBridgeProvider.get().features().isDescriptionEnabled()) {
                    restoreVisibility(descriptionView)
                }
            })
        }
    }

    /**
     * Calls super first, then hands the same environment to the header, autoplay and footer
     * holders in that order, skipping any child that was not created.
     */
    override fun setEnvironment(environment: HolderEnvironment) {
        super.setEnvironment(environment)
        if (headerHolder != null) {
            headerHolder.setEnvironment(environment)
        }
        autoPlayHolder.setEnvironment(environment)
        if (footerHolder != null) {
            footerHolder.setEnvironment(environment)
        }
    }

    /**
     * Gives the same action handler and listener to each existing child; the card itself keeps
     * neither.
     */
    override fun setHandlers(actionHandler: EntryActionHandler, listener: NewsEntryHolder.Listener) {
        if (headerHolder != null) {
            headerHolder.setActionHandler(actionHandler)
            headerHolder.setListener(listener)
        }
        autoPlayHolder.setActionHandler(actionHandler)
        autoPlayHolder.setListener(listener)
        if (footerHolder != null) {
            footerHolder.setActionHandler(actionHandler)
            footerHolder.setListener(listener)
        }
    }

    /**
     * Sets the text, using an empty string when descriptionText() is null, then adjusts margins.
     * Bottom margin is 56 dp for wide cards and 16 dp otherwise. End margin is 48 dp when isWide
     * equals footer visibility: wide with a visible footer gives 48, wide with a hidden footer
     * gives 16, and non-wide cards, having no footer, compare false to false and get 48.
     */
    fun bindDescription(clipVideoFile: ClipVideoFile) {
        val textView: TextView = this.descriptionView
        textView.setText(clipVideoFile.descriptionText() ?: "")
        setMarginBottom(textView, if (this.isWide) Dimens.dp(56) else Dimens.dp(16))
        setMarginEnd(
            textView,
            if (this.isWide == (footerHolder != null && footerHolder.isContentVisible())) Dimens.dp(48) else Dimens.dp(16)
        )
    }

    /**
     * Called from bind only when there is no header, since these views belong to the inline author
     * block.
     */
    fun bindInfo(clipVideoFile: ClipVideoFile) {
        avatarView.load(clipVideoFile.authorAvatar)
        nameView.setText(clipVideoFile.authorName)
        ViewExtensions.setVisible(verifiedBadgeView, clipVideoFile.authorVerifyInfo.isVerified())
    }

    /**
     * Binds the footer first so that isContentVisible reflects the new item, then lifts the player
     * by 40 dp only while the footer shows content.
     */
    fun bindFooter(item: DisplayItem?): ClipDescriptionHolder? {
        val clipDescriptionHolder: ClipDescriptionHolder? = this.footerHolder
        if (clipDescriptionHolder != null) {
            clipDescriptionHolder.bind(item)
            setMarginBottom(
                this.videoView,
                if (clipDescriptionHolder.isContentVisible()) Dimens.dp(40) else 0
            )
            clipDescriptionHolder.setTextColorAttrs(ThemeAttrs.textPrimary, ThemeAttrs.textSecondary)
        }
        return clipDescriptionHolder
    }

    /**
     * When a header exists, item must be non-null because its entry is read with !!; the header is
     * bound to a new DisplayItem built from that entry, not to item itself.
     */
    fun bindHeader(item: DisplayItem?): ClipHeaderHolder? {
        val holder: ClipHeaderHolder? = this.headerHolder
        if (holder != null) {
            holder.bind(
                DisplayItem(
                    item!!.entry,
                    179
                )
            )
            holder.setTitleAttrs(headerTitleAttr, ThemeAttrs.textPrimary)
            holder.setIconAttr(ThemeAttrs.iconPrimary)
        }
        return holder
    }

    override fun onBind(post: Post?) {
    }

    override fun getAutoPlay(): AutoPlay {
        return autoPlayHolder.getAutoPlay()
    }

    /**
     * Order matters: header, autoplay and footer are bound before the clip is extracted, and the
     * footer margin is set before bindDescription reads footer visibility.
     */
    override fun bind(item: DisplayItem?) {
        super.bind(item)
        bindHeader(item)
        autoPlayHolder.bind(item)
        bindFooter(item)
        // The tint background is taken from the item when it provides an attribute and cleared to
        // null otherwise, so a recycled view keeps no old tint.
        val backgroundAttr: Int? = (item as? BackgroundAttrProvider)?.backgroundAttr()
        tintView.setBackground(
            if (backgroundAttr != null) ThemeUtils.drawableFromAttr(backgroundAttr) else null
        )
        // Each safe cast in this chain yields null when the item lacks an attachment, the
        // attachment is not a VideoAttachment, or the file is not a ClipVideoFile; in any of these
        // cases clipFile and the text views are left as they were.
        val attachment: Attachment? = (item as? AttachmentProvider)?.attachment()
        val videoAttachment: VideoAttachment? = attachment as? VideoAttachment
        val videoFile: VideoFile? = videoAttachment?.videoFile()
        val clipVideoFile: ClipVideoFile? = videoFile as? ClipVideoFile
        if (clipVideoFile != null) {
            clipFile = clipVideoFile
            if (!hasHeader) {
                bindInfo(clipVideoFile)
            }
            if (ClipsBridgeProvider.get().features().isDescriptionEnabled()) {
                bindDescription(clipVideoFile)
            }
        }
    }

    /**
     * Any payload other than HEADER_AND_FOOTER, including null, falls back to a full bind.
     */
    override fun bindWithPayload(item: DisplayItem?, payload: Any?) {
        if (extractBindConfig(payload) === BindConfig.HEADER_AND_FOOTER) {
            super.bindWithPayload(item, payload)
            bindHeader(item)
            bindFooter(item)
            return
        }
        bind(item)
    }

    /**
     * An Iterable payload is reduced to one value with d.s0 before the cast; anything that is not
     * a BindConfig yields null.
     */
    fun extractBindConfig(payload: Any?): BindConfig? {
        var value: Any? = payload
        if (value is Iterable<*>) {
            value = kotlin.collections.d.s0(value)
        }
        return value as? BindConfig
    }

    enum class BindConfig {
        HEADER_AND_FOOTER;

    }

    companion object {
        /**
         * The autoplay and progress views are pinned on all four edges, while the player view is
         * pinned on only two, leaving its other edges free. All three views must be non-null,
         * because !! throws otherwise.
         */
        fun applyConstraints(
            constraintSet: ConstraintSet,
            container: ConstraintLayout,
            autoPlayView: View?,
            playerView: View?,
            progressView: View?
        ) {
            constraintSet.connect(autoPlayView!!.getId(), 4, container.getId(), 4)
            constraintSet.connect(autoPlayView.getId(), 7, container.getId(), 7)
            constraintSet.connect(autoPlayView.getId(), 6, container.getId(), 6)
            constraintSet.connect(autoPlayView.getId(), 3, container.getId(), 3)
            constraintSet.connect(playerView!!.getId(), 4, container.getId(), 4)
            constraintSet.connect(playerView.getId(), 7, container.getId(), 7)
            constraintSet.connect(progressView!!.getId(), 4, container.getId(), 4)
            constraintSet.connect(progressView.getId(), 7, container.getId(), 7)
            constraintSet.connect(progressView.getId(), 6, container.getId(), 6)
            constraintSet.connect(progressView.getId(), 3, container.getId(), 3)
        }

        // Width to height ratio of the post: a 3:4 video plus fixed paddings and the optional footer and header.
        fun calculateAspectRatio(isWide: Boolean, hasHeader: Boolean): Float {
            // Example: on a screen 1080 px wide the video height is 1080 × 4 / 3 = 1440 px, so the
            // ratio is 1080 / (1440 + dp(30) + the optional parts), which is below 0.75 whenever
            // the added padding is positive.
            val width: Float = Screen.width().toFloat()
            return width / (width * 4.0f / 3.0f + Dimens.dp(30).toFloat() + Dimens.dp(40).toFloat() * Booleans.toInt(
                isWide
            )
                    + Dimens.dp(20).toFloat() * Booleans.toInt(
                hasHeader
            )
                    )
        }

        /**
         * A getter, so every access builds a new five-stop array; both gradients use these same
         * stops.
         */
        val gradientColors: IntArray
            get() = intArrayOf(
                Colors.withAlpha(-16777216, 0), Colors.withAlpha(-16777216, 14),
                Colors.withAlpha(-16777216, 74), Colors.withAlpha(-16777216, 155), Colors.withAlpha(-16777216, 255)
            )

        /**
         * The gradient runs in the opposite direction to bottomGradient, and its alpha of 128 on
         * the 0 to 255 drawable scale draws it at about half strength.
         */
        private fun createTopGradient(): Drawable {
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
            gradientDrawable.setAlpha(128)
            return gradientDrawable
        }

        /**
         * A getter, so each access returns a new drawable; the cover and footer therefore never
         * share one drawable's state.
         */
        val bottomGradient: Drawable
            get() {
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors)
                gradientDrawable.setAlpha(128)
                return gradientDrawable
            }

        fun createPlayerView(context: Context): View {
            val videoAutoPlayHolderView: View
            val factory: VideoAutoPlayHolderView.Companion = VideoAutoPlayHolderView.Companion
            videoAutoPlayHolderView = factory.createPlayerView(context)
            // Gravity is set on the view's layout params, but its placement in the container comes
            // from the constraints in applyConstraints.
            ViewExtensions.setLayoutGravity(videoAutoPlayHolderView, 8388693)
            return videoAutoPlayHolderView
        }

        fun createProgressView(context: Context): CircularProgressView {
            val views: CircularProgressView = VideoAutoPlayHolderView.Companion.createProgressView(context)
            // Margins are cleared before the view is centred by the four-edge constraints, so no
            // margin from the factory offsets it.
            setMargins(views, 0, 0, 0, 0)
            ViewExtensions.setLayoutGravity(views, 17)
            return views
        }
    }
}
