package com.vk.profile.data.cover.model

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.load
import com.vk.profile.community.impl.livecover.LiveCoverType
import com.vk.profile.ui.cover.CoverViewItem

/** A photo of a live cover: shown for [DURATION_MS], then the pager moves on to the next cover. */
class PhotoCover(entry: StoryEntry, model: CommunityCoverModel) : CommunityCoverModel.Cover(entry, model) {
    override val liveType: LiveCoverType = LiveCoverType.PHOTO

    private val handler = Handler(Looper.getMainLooper())
    private var progress = 0f
    private var startedAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            progress = ((SystemClock.uptimeMillis() - startedAt).toFloat() / DURATION_MS).coerceAtMost(1f)
            applyProgress(progress)
            if (progress < 1f) handler.postDelayed(this, FRAME_MS) else model.viewPager?.autoSwipe()
        }
    }

    override fun progress(): Float = progress

    override fun bind(view: CoverViewItem) {
        view.imageView.load(entry.photo?.url)
    }

    /** Plays from the start when [play] is set, else on from where the photo was stopped. */
    override fun setPlaying(play: Boolean) {
        if (play) progress = 0f
        handler.removeCallbacks(tick)
        startedAt = SystemClock.uptimeMillis() - (progress * DURATION_MS).toLong()
        tick.run()
    }

    override fun prepare() {
        progress = 0f
    }

    override fun stopPlayback() {
        handler.removeCallbacks(tick)
    }

    private companion object {
        const val DURATION_MS = 5000L
        const val FRAME_MS = 40L
    }
}
