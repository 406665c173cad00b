/*
 * Inflates its layout and turns the three taps into calls on listener, which the presenter sets
 * and clears; taps while it is null do nothing. setClip switches the title, the publish label and
 * the cover button between the clip and story forms, and showCover draws the frame it is given.
 */
package com.vk.upload.stories.views

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import xsna.R

/** The publishing screen of a story or a clip: its cover, the cover choice (clips only), close and publish. */
open class StoryClipView(context: Context) : FrameLayout(context) {

    interface Listener {
        fun onCloseClicked()

        fun onChooseCoverClicked()

        fun onPublishClicked()
    }

    var listener: Listener? = null

    private val cover: ImageView
    private val title: TextView
    private val chooseCover: View
    private val publish: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.story_clip_view, this, true)
        cover = findViewById(R.id.story_clip_cover)
        title = findViewById(R.id.story_clip_title)
        chooseCover = findViewById(R.id.story_clip_choose_cover)
        publish = findViewById(R.id.story_clip_publish)
        findViewById<View>(R.id.story_clip_close).setOnClickListener { listener?.onCloseClicked() }
        chooseCover.setOnClickListener { listener?.onChooseCoverClicked() }
        publish.setOnClickListener { listener?.onPublishClicked() }
    }

    /** A clip is published and may get a cover; stories are sent. */
    fun setClip(clip: Boolean) {
        title.setText(if (clip) R.string.story_clip_title_clip else R.string.story_clip_title_story)
        publish.setText(if (clip) R.string.story_clip_publish else R.string.story_clip_send)
        // GONE takes no layout space, and with the button hidden a story gives no way to reach
        // onChooseCoverClicked.
        chooseCover.visibility = if (clip) View.VISIBLE else View.GONE
    }

    fun showCover(bitmap: Bitmap?) {
        // A null bitmap clears the image, as when the frame can't be read.
        cover.setImageBitmap(bitmap)
    }
}
