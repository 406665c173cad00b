package com.vk.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.dto.common.VideoFile
import com.vk.im.R

/**
 * What shows when the video has played to its end: its title, and buttons to watch it again,
 * open its comments and add it to the user's videos (tagged "end_reply", "end_like", "end_add").
 */
class VideoEndView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply {
        setTextColor(0xFFFFFFFF.toInt())
        gravity = Gravity.CENTER
    }
    private val replayButton = button("end_reply", R.string.video_replay)
    private val commentsButton = button("end_like", R.string.video_comments)
    private val addButton = button("end_add", R.string.add_to_my_videos)
    private var menuEnabled = true

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(titleView)
        addView(replayButton)
        addView(commentsButton)
        addView(addButton)
    }

    fun setButtonsOnClickListener(listener: OnClickListener) {
        replayButton.setOnClickListener(listener)
        commentsButton.setOnClickListener(listener)
        addButton.setOnClickListener(listener)
    }

    /** Whether the video's own actions (adding it) are offered; watching again always is. */
    fun setMenuEnabled(enabled: Boolean) {
        menuEnabled = enabled
    }

    fun setCommentsVisible(visible: Boolean) {
        commentsButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun bind(video: VideoFile) {
        titleView.text = video.title
        addButton.visibility = if (menuEnabled && video.isAddAllowed() && !video.added) View.VISIBLE else View.GONE
    }

    private fun button(tag: String, text: Int) = Button(context).apply {
        this.tag = tag
        setText(text)
    }
}
