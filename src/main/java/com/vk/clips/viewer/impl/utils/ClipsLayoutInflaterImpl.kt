/*
 * Builds a static clip preview inside a ConstraintLayout in two stages, and each stage returns at
 * once for any other container type. inflateAndBindClipParentViewGroup inflates the parent layout,
 * hides every child, adds a placeholder image at index 0, and then re-shows the header, follow
 * button, progress view and tabs according to ClipsFeatures. bindClipData inflates the clip item
 * layout into a container and fills it from its arguments and from the current ClipsSession. The
 * class keeps no state of its own. Feature flags and session data are read again on every call, so
 * each call reflects their values at that moment.
 */
package com.vk.clips.viewer.impl.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import cliptabs.ClipTabTitleResolver
import com.vk.clips.viewer.impl.feed.view.list.views.ClipFeedCameraView
import com.vk.core.extensions.childViews
import com.vk.core.extensions.hide
import com.vk.core.extensions.setMarginEnd
import com.vk.core.extensions.setMarginStart
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.core.view.VKTabLayout
import com.vk.core.view.links.LinkedTextView
import com.vk.imageloader.view.VKImageView
import viewutils.setAccessibilityImportance
import viewutils.setVisible
import clipsconfig.ClipsFeatures
import clipsconfig.ClipsSession
import clipsapi.ClipsLayoutInflater
import viewresources.color
import viewresources.drawable
import clipsresources.R

class ClipsLayoutInflaterImpl : ClipsLayoutInflater {

