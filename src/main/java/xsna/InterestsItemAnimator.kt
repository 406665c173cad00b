/*
 * Adds two effects to the default RecyclerView item animations for the interests grid. When a
 * change reaches a holder whose item is selected, animateChange starts fly and then runs the
 * default change animation. fly puts a TextView copy of the tile's emoji on the overlay, then asks
 * the executor to start an AnimatorSet that moves the copy and fades it out. Every flight stays in
 * flying until it ends, and cancelAll cancels them all.
 */
package xsna

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.PointF
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The grid's animations: tiles appear over [duration], and when a tile gets picked a copy of its
 * emoji flies from the tile into the avatar (at the point [avatarCenter] gives at that moment),
 * over the screen's [overlay], starting [initialDelay] after the pick.
 */
class InterestsItemAnimator(
    private val initialDelay: Long,
    private val duration: Long,
    private val executor: AnimationExecutor,
    private val avatarCenter: () -> PointF,
    private val overlay: () -> FrameLayout,
) : DefaultItemAnimator() {

    /**
     * Flights that are queued or running. A flight removes itself when it ends, and the executor's
     * task starts only flights still listed here.
     */
    private val flying = ArrayList<Animator>()

    init {
        // The change animation runs at half the add time, so a duration of 400 gives a
        // changeDuration of 200.
        addDuration = duration
        changeDuration = duration / 2
    }

    /**
     * Returning true keeps the bound holder for a change, so the holder passed to animateChange
     * already holds the updated item.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean = true

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        preInfo: ItemHolderInfo,
        postInfo: ItemHolderInfo,
    ): Boolean {
        // Holders of any other type skip the flight and get only the default change animation.
        val holder = newHolder as? InterestsAdapter.Holder
        if (holder != null && holder.item?.isSelected() == true) {
            fly(holder)
        }
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo)
    }

    /** Ends the running animations, the flying emoji too. */
    fun cancelAll() {
        endAnimations()
        // This loops over a copy because cancelling a started flight runs its end listener, which
        // removes it from flying during the loop.
        ArrayList(flying).forEach { it.cancel() }
        // Clearing the list also drops flights still waiting in the executor, so their task never
        // starts them.
        flying.clear()
    }

    private fun fly(holder: InterestsAdapter.Holder) {
        val root = overlay()
        // Both positions are in window coordinates. Their difference places the copy inside the
        // overlay: an emoji at (300, 900) over an overlay at (0, 200) puts the copy at (300, 700).
        val from = IntArray(2).also { holder.emoji.getLocationInWindow(it) }
        val rootAt = IntArray(2).also { root.getLocationInWindow(it) }
        val copy = TextView(root.context).apply {
            text = holder.emoji.text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.emoji.textSize)
            x = (from[0] - rootAt[0]).toFloat()
            y = (from[1] - rootAt[1]).toFloat()
        }
        root.addView(copy, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        // The avatar point is read now, at pick time. The copy's left and top edges move to it.
        val target = avatarCenter()
        val animator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(copy, View.X, copy.x, target.x),
                ObjectAnimator.ofFloat(copy, View.Y, copy.y, target.y),
                ObjectAnimator.ofFloat(copy, View.ALPHA, 1f, 0f)
            )
            startDelay = initialDelay
            duration = this@InterestsItemAnimator.duration
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // This runs on end and on cancel alike, so the copy always leaves the overlay.
            override fun onAnimationEnd(animation: Animator) {
                flying.remove(animator)
                root.removeView(copy)
            }
        })
        flying.add(animator)
        // The executor may run this later. The check skips a flight that cancelAll removed in the
        // meantime.
        executor.execute { if (animator in flying) animator.start() }
    }
}
