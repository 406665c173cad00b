/*
 * Builds the player's top bar in code as one horizontal row: a close icon, the owner's photo, a
 * column with title and subtitle, a subscribe label and a more icon. bindData fills the row either
 * from an ad provider or from the VideoFileController's video. For a video, the texts shown depend
 * on orientation and the subscribe label depends on subscription state. Every child reports taps
 * through videoActionsCallback with its view id, so the receiver tells the actions apart by id.
 */
package com.vk.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import auth.VKAccountManager
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.video.VideoFileController
import com.vk.video.actions.VideoActions

/**
 * The player's top bar: closing, the owner (photo, name) and the video's title, following the
 * owner, and the menu of the video's actions. Each button hands its id to [videoActionsCallback].
 */
class VideoToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Nullable, so taps are dropped until a callback is set.
     */
    var videoActionsCallback: VideoActions.VideoActionsCallback? = null

    private val closeButton = icon(R.id.cancel, R.drawable.ic_cancel_24, R.string.cancel)
    private val photoView = VKImageView(context).apply { id = R.id.user_photo }
    private val texts = LinearLayout(context).apply { orientation = VERTICAL }
    private val titleView = text(R.id.title, 15f)
    private val subtitleView = text(R.id.subtitle, 13f)
    private val subscribeView = text(R.id.subscribe, 13f)
    /**
     * Its view id is what the callback receives when this button is tapped.
     */
    private val moreButton = icon(R.id.more, R.drawable.vk_icon_more_horizontal_outline_56, R.string.video_menu_more)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 36dp, used as both the width and the height of the owner photo.
        val size = Screen.dp(36)
        addView(closeButton)
        addView(photoView, LayoutParams(size, size))
        texts.addView(titleView)
        texts.addView(subtitleView)
        // Zero width with weight 1 makes the text column take whatever width is left, which pushes
        // the subscribe label and the more icon to the end of the row.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(subscribeView)
        addView(moreButton)
        // The listener reads it.id at tap time, not when the row is built, so the id that bindData
        // later swaps on the subscribe label is the one reported.
        listOf(closeButton, photoView, titleView, subtitleView, subscribeView, moreButton).forEach { view ->
            view.setOnClickListener { videoActionsCallback?.onMenuItemSelected(it.id) }
        }
    }

    /**
     * Shows the video of [fileController], or the ad of [ads] in its place; in [landscape] the
     * video's title is shown, in portrait the panel under the video has it, so only the owner is.
     */
    fun bindData(ads: VideoView.AdsDataProvider?, fileController: VideoFileController, landscape: Boolean) {
        val video = fileController.video
        // An ad takes the video's place: the texts and photo come from the ad's owner, and
        // subscribe and more are hidden.
        if (ads != null) {
            titleView.text = ads.title
            subtitleView.text = ads.owner?.name
            photoView.load(ads.owner?.photo)
            subscribeView.visibility = View.GONE
            moreButton.visibility = View.GONE
            return
        }
        // In portrait the owner's name moves into the title and the subtitle is cleared. For
        // example, with ownerName null the title falls back to video.title.
        titleView.text = if (landscape) video.title else video.ownerName ?: video.title
        // An empty text hides its line so that the remaining line stays centred.
        titleView.visibility = if (titleView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        subtitleView.text = if (landscape) video.ownerName else null
        subtitleView.visibility = if (subtitleView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        photoView.load(video.ownerPhoto)
        photoView.visibility = if (video.ownerPhoto.isNullOrEmpty()) View.GONE else View.VISIBLE
        subscribeView.setText(if (video.subscribed) R.string.video_owner_subscribed_short else R.string.video_owner_subscribe)
        // The id flips between subscribe and unsubscribe, so one tap handler reports the opposite
        // of the current state.
        subscribeView.id = if (video.subscribed) R.id.unsubscribe else R.id.subscribe
        // The label is hidden when the owner is the signed-in account.
        subscribeView.visibility = if (VKAccountManager.instance().isCurrentUser(video.ownerId)) View.GONE else View.VISIBLE
        moreButton.visibility = View.VISIBLE
    }

    private fun text(id: Int, size: Float) = TextView(context).apply {
        this.id = id
        textSize = size
        // Opaque white.
        setTextColor(0xFFFFFFFF.toInt())
        maxLines = 1
    }

    private fun icon(id: Int, drawable: Int, description: Int) = ImageView(context).apply {
        this.id = id
        setImageResource(drawable)
        contentDescription = context.getString(description)
        // Within the 44dp square set below, 10dp of padding on each side leaves 44 - 2 × 10 = 24dp
        // for the icon.
        val padding = Screen.dp(10)
        setPadding(padding, padding, padding, padding)
        layoutParams = LayoutParams(Screen.dp(44), Screen.dp(44))
    }
}
