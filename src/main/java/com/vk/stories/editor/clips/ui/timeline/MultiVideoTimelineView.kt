package com.vk.stories.editor.clips.ui.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.vk.attachpicker.videotrim.VideoTimelineView
import com.vk.core.util.Screen
import com.vk.dto.common.clips.ClipItemFilterType
import kotlin.math.abs

/**
 * The timeline of a clip's fragments one after another ([setVideoData]), or of one fragment
 * ([setVideoFragment]). With the separated design the fragments' borders are marked; with the
 * magnet a handle dragged near a border stops on it. A drag inside the selection moves it whole
 * and is told to the [ScrollingDelegate].
 */
class MultiVideoTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VideoTimelineView(context, attrs) {

    /** A fragment: [startMs] to [endMs] of the file at [path] (an end of 0 is the file's end). */
    data class VideoData(
        val path: String,
        val startMs: Long,
        val endMs: Long,
        val filter: ClipItemFilterType,
        val isDeepfake: Boolean
    )

    interface ScrollingDelegate {
        fun onScrolled()
    }

    private var videoData: List<VideoData> = emptyList()
    private var separated = false
    private var magnetize = false
    private var scrollingDelegate: ScrollingDelegate? = null
    private val magnetPx = Screen.dp(8)
    private val borderPaint = Paint().apply { color = Color.BLACK }

    fun setVideoData(data: List<VideoData>) {
        videoData = data
    }

    fun setVideoFragment(data: VideoData) {
        videoData = listOf(data)
    }

    fun setUseSeparatedFragmentsDesign(separated: Boolean) {
        this.separated = separated
        invalidate()
    }

    fun setUseMagnetize(magnetize: Boolean) {
        this.magnetize = magnetize
    }

    fun setScrollingDelegate(delegate: ScrollingDelegate?) {
        scrollingDelegate = delegate
    }

    override fun frameSources(): List<FrameSource> =
        videoData.filter { it.endMs <= 0L || it.endMs > it.startMs }.map { FrameSource(it.path, it.startMs, it.endMs) }

    /** The fragments' borders, as parts (0..1) of the whole. */
    private fun borders(): List<Float> {
        val lengths = videoData.map { (it.endMs - it.startMs).coerceAtLeast(0L) }
        val total = lengths.sum()
        if (total <= 0L) return emptyList()
        var sum = 0L
        return lengths.dropLast(1).map { sum += it; sum.toFloat() / total }
    }

    override fun magnetize(fraction: Float): Float {
        if (!magnetize || width == 0) return fraction
        return borders().firstOrNull { abs(xOf(it) - xOf(fraction)) <= magnetPx } ?: fraction
    }

    override fun dragAt(x: Float): Drag {
        val drag = super.dragAt(x)
        val onPlayhead = abs(x - xOf(progress)) <= magnetPx
        return if (drag == Drag.PLAYHEAD && !onPlayhead && scrollingDelegate != null && x > xOf(leftProgress) && x < xOf(rightProgress)) {
            Drag.SELECTION
        } else {
            drag
        }
    }

    override fun moveSelection(delta: Float) {
        super.moveSelection(delta)
        scrollingDelegate?.onScrolled()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (separated) {
            borders().forEach { canvas.drawRect(xOf(it) - 1f, 0f, xOf(it) + 1f, height.toFloat(), borderPaint) }
        }
    }
}
