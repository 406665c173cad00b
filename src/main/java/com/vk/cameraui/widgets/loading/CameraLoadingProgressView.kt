/*
 * Shows a circular progress ring with a title and an icon on a panel that has a minimum width, and
 * switches between a percent readout and fixed loading or error states. Setting progress forwards
 * the value to the ring and rewrites the title as a whole percentage. showLoadingState and
 * showErrorState hide the ring and swap the icon and text. Tapping the ring runs onCancelClick if
 * one is set.
 */
package com.vk.cameraui.widgets.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.extensions.hide
import com.syvitix.android.ui.CircularProgressView
import kotlin.math.max
import xsna.R
import xsna.dimenPx

class CameraLoadingProgressView @JvmOverloads constructor(
    ctx: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(ctx, attr, defStyleAttr) {

    private val progressView: CircularProgressView
    private val titleView: TextView
    private val iconView: ImageView
    /**
     * Run when the progress ring is tapped; while null, taps do nothing.
     */
    var onCancelClick: (() -> Unit)? = null

    var progress: Float
        get() {
            return progressView.progress
        }
        set(value) {
            progressView.progress = value
            // The title is rewritten on every set, so it always follows the latest value, even
            // after a state method has replaced it.
            updateProgressText()
        }

    init {
        LayoutInflater.from(ctx).inflate(R.layout.camera_loading_progress_view, this, true)
        setBackgroundResource(R.drawable.camera_loading_progress_background)
        progressView = findViewById<CircularProgressView>(R.id.camera_loading_progress).apply {
            setOnClickListener {
                handleCancelClick()
            }
        }
        titleView = findViewById(R.id.camera_loading_title)
        iconView = findViewById(R.id.camera_loading_icon)
    }

    private fun handleCancelClick() {
        onCancelClick?.invoke()
    }

    fun showLoadingState() {
        // No method in this class brings the ring back; setting progress afterwards only changes
        // the title text.
        progressView.hide()
        iconView.setImageResource(R.drawable.camera_loading_state_icon)
        titleView.text = context.getString(R.string.camera_loading_state_text)
    }

    fun showErrorState() {
        progressView.hide()
        iconView.setImageResource(R.drawable.camera_error_state_icon)
        titleView.text = context.getString(R.string.camera_error_state_text)
    }

    /**
     * Progress is treated as a 0..1 fraction and truncated toward zero: 0.425 * 100 = 42.5 becomes
     * 42, which is inserted into the format string.
     */
    private fun updateProgressText() {
        titleView.text = context.getString(R.string.camera_loading_progress_percent)
            .format((progressView.progress * 100).toInt())
    }

    /**
     * resolveSize(0, spec) returns the spec size only for EXACTLY and 0 otherwise. An exact 300px
     * spec with a 200px minimum gives a width of 300, while wrap_content gives exactly 200. The
     * height spec is passed through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is always exact and never below the minimum width
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                max(
                    resolveSize(0, widthMeasureSpec),
                    context.dimenPx(R.dimen.camera_loading_progress_min_width),
                ),
                MeasureSpec.EXACTLY,
            ),
            heightMeasureSpec,
        )
    }
}
