/*
 * An image view whose only own behaviour is setting its spoken label, from the video_play string,
 * when created.
 */
package com.syvitix.android.ui.movie

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.vk.im.R

/** The round play/pause button over a video. */
class PlayButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    init {
        contentDescription = context.getString(R.string.video_play)
    }
}
