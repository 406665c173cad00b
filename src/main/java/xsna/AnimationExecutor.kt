package xsna

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.os.Looper
import java.util.ArrayDeque

/**
 * Runs a screen's animation work one piece after another on the main thread: a piece starts once
 * the one before it has ended, so work queued behind an animation waits for it.
 */
class AnimationExecutor {
    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<(done: () -> Unit) -> Unit>()
    private var running: Animator? = null
    private var busy = false
    private var generation = 0

    /** Runs [block] once the work queued before it is done. */
    fun execute(block: () -> Unit) {
        enqueue { done ->
            block()
            done()
        }
    }

    /** Starts [animator] once the work queued before it is done; what follows waits for its end. */
    fun animate(animator: Animator) {
        enqueue { done ->
            running = animator
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator.removeListener(this)
                    if (running === animator) running = null
                    done()
                }
            })
            animator.start()
        }
    }

    /** Drops the work that has not started yet; a running animation ends as it would. */
    fun clear() {
        queue.clear()
    }

    /**
     * Drops the queued work and ends the running animation, for a screen whose views are gone; the
     * executor takes new work afterwards.
     */
    fun shutdown() {
        generation++
        queue.clear()
        busy = false
        handler.removeCallbacksAndMessages(null)
        running?.let {
            running = null
            it.cancel()
        }
    }

    private fun enqueue(task: (done: () -> Unit) -> Unit) {
        queue.addLast(task)
        if (!busy) handler.post { runNext() }
    }

    private fun runNext() {
        if (busy) return
        val task = queue.pollFirst() ?: return
        busy = true
        val started = generation
        task {
            if (started == generation) {
                busy = false
                runNext()
            }
        }
    }
}
