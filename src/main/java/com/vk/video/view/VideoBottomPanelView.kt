/*
 * Builds a row of four text items for a video and fills them from it in bind. All four share one
 * click listener, and each carries both an id and a tag for telling them apart.
 */
package com.vk.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.dto.common.VideoFile
import com.vk.im.R

/**
 * The panel under the video in portrait: its likes, comments and shares, and the adding to the
 * user's videos (tagged "bottom_like", "bottom_comment", "bottom_share", "bottom_add").
 */
class VideoBottomPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Created in this order, so the row reads like, comment, share, add from the start.
     */
    private val likeView = item("bottom_like", R.id.like)
    private val commentView = item("bottom_comment", R.id.comment)
    private val shareView = item("bottom_share", R.id.share)
    private val addButton = item("bottom_add", R.id.add)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setButtonsOnClickListener(listener: OnClickListener) {
        likeView.setOnClickListener(listener)
        commentView.setOnClickListener(listener)
        shareView.setOnClickListener(listener)
        addButton.setOnClickListener(listener)
    }

    fun bind(video: VideoFile) {
        likeView.text = context.getString(R.string.video_likes_count, video.likesCount)
        likeView.isActivated = video.isLiked()
        commentView.text = context.getString(R.string.video_comments_count, video.commentsCount)
        // Comments stay shown while there are some even if commenting is closed; only no comments
        // and no commenting together hide them.
        commentView.visibility = if (video.canComment || video.commentsCount > 0) View.VISIBLE else View.GONE
        shareView.text = context.getString(R.string.video_shares_count, video.repostsCount)
        shareView.visibility = if (video.canRepost) View.VISIBLE else View.GONE
        // The add item shows only when the video may be added, with a short added label once it
        // is.
        addButton.setText(if (video.added) R.string.video_added_short else R.string.add_to_my_videos)
        addButton.visibility = if (video.isAddAllowed()) View.VISIBLE else View.GONE
    }

    private fun item(tag: String, id: Int) = TextView(context).apply {
        this.tag = tag
        this.id = id
        setTextColor(0xFFFFFFFF.toInt())
        gravity = Gravity.CENTER
        // Width 0 with weight 1 splits the row equally among the visible items; a GONE item gives
        // its share to the rest.
        this@VideoBottomPanelView.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
