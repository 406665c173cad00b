/*
 * Shows a double-tap or button seek overlay for video: three staggered fading arrows, a seconds
 * label and an optional tooltip on one side of the view. Each call to show resets the hide timers,
 * updates the label, starts the arrow animation for that side and invalidates, so onDraw paints
 * the text from cached positions. The label total grows by 10 seconds for each repeat show on the
 * same side within 700 ms. After 1000 ms, or 2500 ms with a tooltip, hideDelayed makes the view
 * GONE and, 500 ms later, calls the listener's onHidden.
 */
package com.vk.video.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import com.vk.core.ui.Font
import android.support.v4.graphics.drawable.DrawableCompat
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.video.drawable.SeekBackgroundDrawable
import kotlin.math.abs
import kotlin.math.min

class VideoFastSeekView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Used both to measure and draw the seek label and as the paint for the tooltip StaticLayout.
     */
    private val textPaint: TextPaint
    /**
     * True only when the latest show came from showFromTap; read by isTapShowing.
     */
    private var tapped = false
    private var pending = false
    private var backward = false
    /**
     * Running total shown in the label; set back to 0 when the show type changes or the state is
     * reset.
     */
    private var seekSeconds = 0
    private var centerY = 0
    /**
     * leftX and rightX are the horizontal centres of the two arrow groups, at one fifth and four
     * fifths of the width.
     */
    private var leftX = 0
    private var rightX = 0
    /**
     * tooltipX and seekTextX are null until onDraw computes them, and are set back to null
     * whenever the direction, the text length or the state changes.
     */
    private var tooltipX: Float? = null
    private var seekTextX: Float? = null
    private var type = Type.NONE
    private var seekText: String? = null
    private var tooltipLayout: StaticLayout? = null
    /**
     * elapsedRealtime of the last show; isSeekVisible measures its 700 ms window from here.
     */
    private var lastShowTime = 0L
    private var seekTextWidth = 0f
    /**
     * Set when the new label's length differs from the old one, so onDraw measures the width again
     * instead of reusing seekTextWidth.
     */
    private var textChanged = false
    private val leftInnerArrow: ImageView
    private val leftMiddleArrow: ImageView
    private val leftOuterArrow: ImageView
    private val rightInnerArrow: ImageView
    private val rightMiddleArrow: ImageView
    private val rightOuterArrow: ImageView

    private val seekBackground: SeekBackgroundDrawable

    /**
     * Despite the names, showAnimator runs the right-hand arrows for backward shows and
     * hideAnimator runs the left-hand arrows for forward shows; only one of the two is kept at a
     * time.
     */
    private var showAnimator: ArrowAnimator? = null
    private var hideAnimator: ArrowAnimator? = null

    var callback: SeekListener? = null

    /**
     * Posted by show so the overlay hides itself once the timeout ends.
     */
    private val hideRunnable = object : Runnable {
        override fun run() {
            hideDelayed()
        }
    }

    /**
     * Posted by hideDelayed so the listener hears about the hide 500 ms after the view goes GONE.
     */
    private val callbackRunnable = object : Runnable {
        override fun run() {
            callback?.onHidden()
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        leftInnerArrow = ImageView(context)
        leftMiddleArrow = ImageView(context)
        leftOuterArrow = ImageView(context)
        rightInnerArrow = ImageView(context)
        rightMiddleArrow = ImageView(context)
        rightOuterArrow = ImageView(context)

        // Arrows start fully transparent; only ArrowAnimator makes them visible.
        leftInnerArrow.alpha = 0f
        leftMiddleArrow.alpha = 0f
        leftOuterArrow.alpha = 0f
        rightInnerArrow.alpha = 0f
        rightMiddleArrow.alpha = 0f
        rightOuterArrow.alpha = 0f

        // The left group is turned 180 degrees so its arrows point the other way from the same
        // drawable.
        leftInnerArrow.rotation = 180f
        leftMiddleArrow.rotation = 180f
        leftOuterArrow.rotation = 180f

        val color = ContextCompat.getColor(context, android.R.color.white)
        ContextCompat.getDrawable(context, R.drawable.ic_fast_forward_arrow)?.apply {
            DrawableCompat.setTint(mutate(), color)
        }

        leftInnerArrow.setImageResource(R.drawable.ic_fast_forward_arrow)
        leftMiddleArrow.setImageResource(R.drawable.ic_fast_forward_arrow)
        leftOuterArrow.setImageResource(R.drawable.ic_fast_forward_arrow)
        rightInnerArrow.setImageResource(R.drawable.ic_fast_forward_arrow)
        rightMiddleArrow.setImageResource(R.drawable.ic_fast_forward_arrow)
        rightOuterArrow.setImageResource(R.drawable.ic_fast_forward_arrow)

        addView(leftInnerArrow, ARROW_SIZE, ARROW_SIZE)
        addView(leftMiddleArrow, ARROW_SIZE, ARROW_SIZE)
        addView(leftOuterArrow, ARROW_SIZE, ARROW_SIZE)
        addView(rightInnerArrow, ARROW_SIZE, ARROW_SIZE)
        addView(rightMiddleArrow, ARROW_SIZE, ARROW_SIZE)
        addView(rightOuterArrow, ARROW_SIZE, ARROW_SIZE)

        textPaint = TextPaint().apply {
            this.color = color
            isAntiAlias = true
            textSize = Screen.dp(16f).toFloat()
            typeface = Font.regularTypeface
        }

        // A ViewGroup skips onDraw by default; this is needed for the label, dimming and tooltip
        // to be painted.
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        seekBackground = SeekBackgroundDrawable(context)
        background = seekBackground
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Every arrow is measured at exactly ARROW_SIZE in both dimensions, whatever space the
        // parent offers; the view's own size comes from super.
        val childSpec = MeasureSpec.makeMeasureSpec(ARROW_SIZE, MeasureSpec.EXACTLY)
        leftInnerArrow.measure(childSpec, childSpec)
        leftMiddleArrow.measure(childSpec, childSpec)
        leftOuterArrow.measure(childSpec, childSpec)
        rightInnerArrow.measure(childSpec, childSpec)
        rightMiddleArrow.measure(childSpec, childSpec)
        rightOuterArrow.measure(childSpec, childSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Example: a 1000 px wide view gives leftX 200 and rightX 800; each group's arrows are
        // centred at the x value minus gap, the x value itself and the x value plus gap, with the
        // outer arrows nearer the edges.
        centerY = (b - t) / 2
        leftX = (r - l) / 5
        rightX = leftX * 4
        val leftOffsetX = rightInnerArrow.measuredWidth / 2
        val topOffsetY = rightInnerArrow.measuredHeight / 2
        val gap = ARROW_GAP + ARROW_SIZE
        leftOuterArrow.layout(leftX - leftOffsetX - gap, centerY - topOffsetY, leftX + leftOffsetX - gap, centerY + topOffsetY)
        leftMiddleArrow.layout(leftX - leftOffsetX, centerY - topOffsetY, leftX + leftOffsetX, centerY + topOffsetY)
        leftInnerArrow.layout(leftX - leftOffsetX + gap, centerY - topOffsetY, leftX + leftOffsetX + gap, centerY + topOffsetY)
        rightInnerArrow.layout(rightX - leftOffsetX - gap, centerY - topOffsetY, rightX + leftOffsetX - gap, centerY + topOffsetY)
        rightMiddleArrow.layout(rightX - leftOffsetX, centerY - topOffsetY, rightX + leftOffsetX, centerY + topOffsetY)
        rightOuterArrow.layout(rightX - leftOffsetX + gap, centerY - topOffsetY, rightX + leftOffsetX + gap, centerY + topOffsetY)
    }

    override fun onDraw(canvas: Canvas) {
        if (tooltipLayout != null) {
            // The screen is dimmed with a translucent black only while a tooltip is shown.
            canvas.drawColor(0x99000000.toInt())
        }
        if (isSeekVisible) {
            seekText?.let { text ->
                if (textChanged || seekTextWidth == 0f) {
                    textChanged = false
                    seekTextX = null
                    seekTextWidth = textPaint.measureText(text, 0, text.length)
                }
                // The baseline sits TEXT_MARGIN below the lower edge of the arrows.
                val textY = centerY + TEXT_MARGIN + rightInnerArrow.height / 2
                if (seekTextX == null) {
                    seekTextX = if (backward) {
                        // Backward labels are centred under rightX, but are moved left when needed
                        // so the right edge stays TEXT_MARGIN in from the canvas edge.
                        min(rightX - seekTextWidth / 2, canvas.width.toFloat() - seekTextWidth - TEXT_MARGIN)
                    } else {
                        leftX - seekTextWidth / 2
                    }
                }
                canvas.drawText(text, 0, text.length, seekTextX!!, textY, textPaint)
            }
        }
        tooltipLayout?.let { layout ->
            canvas.save()
            val y = centerY - layout.height / 2f
            if (tooltipX == null) {
                // The tooltip goes beside the label, towards the centre of the view, so it relies
                // on the seekTextWidth measured above or cached from an earlier frame.
                tooltipX = if (backward) {
                    rightX - seekTextWidth / 2 - TOOLTIP_MARGIN - layout.width
                } else {
                    leftX + seekTextWidth / 2 + TOOLTIP_MARGIN
                }
            }
            canvas.translate(tooltipX!!, y)
            layout.draw(canvas)
            canvas.restore()
        }
    }

    fun showFromButton(backward: Boolean, shouldShowTooltip: Boolean) {
        // Clearing tapped makes isTapShowing false for button-triggered shows.
        tapped = false
        pending = false
        show(backward, null, null, (shouldShowTooltip || pending), Type.BUTTON)
    }

    fun showFromTap(backward: Boolean, ripplePoint: PointF) {
        // A tap passes its touch point on to the background drawable as the pivot.
        tapped = true
        show(backward, ripplePoint, null, false, Type.TAP)
    }

    private fun show(backward: Boolean, pivot: PointF?, seconds: Int?, showTooltip: Boolean, type: Type) {
        pending = false
        // A different show type restarts the running total from zero.
        seekSeconds = if (type == this.type) {
            seekSeconds
        } else {
            0
        }
        this.type = type
        val oldText = seekText

        seekText = if (seconds == null) {
            // this.backward still holds the previous direction here. Example: three taps on the
            // same side within 700 ms of each other give 10, then 20, then 30; a tap on the other
            // side starts again at 10.
            seekSeconds = if (isSeekVisible && this.backward == backward) {
                seekSeconds + 10
            } else {
                10
            }
            resources.getString(R.string.n_seconds, seekSeconds)
        } else {
            // Offsets under 30 seconds hide the overlay instead of showing a label
            if (abs(seconds) < 30) {
                removeCallbacks(hideRunnable)
                removeCallbacks(callbackRunnable)
                resetState()
                return
            } else {
                seekSeconds = abs(seconds)
                when {
                    seekSeconds < 60 -> resources.getString(R.string.n_sec, seekSeconds)
                    seekSeconds < 3600 -> resources.getString(R.string.n_mins_secs, seekSeconds / 60, (seekSeconds % 60 / 10) * 10)
                    else -> resources.getString(R.string.n_hours_mins, seekSeconds / 3600, seekSeconds / 60 % 60)
                }
            }
        }

        // Only the length is compared: "10" to "20" keeps the cached width and x, while "90" to
        // "100" makes onDraw measure again.
        textChanged = if (oldText != null) oldText.length != seekText!!.length else true
        lastShowTime = SystemClock.elapsedRealtime()
        visibility = VISIBLE
        // Only the chosen side animates; the other side's animator is cancelled, its arrows are
        // cleared and it is dropped, so a new one is built next time.
        if (backward) {
            if (showAnimator == null) {
                showAnimator = ArrowAnimator(true)
            }
            showAnimator?.run()
            hideAnimator?.hideArrows()
            hideAnimator = null
        } else {
            if (hideAnimator == null) {
                hideAnimator = ArrowAnimator(false)
            }
            hideAnimator?.run()
            showAnimator?.hideArrows()
            showAnimator = null
        }
        val hasBackground = showTooltip || tooltipLayout != null
        // The background animates over 150 ms when a tooltip is or will be shown, and over 50 ms
        // otherwise.
        val duration = if (hasBackground) 150 else 50
        seekBackground.setAnimationDuration(duration)
        seekBackground.show(pivot, backward, type == Type.SEEK)
        // Comparing against the previous direction comes before this.backward is updated at the
        // end of the method; the label is then placed again on the new side.
        if (this.backward != backward) {
            seekTextX = null
        }
        // The tooltip is built again only on a direction change or when none exists, and is
        // right-aligned for backward shows so it sits against the label.
        if (showTooltip && (this.backward != backward || tooltipLayout == null)) {
            tooltipX = null
            tooltipLayout = StaticLayout(
                context.getString(R.string.video_fast_seek_tooltip),
                textPaint,
                TOOLTIP_WIDTH,
                if (backward) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        }

        // Removing both runnables before posting means repeated shows extend the timeout instead
        // of stacking hides.
        removeCallbacks(hideRunnable)
        removeCallbacks(callbackRunnable)
        if (type != Type.SEEK) {
            postDelayed(hideRunnable, if (showTooltip) 2500L else 1000L)
        }
        this.backward = backward
        invalidate()
    }

    val isSeekVisible: Boolean
        get() = SystemClock.elapsedRealtime() - lastShowTime < 700

    val isTapShowing: Boolean
        get() = tapped && isSeekVisible

    fun hideDelayed() {
        // Cancelling the pending runnables first stops an earlier timer from hiding a later show
        // or calling onHidden twice.
        removeCallbacks(hideRunnable)
        removeCallbacks(callbackRunnable)
        if (type != Type.SEEK) {
            postDelayed(callbackRunnable, 500L)
        }
        resetState()
    }

    private fun resetState() {
        visibility = GONE
        seekBackground.hide()
        tooltipLayout = null
        seekTextX = null
        tooltipX = null
        seekSeconds = 0
    }

    /**
     * Fades the three arrows of one side in from the inner to the outer arrow. Each arrow fades in
     * over 100 ms starting at 0, 200 or 400 ms, then fades out over 200 ms after a 200 ms pause,
     * so the whole set takes 900 ms.
     */
    private inner class ArrowAnimator(private val forward: Boolean) : Runnable {
        private val animatorSet = AnimatorSet()

        init {
            animatorSet.playTogether(
                createArrowAnimator(if (forward) rightInnerArrow else leftInnerArrow, 0),
                createArrowAnimator(if (forward) rightMiddleArrow else leftMiddleArrow, 200),
                createArrowAnimator(if (forward) rightOuterArrow else leftOuterArrow, 400)
            )
        }

        fun hideArrows() {
            animatorSet.cancel()
            (if (forward) rightInnerArrow else leftInnerArrow).alpha = 0f
            (if (forward) rightMiddleArrow else leftMiddleArrow).alpha = 0f
            (if (forward) rightOuterArrow else leftOuterArrow).alpha = 0f
        }

        override fun run() {
            // A running set is not restarted, so quick repeat shows let the current sweep finish.
            if (!animatorSet.isStarted) {
                animatorSet.start()
            }
        }

        private fun createArrowAnimator(view: View, timeOffset: Long): Animator {
            val alphaFrom = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                duration = 100L
                startDelay = timeOffset
            }
            val alphaTo = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                duration = 200L
                startDelay = 200L
            }
            return AnimatorSet().apply {
                playSequentially(alphaFrom, alphaTo)
            }
        }
    }

    /**
     * Told when the overlay has finished hiding.
     */
    interface SeekListener {
        fun onHidden()
    }

    companion object {
        /**
         * Pixel sizes taken from dp values once, when the class is first used.
         */
        private val ARROW_SIZE = Screen.dp(16)
        private val ARROW_GAP = Screen.dp(2)
        private val TEXT_MARGIN = Screen.dp(20).toFloat()
        private val TOOLTIP_WIDTH = Screen.dp(160)
        private val TOOLTIP_MARGIN = Screen.dp(32)

        enum class Type {
            TAP,
            BUTTON,
            SEEK,
            NONE
        }
    }
}
