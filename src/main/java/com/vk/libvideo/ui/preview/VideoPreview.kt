package com.vk.libvideo.ui.preview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.vk.libvideo.R

/**
 * The preview over a video's seek bar: the frame at the sought position and its time
 * ([R.id.duration]), which the seek bar that holds it styles and fills.
 */
class VideoPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.libvideo_video_preview, this, true)
    }
}
