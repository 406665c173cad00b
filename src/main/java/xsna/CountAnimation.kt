/*
 * An Animatable whose start builds one sequential set: a fade-out of the icon and text, then a
 * fade-in. The new icon, text and size are applied when the fade-out ends, so the swap happens
 * while both views are transparent. The animator field marks a run in progress and is cleared when
 * the run ends.
 */
package xsna

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Animatable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.animation.doOnEnd

/**
 * Swaps a button's counter: its icon and text fade out, take the given icon and text (and text
 * size, in pixels, when given) and fade back in. A counter not shown yet ([isInitialized] false)
 * is shown first.
 */
class CountAnimation(
    private val iconView: ImageView,
    private val textView: TextView,
    private val count: String,
    private val textSize: Int? = null,
    private val isInitialized: Boolean,
    private val iconId: Int,
    private val listener: Animator.AnimatorListener,
) : Animatable {
    private var animator: AnimatorSet? = null

    override fun start() {
        // A second start during a run is ignored. The field is cleared only when the whole set
        // ends or when stop is called.
        if (animator != null) return
        if (!isInitialized) {
            iconView.visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
        }
        val views = listOf(iconView, textView)
        val fadeOut = AnimatorSet().apply {
            // The fade-out always starts from full opacity, whatever alpha the views had before,
            // so a counter that was just made visible jumps to full opacity and then fades.
            playTogether(views.map { ObjectAnimator.ofFloat(it, View.ALPHA, 1f, 0f) })
            duration = FADE_MS
            doOnEnd {
                iconView.setImageResource(iconId)
                textView.text = count
                textSize?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
            }
        }
        val fadeIn = AnimatorSet().apply {
            playTogether(views.map { ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f) })
            duration = FADE_MS
        }
        animator = AnimatorSet().apply {
            playSequentially(fadeOut, fadeIn)
            // The caller's listener is attached to the outer set, so it hears the start and end of
            // the whole swap rather than of each fade.
            addListener(listener)
            doOnEnd { animator = null }
            start()
        }
    }

    override fun stop() {
        animator?.cancel()
        animator = null
    }

    override fun isRunning(): Boolean = animator?.isRunning == true

    private companion object {
        const val FADE_MS = 200L
    }
}
