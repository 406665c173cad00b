package com.vk.attachpicker.videotrim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.vk.core.concurrent.AppExecutors
import com.vk.core.util.Screen

/**
 * A video's timeline: a strip of its frames with two handles that select a part of it (left and
 * right progress, 0..1 of [duration]) and a playhead ([progress]). The selection is never shorter
 * than [minProgressRangeMs] nor, when a maximum is set, longer than it. Drags are told to the
 * [Delegate].
 */
open class VideoTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface Delegate {
        fun onLeftProgressChanged(progress: Float)

        fun onRightProgressChanged(progress: Float)

        fun onPlayProgressChanged(progress: Float)

        fun onProgressDragEnded()
    }

    /** A part of a video file that the strip shows: [startMs] to [endMs] of [path]. */
    protected class FrameSource(val path: String, val startMs: Long, val endMs: Long)

    var leftProgress = 0f
        private set
    var rightProgress = 1f
        private set
    var progress = 0f
        private set
    var minProgressRangeMs = 0L
        private set

    protected var duration = 0
        private set
    private var maxDurationMs = 0L
    private var delegate: Delegate? = null
    private var keepFrameRatio = false
    private var middleKeyframe = false
    private var selectedZones = false
    private var progressWhileMove = false
    private var framesInBoundColor = 0
    private var frames: List<Bitmap?> = emptyList()
    private var framesVersion = 0

    private var dragging = Drag.NONE
    private var lastX = 0f

    protected enum class Drag { NONE, LEFT, RIGHT, PLAYHEAD, SELECTION }

    private val handleWidth = Screen.dp(16).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dimPaint = Paint().apply { color = 0x99000000.toInt() }

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    fun setDuration(duration: Int) {
        this.duration = duration
        invalidate()
    }

    fun setMinProgressRangeMs(ms: Long) {
        minProgressRangeMs = ms
    }

    /** Whether the selection has a maximum length, [maxMs]. */
    fun setMaxDuration(enabled: Boolean, maxMs: Long) {
        maxDurationMs = if (enabled) maxMs else 0L
    }

    /** Frames are cropped to keep their proportions instead of being stretched into the strip. */
    fun setUseKeepFrameRatio(keep: Boolean) {
        keepFrameRatio = keep
    }

    /** Each frame of the strip is taken from the middle of its time rather than its start. */
    fun setUseMiddleKeyframe(middle: Boolean) {
        middleKeyframe = middle
    }

    /** The strip outside the selection is dimmed. */
    fun setEnabledSelectedZones(enabled: Boolean) {
        selectedZones = enabled
        invalidate()
    }

    /** While a handle is dragged, the playhead goes with it. */
    fun setUseUpdateProgressWhileMove(update: Boolean) {
        progressWhileMove = update
    }

    /** A colour laid over the frames inside the selection, 0 for none. */
    fun setFramesInBoundColor(color: Int) {
        framesInBoundColor = color
        invalidate()
    }

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    fun setProgressLeft(progress: Float) {
        leftProgress = progress.coerceIn(0f, rightProgress)
        invalidate()
    }

    fun setProgressRight(progress: Float) {
        rightProgress = progress.coerceIn(leftProgress, 1f)
        invalidate()
    }

    /** The shortest selection as a part of the duration. */
    protected val minRange: Float
        get() = if (duration > 0) (minProgressRangeMs.toFloat() / duration).coerceAtMost(1f) else 0f

    /** The longest selection as a part of the duration. */
    protected val maxRange: Float
        get() = if (duration > 0 && maxDurationMs > 0L) (maxDurationMs.toFloat() / duration).coerceAtMost(1f) else 1f

    /** The parts of the videos the strip shows, in order; none shows no frames. */
    protected open fun frameSources(): List<FrameSource> = emptyList()

    /** Reads the strip's frames again from the videos, off the main thread. */
    fun reloadFrames() {
        val version = ++framesVersion
        val sources = frameSources()
        val slotWidth = height.takeIf { it > 0 } ?: Screen.dp(56)
        val count = if (width > 0) (width + slotWidth - 1) / slotWidth else 0
        if (sources.isEmpty() || count == 0) {
            frames = emptyList()
            invalidate()
            return
        }
        AppExecutors.backgroundExecutor.execute {
            val loaded = loadFrames(sources, count)
            post {
                if (version == framesVersion) {
                    frames = loaded
                    invalidate()
                }
            }
        }
    }

    private fun loadFrames(sources: List<FrameSource>, count: Int): List<Bitmap?> {
        val total = sources.sumOf { (it.endMs - it.startMs).coerceAtLeast(0L) }
        if (total <= 0L) return emptyList()
        val retrievers = HashMap<String, MediaMetadataRetriever>()
        try {
            return (0 until count).map { slot ->
                val slotTime = total * (slot + if (middleKeyframe) 0.5f else 0f) / count
                var time = slotTime.toLong()
                val source = sources.firstOrNull { s ->
                    val length = (s.endMs - s.startMs).coerceAtLeast(0L)
                    (time < length).also { inside -> if (!inside) time -= length }
                } ?: sources.last()
                try {
                    val retriever = retrievers.getOrPut(source.path) { MediaMetadataRetriever().apply { setDataSource(source.path) } }
                    retriever.getFrameAtTime((source.startMs + time) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                } catch (e: Exception) {
                    null
                }
            }
        } finally {
            retrievers.values.forEach { runCatching { it.release() } }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) reloadFrames()
    }

    protected fun xOf(fraction: Float): Float = handleWidth + fraction * (width - 2 * handleWidth)

    private fun fractionOf(x: Float): Float {
        val strip = width - 2 * handleWidth
        return if (strip > 0f) ((x - handleWidth) / strip).coerceIn(0f, 1f) else 0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = 0f
        val bottom = height.toFloat()
        if (frames.isNotEmpty()) {
            val slot = (width - 2 * handleWidth) / frames.size
            frames.forEachIndexed { index, frame ->
                frame ?: return@forEachIndexed
                val dst = RectF(handleWidth + index * slot, top, handleWidth + (index + 1) * slot, bottom)
                val src = if (keepFrameRatio) centerCrop(frame, dst) else null
                canvas.drawBitmap(frame, src, dst, paint)
            }
        }
        val left = xOf(leftProgress)
        val right = xOf(rightProgress)
        if (framesInBoundColor != 0) {
            paint.color = framesInBoundColor
            canvas.drawRect(left, top, right, bottom, paint)
        }
        if (selectedZones) {
            canvas.drawRect(0f, top, left, bottom, dimPaint)
            canvas.drawRect(right, top, width.toFloat(), bottom, dimPaint)
        }
        paint.color = Color.WHITE
        canvas.drawRect(left - handleWidth, top, left, bottom, paint)
        canvas.drawRect(right, top, right + handleWidth, bottom, paint)
        val playhead = xOf(progress)
        canvas.drawRect(playhead - 2f, top, playhead + 2f, bottom, paint)
    }

    private fun centerCrop(frame: Bitmap, dst: RectF): Rect {
        val ratio = dst.width() / dst.height()
        return if (frame.width.toFloat() / frame.height > ratio) {
            val w = (frame.height * ratio).toInt()
            Rect((frame.width - w) / 2, 0, (frame.width + w) / 2, frame.height)
        } else {
            val h = (frame.width / ratio).toInt()
            Rect(0, (frame.height - h) / 2, frame.width, (frame.height + h) / 2)
        }
    }

    /** Where a touch at [x] takes hold: a handle, the playhead, the selection or nothing. */
    protected open fun dragAt(x: Float): Drag {
        val left = xOf(leftProgress)
        val right = xOf(rightProgress)
        return when {
            x in left - handleWidth..left -> Drag.LEFT
            x in right..right + handleWidth -> Drag.RIGHT
            else -> Drag.PLAYHEAD
        }
    }

    /** Moves the left handle to [fraction], keeping the selection within its limits. */
    protected fun moveLeft(fraction: Float) {
        val min = (rightProgress - maxRange).coerceAtLeast(0f)
        val max = (rightProgress - minRange).coerceAtLeast(0f)
        leftProgress = magnetize(fraction).coerceIn(min, max)
        if (progressWhileMove) progress = leftProgress
        invalidate()
        delegate?.onLeftProgressChanged(leftProgress)
    }

    /** Moves the right handle to [fraction], keeping the selection within its limits. */
    protected fun moveRight(fraction: Float) {
        val min = (leftProgress + minRange).coerceAtMost(1f)
        val max = (leftProgress + maxRange).coerceAtMost(1f)
        rightProgress = magnetize(fraction).coerceIn(min, max)
        if (progressWhileMove) progress = rightProgress
        invalidate()
        delegate?.onRightProgressChanged(rightProgress)
    }

    /** Moves both handles by [delta], the selection keeping its length. */
    protected open fun moveSelection(delta: Float) {
        val shift = delta.coerceIn(-leftProgress, 1f - rightProgress)
        leftProgress += shift
        rightProgress += shift
        progress = (progress + shift).coerceIn(leftProgress, rightProgress)
        invalidate()
    }

    /** Where a handle dragged to [fraction] stops; subclasses snap it to marks. */
    protected open fun magnetize(fraction: Float): Float = fraction

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = dragAt(event.x)
                lastX = event.x
                parent?.requestDisallowInterceptTouchEvent(true)
                if (dragging == Drag.PLAYHEAD) movePlayhead(event.x)
            }
            MotionEvent.ACTION_MOVE -> {
                when (dragging) {
                    Drag.LEFT -> moveLeft(fractionOf(event.x))
                    Drag.RIGHT -> moveRight(fractionOf(event.x))
                    Drag.PLAYHEAD -> movePlayhead(event.x)
                    Drag.SELECTION -> moveSelection(fractionOf(event.x) - fractionOf(lastX))
                    Drag.NONE -> Unit
                }
                lastX = event.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging != Drag.NONE) delegate?.onProgressDragEnded()
                dragging = Drag.NONE
            }
        }
        return true
    }

    private fun movePlayhead(x: Float) {
        progress = fractionOf(x).coerceIn(leftProgress, rightProgress)
        invalidate()
        delegate?.onPlayProgressChanged(progress)
    }
}
