/*
 * setStatus stores the status and asks for a redraw. onDraw then picks the paint's style and
 * colour for that status and draws one centred circle. The colour and icon setters also only take
 * effect on the next draw. The status starts as READ, so nothing is drawn until setStatus is
 * called.
 */
package com.vk.im.ui.views.msg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The mark beside an outgoing bubble: a ring while sending, a dot while unread, a red dot when
 * the message failed; nothing once read.
 */
class MsgStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var newIcons = false
    private var sendingColor = Color.GRAY
    private var unreadColor = Color.GRAY

    var currentStatus: MsgStatus = MsgStatus.READ
        private set

    fun setNewIconsEnable(enable: Boolean) {
        newIcons = enable
        invalidate()
    }

    fun setSendingIconsColor(color: Int) {
        sendingColor = color
        invalidate()
    }

    fun setUnreadIconsColor(color: Int) {
        unreadColor = color
        invalidate()
    }

    fun setStatus(status: MsgStatus, animate: Boolean) {
        currentStatus = status
        // The enum name is the description, e.g. "SENDING".
        contentDescription = status.name
        if (animate) {
            alpha = 0f
            // Fades in from fully transparent over 150 ms.
            animate().alpha(1f).setDuration(150).start()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The circle is smaller with the new icons: a 24 px view gives a radius of 9.6 px, or 8 px
        // with the new icons.
        val radius = minOf(width, height) / (if (newIcons) 3f else 2.5f)
        when (currentStatus) {
            MsgStatus.READ -> return
            MsgStatus.SENDING -> {
                paint.style = Paint.Style.STROKE
                // The ring's stroke is a third of the radius: 8 / 3 ≈ 2.7 px.
                paint.strokeWidth = radius / 3
                paint.color = sendingColor
            }
            MsgStatus.UNREAD -> {
                paint.style = Paint.Style.FILL
                paint.color = unreadColor
            }
            MsgStatus.ERROR -> {
                paint.style = Paint.Style.FILL
                paint.color = Color.RED
            }
        }
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
