/*
 * Shows a "next video" countdown: a layout with an icon, a label, a stop button and a ring
 * progress bar. startProgress fills the bar from 0 to 100 over the given duration with an
 * ObjectAnimator, which pauseProgress and resumeProgress can hold and continue. The caller gives
 * the stop button its click listener and a tag.
 */
package com.vk.video.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.core.drawable.ProgressRingDrawable
import com.vk.core.util.Screen
import com.vk.im.R

class VideoNextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressDrawable = ProgressRingDrawable(false)
    private val stopButton: View
    val progressBar: ProgressBar
    val icon: ImageView
    val label: TextView
    val progressAnim: ObjectAnimator

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        setPadding(0, 0, Screen.dp(12), 0)
        // Attaching to this FrameLayout adds the inflated children here, so findViewById works
        // right after.
        LayoutInflater.from(context).inflate(R.layout.video_next_view, this, true)
        stopButton = findViewById(R.id.video_next_stop)
        progressBar = findViewById(R.id.video_next_progress)
        icon = findViewById(R.id.videoNextViewIcon)
        label = findViewById(R.id.videoNextViewText)
        progressDrawable.setColors(1744830463, 4294111986.toInt())
        progressDrawable.setStrokeScale(1f)
        progressDrawable.setAnimated(false)
        progressDrawable.setRounded(false)
        progressBar.progressDrawable = progressDrawable
        // Animates the bar's progress property from 0 to 100; the duration is set on each
        // startProgress.
        progressAnim = ObjectAnimator.ofInt(progressBar, "progress", 0, 100)
    }

    fun setStopAction(listener: OnClickListener, tag: String) {
        stopButton.tag = tag
        stopButton.setOnClickListener(listener)
    }

    fun startProgress(duration: Long) {
        // Cancelling and resetting the drawable first makes a restart mid-run begin again from an
        // empty ring.
        progressAnim.cancel()
        progressDrawable.reset()
        progressAnim.duration = duration
        progressAnim.start()
    }

    fun pauseProgress() {
        progressAnim.pause()
    }

    fun resumeProgress() {
        progressAnim.resume()
    }
}
