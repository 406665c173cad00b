package xsna

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives the focus to one player of a list: the one [focusStrategy] picks when the scroll stops.
 * The focused player plays when [autoPlayOnFocus]; the others are paused. While it has the focus
 * its progress, end and stop are reported.
 */
open class AutoPlayScrollHelper(
    private val context: Context,
    private val dataSource: AutoPlayDataSource,
    private val focusStrategy: FocusStrategy,
    private val keepScreenOn: Boolean,
    private val autoPlayOnFocus: Boolean,
) : RecyclerView.OnScrollListener() {
    private val handler = Handler(Looper.getMainLooper())
    private var focused: AutoPlay? = null
    private var completedReported = false
    private var wasPlaying = false
    private var released = false

    private val tick = object : Runnable {
        override fun run() {
            val play = focused ?: return
            if (play.isCompleted()) {
                if (!completedReported) {
                    completedReported = true
                    onCompleted(play)
                }
            } else {
                completedReported = false
                if (play.isPlaying()) {
                    onProgress(play, play.getPosition(), play.getDuration() * 1000)
                } else if (wasPlaying) {
                    onStopped(play)
                }
            }
            wasPlaying = play.isPlaying()
            if (play.isPlaying()) handler.postDelayed(this, TICK_MS)
        }
    }

    open fun onFocus(play: AutoPlay) {}

    open fun onUnfocus(play: AutoPlay) {}

    open fun onProgress(play: AutoPlay, position: Long, duration: Long) {}

    open fun onCompleted(play: AutoPlay) {}

    open fun onStopped(play: AutoPlay) {}

    fun attachedRecyclerView(): RecyclerView? = dataSource.recyclerView()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) focusChosen(false)
    }

    /** Focuses the position the strategy picks now; a player focused before its view was laid out is focused again. */
    fun updateFocus() = focusChosen(true)

    private fun focusChosen(refocus: Boolean) {
        val recycler = attachedRecyclerView() ?: return
        val position = focusStrategy.choose(recycler)
        if (position == RecyclerView.NO_POSITION) return
        val play = dataSource.autoPlayAt(position)
        if (refocus && play != null && play === focused) onFocus(play) else focusPosition(position)
    }

    /** Checks the focus [times] times; [force] focuses again even an unchanged position. */
    fun checkFocus(times: Int, force: Boolean) {
        if (force) focused = null
        repeat(times) { updateFocus() }
    }

    fun focusPosition(position: Int) {
        if (released) return
        val play = dataSource.autoPlayAt(position) ?: return
        if (play === focused) return
        focused?.let {
            it.pause()
            onUnfocus(it)
        }
        focused = play
        completedReported = false
        onFocus(play)
        if (autoPlayOnFocus && !play.isCompleted()) play.play()
        setScreenOn(true)
        refresh()
    }

    /** Starts reporting the focused player's progress again. */
    fun refresh() {
        handler.removeCallbacks(tick)
        wasPlaying = focused?.isPlaying() == true
        if (!released) handler.post(tick)
    }

    open fun pauseAll() {
        handler.removeCallbacks(tick)
        focused?.pause()
        setScreenOn(false)
    }

    fun release() {
        released = true
        handler.removeCallbacks(tick)
        focused = null
        setScreenOn(false)
    }

    private fun setScreenOn(on: Boolean) {
        if (!keepScreenOn) return
        val window = (context as? Activity)?.window ?: return
        if (on) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    companion object {
        private const val TICK_MS = 500L
    }
}
