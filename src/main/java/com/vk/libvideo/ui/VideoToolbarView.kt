package com.vk.libvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.libvideo.R
import com.vk.libvideo.VideoFileController
import com.vk.libvideo.ad.AdsDataProvider
import xsna.VideoViewCallback

/**
 * The full-screen video dialog's top bar: closing, the video's title (its owner's name in
 * portrait), picture-in-picture and the menu of the video's actions. Each button hands its id to
 * the dialog and to the external listener (the search's stats).
 */
class VideoToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var callback: VideoViewCallback? = null
    private var externalClickListener: ((Int) -> Unit)? = null

    private val closeButton = icon(R.id.video_action_close, R.drawable.ic_cancel_24, R.string.cancel)
    private val titleView = TextView(context).apply {
        id = R.id.title
        textSize = 15f
        maxLines = 1
        setTextColor(0xFFFFFFFF.toInt())
    }
    private val pipButton = icon(R.id.video_action_pip, R.drawable.ic_picture_outline_28, R.string.video_pip)
    private val moreButton = icon(R.id.video_action_more, R.drawable.vk_icon_more_horizontal_outline_56, R.string.video_menu_more)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(closeButton)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(pipButton)
        addView(moreButton)
        listOf(closeButton, pipButton, moreButton).forEach { view ->
            view.setOnClickListener {
                externalClickListener?.invoke(it.id)
                callback?.onActionClick(it.id)
            }
        }
    }

    fun setVideoActionsCallback(callback: VideoViewCallback?) {
        this.callback = callback
    }

    fun setExternalClickListener(listener: ((Int) -> Unit)?) {
        externalClickListener = listener
    }

    /** Shows the ad of [ads] in place of the video, else the video: its title in [landscape], its owner's name in portrait. */
    fun bind(ads: AdsDataProvider?, fileController: VideoFileController, landscape: Boolean) {
        val video = fileController.videoFile
        titleView.text = when {
            ads != null -> ads.title
            landscape -> video.title
            else -> video.ownerName ?: video.title
        }
        moreButton.visibility = if (ads == null) View.VISIBLE else View.GONE
    }

    private fun icon(id: Int, drawable: Int, description: Int) = ImageView(context).apply {
        this.id = id
        setImageResource(drawable)
        contentDescription = context.getString(description)
        val padding = Screen.dp(10)
        setPadding(padding, padding, padding, padding)
        layoutParams = LayoutParams(Screen.dp(44), Screen.dp(44))
    }
}