    override fun inflateAndBindClipParentViewGroup(viewGroup: ViewGroup) {
        if (viewGroup !is ConstraintLayout) {
            return
        }

        val context = viewGroup.context
        LayoutInflater.from(context).inflate(R.layout.clip_parent_view_group, viewGroup, true)

        // Hides every child present at this point, including the views just inflated. Only the
        // views switched back on below become visible.
        viewGroup.childViews.forEach { it.isVisible = false }

        val placeholderImageView = ImageView(context).apply {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.clip_placeholder_height).toInt()
            )
            layoutParams = params
            setBackground(drawable(R.drawable.clip_placeholder_background))
        }
        // The placeholder is added after the hide-all pass, so it stays visible. Index 0 places it
        // first in drawing order, behind the other children.
        viewGroup.addView(placeholderImageView, 0)

        // The header was hidden by the pass above and must be shown again explicitly.
        viewGroup.findViewById<View>(R.id.clip_parent_header).setVisible(true)

        val followView = viewGroup.findViewById<ImageView>(R.id.follow_button).apply {
            visibility = if (ClipsFeatures.get().feed.showFollowButton) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // The progress view and the follow button never show together. When the follow flag is on,
        // progress is hidden whatever the player flag says.
        viewGroup.findViewById<ImageView>(R.id.progress_view).apply {
            when {
                followView.visibility == View.VISIBLE -> hide()
                else -> setVisible(ClipsFeatures.get().player.showProgress)
            }
            // Alpha is reset to fully opaque even when the view ends up hidden.
            alpha = 1f
        }
        val tabsLayout = viewGroup.findViewById<VKTabLayout>(R.id.tabs)
        tabsLayout.visibility = View.VISIBLE
        tabsLayout.setCustomTabView(R.layout.clip_feed_tab)
        tabsLayout.setSelectedTabIndicatorColor(Color.WHITE)
        // mapNotNull drops any tab whose resolver returns no title resource. For example, with
        // three configured tabs where the second has no title, only two tabs are added, in their
        // configured order.
        ClipsFeatures.get().tabs
            .mapNotNull { ClipTabTitleResolver(it, fragmentFactory = { object : FragmentImpl() {} }).titleResId() }
            .forEach {
                val title = tabsLayout.resources.getString(it)
                tabsLayout.addTab(tabsLayout.newTab().setText(title))
            }
        // The first child of the tab layout is cast to a ViewGroup holding the tab views. first()
        // throws if the layout has no children, and the cast throws if that child is not a
        // ViewGroup.
        tabsLayout.childViews
            .first()
            .let { it as ViewGroup }
            .childViews
            .let { tabViews ->
                tabViews.forEachIndexed { count, view ->
                    view.setMarginStart(Screen.dp(if (count == 0) 0 else 2))
                    // Inner edges get 2dp and outer edges get 0, so adjacent tabs are 4dp apart.
                    // With three tabs the margins are start 0/end 2, then 2/2, then 2/0. A single
                    // tab gets 0 on both sides.
                    view.setMarginEnd(Screen.dp(if (count == tabViews.lastIndex) 0 else 2))
                }
            }
    }

    override fun bindClipData(
        viewGroup: ViewGroup,
        backgroundUrl: String?,
        backgroundColor: Bitmap?,
        tracksCount: Int,
        isLiveStream: Boolean,
        caption: String?,
        followStateText: String?,
        timelineTitle: CharSequence?,
        progressPercent: Int?,
        lastHeadTrackNoScale: Bitmap?
    ) {
        if (viewGroup !is ConstraintLayout) {
            return
        }

        val context = viewGroup.context
        LayoutInflater.from(context).inflate(R.layout.clip_item, viewGroup, true)

        // The safe-call chain passes a null URL to load when the session has no covers, image or
        // URL.
        viewGroup.findViewById<VKImageView>(R.id.session_cover).load(ClipsSession.get().current.covers?.getImage()?.getUrl())
        viewGroup.findViewById<AppCompatTextView>(R.id.session_title).apply {
            text = ClipsSession.get().current.title
        }
        viewGroup.findViewById<LinkedTextView>(R.id.description).apply {
            isVisible = true
            text = view.context.getString(R.string.clip_description)
        }
        // Likes, comments and shares always show the fixed text "0"; no argument feeds these
        // counts.
        viewGroup.findViewById<AppCompatTextView>(R.id.likes_count).text = "0"
        viewGroup.findViewById<AppCompatTextView>(R.id.comments_count).text = "0"
        viewGroup.findViewById<AppCompatTextView>(R.id.shares_count).text = "0"
        viewGroup.findViewById<View>(R.id.actions_container).visibility = View.VISIBLE
        viewGroup.findViewById<ClipFeedCameraView>(R.id.camera_view).apply {
            bind()
            visibility = if (ClipsFeatures.get().feed.showCameraView) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        viewGroup.findViewById<AppCompatTextView>(R.id.subtitle).apply {
            isVisible = true
            text = resources.getString(R.string.clip_subtitle)
        }
        viewGroup.findViewById<View>(R.id.more_button).visibility = View.GONE
        viewGroup.findViewById<View>(R.id.share_button).visibility = View.GONE
        viewGroup.findViewById<View>(R.id.mute_button).visibility = View.GONE
        viewGroup.findViewById<View>(R.id.original_sound).visibility = View.GONE
        viewGroup.findViewById<View>(R.id.ad_badge).visibility = View.GONE
        // INVISIBLE rather than GONE keeps the author block's space in the layout while hiding its
        // content.
        viewGroup.findViewById<View>(R.id.author_container).apply {
            isInvisible = true
            setAccessibilityImportance(1)
            setMarginEnd(0)
        }
        viewGroup.findViewById<View>(R.id.label).visibility = if (ClipsFeatures.get().player.showLabel) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewGroup.findViewById<ImageView>(R.id.like_button).apply {
            visibility = if (ClipsFeatures.get().feed.showLikeButton) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setImageResource(R.drawable.ic_like)
        }

        viewGroup.findViewById<VKImageView>(R.id.background_image).apply {
            // The image shows only for a non-empty backgroundUrl. Its background is still set
            // either way: a bitmap with 4dp rounded corners when backgroundColor is given,
            // otherwise the placeholder drawable.
            visibility = if (backgroundUrl.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            background = when {
                backgroundColor != null -> RoundedBitmapDrawableFactory.create(resources, backgroundColor).apply {
                    cornerRadius = Screen.dp(4).toFloat()
                }
                else -> drawable(R.drawable.clip_image_placeholder)
            }
        }

        viewGroup.findViewById<AppCompatTextView>(R.id.background_text).apply {
            // Follows the same non-empty-URL rule as the background image, so these two views
            // always appear or disappear together.
            visibility = if (backgroundUrl.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = backgroundUrl
        }

        viewGroup.findViewById<AppCompatTextView>(R.id.tracks).apply {
            // Shown for one or more tracks. Zero or a negative count hides it.
            isVisible = tracksCount > 0
            text = this.resources.getString(R.string.clip_tracks)
            val playDrawable = drawable(R.drawable.ic_play)
            playDrawable.setTint(color(R.color.play_icon_tint))
            setCompoundDrawablesWithIntrinsicBounds(playDrawable, null, null, null)
        }

        viewGroup.findViewById<AppCompatTextView>(R.id.tracks_more).apply {
            isVisible = tracksCount > 1
            // Shown only when there are at least two tracks and counts the extra ones, so
            // tracksCount 3 gives "+ 2". The text is still set when the view is hidden, for
            // example "+ 0" for one track.
            text = String.format("+ %d", tracksCount - 1)
        }

        viewGroup.findViewById<AppCompatTextView>(R.id.live_badge).apply {
            isActivated = true
            background = PaintDrawable(color(R.color.live_badge_background)).apply {
                setCornerRadius(Screen.dp(8).toFloat())
            }
            // The badge is styled and given its text whether or not it is shown. Only isLiveStream
            // decides its visibility.
            isVisible = isLiveStream
            text = resources.getString(R.string.clip_live)
        }

        // The container and the caption text use the same null-or-empty test, so they are always
        // shown or hidden together.
        viewGroup.findViewById<View>(R.id.caption_container).visibility = when {
            caption.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        viewGroup.findViewById<AppCompatTextView>(R.id.caption).apply {
            visibility = when {
                caption.isNullOrEmpty() -> View.GONE
                else -> View.VISIBLE
            }
            setCompoundDrawablesWithIntrinsicBounds(drawable(R.drawable.ic_caption), null, null, null)
            text = caption
        }

        // The safe call skips this whole block when the inflated layout has no
        // follow_state_container.
        viewGroup.findViewById<ViewGroup>(R.id.follow_state_container)?.apply {
            visibility = when {
                followStateText != null -> View.VISIBLE
                else -> View.GONE
            }
            // The child views are only updated when there is follow-state text. Otherwise they
            // keep their current content inside the hidden container.
            if (followStateText != null) {
                findViewById<TextView>(R.id.follow_state_text).text = followStateText
                findViewById<TextView>(R.id.timeline_title).text = timelineTitle
                findViewById<TextView>(R.id.progress_percent).apply {
                    text = when {
                        // A percent of 45 becomes "45%". Null and 0 both give an empty string, and
                        // the next line hides the view for an empty string.
                        progressPercent != null && progressPercent != 0 -> "$progressPercent%"
                        else -> ""
                    }
                    visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                }
                findViewById<VKImageView>(R.id.last_head_track).apply {
                    visibility = when {
                        lastHeadTrackNoScale != null -> View.VISIBLE
                        else -> View.GONE
                    }
                    // A null bitmap hides the view but leaves whatever image it already had in
                    // place.
                    if (lastHeadTrackNoScale != null) {
                        setImageBitmap(lastHeadTrackNoScale)
                    }
                }
            }
        }
    }
}
