/*
 * Builds a vertical bar from an inflated layout that holds cancel and replay buttons, a status
 * area and a line of text describing filter parameters. The constructor inflates the layout into
 * this view and caches its children, and every later call works on those references. updateStatus
 * switches the status area between a progress indicator and a tinted icon, and it rewrites the
 * parameter text on every call. The two listener setters let the owner react to button taps.
 */
package com.vk.poll.views

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ImageViewCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.extensions.setClickListener
import com.vk.im.R
import com.vk.log.L

/**
 * Внешний вид бара с кнопками отмены и рестарта и выводом данных о параметрах фильтра
 */
class PollFilterBottomView : LinearLayout {

    companion object {
        val smallSize = Screen.dp(56)
        val largeSize = Screen.dp(62)
    }

    /**
     * These views are all assigned in the constructor right after inflation, so they are ready
     * before any public method can run.
     */
    private lateinit var cancelBtn: View
    private lateinit var replayBtn: View
    private lateinit var statusImageView: AppCompatImageView
    private lateinit var progressView: View
    private lateinit var paramsDescription: TextView

    /**
     * PROGRESS shows the progress view, FAIL and SUCCESS show an icon instead, and only FAIL
     * reveals the replay button.
     */
    enum class Status {
        PROGRESS, FAIL, SUCCESS
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        // Inflating with this view as the root attaches the layout's children directly here, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.poll_filter_bottom_view, this)

        cancelBtn = findViewById(R.id.cancelBtn)
        replayBtn = findViewById(R.id.replayBtn)
        statusImageView = findViewById(R.id.statusImageView)
        progressView = findViewById(R.id.progress)
        paramsDescription = findViewById(R.id.paramsDescription)
    }

    fun updateStatus(status: Status, params: String?) {
        if (status == Status.PROGRESS) {
            statusImageView.visibility = View.GONE
            progressView.visibility = View.VISIBLE
            replayBtn.visibility = View.GONE
        } else {
            statusImageView.visibility = View.VISIBLE
            progressView.visibility = View.GONE
            // Replay is offered only after a failure, and SUCCESS hides it.
            replayBtn.visibility = if (status == Status.FAIL) View.VISIBLE else View.GONE
            val (iconId, tintId) = when (status) {
                Status.FAIL -> Pair(R.drawable.ic_error_circle_24, ContextCompat.getColor(AppContextHolder.context, R.color.nice_red))
                Status.SUCCESS -> Pair(R.drawable.ic_params_24, ContextCompat.getColor(AppContextHolder.context, R.color.accent_blue))
                else -> {
                    L.d("Incorrect status $status")
                    Pair(R.drawable.ic_error_circle_24, ContextCompat.getColor(AppContextHolder.context, R.color.nice_red))
                }
            }

            // The disabled and enabled states both map to the same colour, so the icon keeps its
            // tint whatever the enabled state is. For example, FAIL puts nice_red in both entries.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            )

            val colors = intArrayOf(
                tintId, tintId
            )
            ImageViewCompat.setImageTintList(statusImageView, ColorStateList(states, colors))
            statusImageView.setImageResource(iconId)
        }

        // This runs for every status, so passing null params clears the description.
        paramsDescription.text = params
    }

    fun setCancelClickListener(listener: () -> Unit) {
        cancelBtn.setClickListener { listener() }
    }

    fun setReplayClickListener(listener: () -> Unit) {
        replayBtn.setClickListener { listener() }
    }
}
