package com.vk.profile.community.impl.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.vk.core.util.Screen

/** The button of a page's status with the viewer (subscribed, member, friend). */
class StatusButtonView(context: Context) : AppCompatTextView(context) {

    /** The bell of a page's notifications; a dot at its corner tells that they are on. */
    class NotificationImageView(context: Context) : AppCompatImageView(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF3F8AE0") }
        private var showCircle = false

        fun setShowNotificationCircle(show: Boolean) {
            if (showCircle != show) {
                showCircle = show
                invalidate()
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (showCircle) {
                val radius = Screen.dp(3).toFloat()
                canvas.drawCircle(width - paddingRight - radius, paddingTop + radius, radius, paint)
            }
        }
    }
}
