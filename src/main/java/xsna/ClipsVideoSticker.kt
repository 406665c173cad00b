package xsna

import android.content.Context
import android.os.SystemClock
import java.io.File

/**
 * The video of a clip made of fragments ([videoDataList], shared with the clip's edit context):
 * it plays the whole clip one fragment after another, or one fragment ([setActiveFragment]) over
 * the part of its file the fragment holds. Positions are in ms of what it plays; it loops over its
 * time range.
 */
class ClipsVideoSticker(
    val context: Context,
    val videoDataList: MutableList<ClipVideoData>,
    val maxDurationMs: Long
) : VideoPlayerSticker {

    private var activeIndex: Int? = null
    private var clipStartMs = 0L
    private var clipEndMs = 0L
    private var positionMs = 0L
    private var playingSince = -1L

    val isPlaying: Boolean
        get() = playingSince >= 0L

    private val activeItem: ClipVideoData?
        get() = activeIndex?.let { videoDataList.getOrNull(it) }

    /** All the fragments' playing time. */
    val fullDurationMs: Long
        get() = videoDataList.sumOf { it.durationMs.toLong() }

    /** What plays: the active fragment's part of its file, else the whole clip. */
    val duration: Long
        get() {
            val item = activeItem ?: return fullDurationMs
            val end = if (item.fragmentEndMs > 0L) item.fragmentEndMs else item.originalDurationMs
            return end - item.fragmentStartMs
        }

    /** The start of the played range: within the active fragment, else within the clip. */
    val startTimeMs: Long
        get() {
            val item = activeItem ?: return clipStartMs
            return item.startMs - item.fragmentStartMs
        }

    /** The end of the played range: within the active fragment, else within the clip. */
    val endTimeMs: Long
        get() {
            val item = activeItem ?: return if (clipEndMs > 0L) clipEndMs else fullDurationMs
            val end = if (item.endMs > 0L) item.endMs else item.originalDurationMs
            return end - item.fragmentStartMs
        }

    override val currentPosition: Long
        get() {
            if (!isPlaying) return positionMs
            val start = startTimeMs
            val end = endTimeMs
            val length = end - start
            val played = positionMs + SystemClock.uptimeMillis() - playingSince
            return if (length <= 0L || played < end) played else start + (played - start) % length
        }

    /** The file that plays at [positionMs] and the time in it: in the active fragment, else in the clip. */
    fun filePosition(positionMs: Long): Pair<File, Long>? {
        activeItem?.let { return it.file to it.fragmentStartMs + positionMs }
        var rest = positionMs
        for (fragment in videoDataList) {
            if (rest < fragment.durationMs) return fragment.file to fragment.startMs + rest
            rest -= fragment.durationMs
        }
        return videoDataList.lastOrNull()?.let { it.file to (if (it.endMs > 0L) it.endMs else it.originalDurationMs) }
    }

    /** Plays one fragment (its index), or the whole clip for null, from the start of its range. */
    fun setActiveFragment(index: Int?) {
        activeIndex = index?.takeIf { it in videoDataList.indices }
        moveTo(startTimeMs)
    }

    /**
     * The played range: of the active fragment, in ms of its file (the fragment's start is where
     * the file's part begins), else of the whole clip.
     */
    fun setTimeRange(startMs: Long, endMs: Long) {
        val item = activeItem
        if (item == null) {
            clipStartMs = startMs.coerceIn(0L, fullDurationMs)
            clipEndMs = endMs.coerceIn(clipStartMs, fullDurationMs)
        } else {
            val fragmentEnd = if (item.fragmentEndMs > 0L) item.fragmentEndMs else item.originalDurationMs
            item.startMs = startMs.coerceIn(item.fragmentStartMs, fragmentEnd)
            item.endMs = endMs.coerceIn(item.startMs, fragmentEnd)
        }
        moveTo(positionMs.coerceIn(startTimeMs, endTimeMs))
    }

    /** Sets the active fragment's played part and its part of the file at once. */
    fun setFragmentRange(startMs: Long, endMs: Long, fragmentStartMs: Long, fragmentEndMs: Long) {
        val item = activeItem ?: return
        item.fragmentStartMs = fragmentStartMs
        item.fragmentEndMs = fragmentEndMs
        item.startMs = startMs
        item.endMs = endMs
        moveTo(startTimeMs)
    }

    override fun play() {
        if (isPlaying) return
        playingSince = SystemClock.uptimeMillis()
        PlayerPool.register(this)
    }

    override fun pause() {
        positionMs = currentPosition
        playingSince = -1L
    }

    override fun seekTo(positionMs: Long) {
        moveTo(positionMs.coerceIn(0L, duration))
    }

    /** Stops playing and frees the player. */
    fun releasePlayer() {
        pause()
        PlayerPool.unregister(this)
    }

    /** The fragments changed (split, copied, deleted): plays them again from the range's start. */
    fun refreshVideo() {
        if (activeIndex != null && activeIndex !in videoDataList.indices) activeIndex = null
        clipEndMs = clipEndMs.coerceAtMost(fullDurationMs)
        clipStartMs = clipStartMs.coerceAtMost(clipEndMs)
        moveTo(startTimeMs)
    }

    /** The active fragment's file changed (reversed): plays it from the range's start. */
    fun reloadVideo() {
        moveTo(startTimeMs)
    }

    private fun moveTo(position: Long) {
        positionMs = position
        if (isPlaying) playingSince = SystemClock.uptimeMillis()
    }
}
