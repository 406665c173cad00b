package com.vk.im.ui.views.avatars

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The placeholder of an avatar that has no picture: the initials of its title (the first letters
 * of the first two words) in white on a coloured circle. A chat's colour follows its dialog id, or
 * the background it forces (an index into the palette); a contact's follows its title.
 */
class AbbreviationDrawable(context: Context) : Drawable() {
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private val density = context.resources.displayMetrics.density

    private var text: String = ""

    fun setChat(dialogId: Long, title: String, forceBg: Int?) {
        val index = forceBg ?: Math.floorMod(dialogId, PALETTE.size.toLong()).toInt()
        apply(title, PALETTE[Math.floorMod(index, PALETTE.size)])
    }

    fun setTitle(title: String) {
        apply(title, PALETTE[Math.floorMod(title.hashCode(), PALETTE.size)])
    }

    private fun apply(title: String, background: Int) {
        text = title.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, it.offsetByCodePoints(0, 1)).uppercase() }
        circlePaint.color = background
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty) return
        val radius = minOf(b.width(), b.height()) / 2f
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circlePaint)
        if (text.isEmpty()) return
        textPaint.textSize = maxOf(radius * 0.8f, 8 * density)
        val baseline = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, b.exactCenterX(), baseline, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        circlePaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        circlePaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        val PALETTE = intArrayOf(
            0xFFE64646.toInt(), 0xFFF2993D.toInt(), 0xFF4BB34B.toInt(),
            0xFF3F8AE0.toInt(), 0xFF8F5FD9.toInt(), 0xFF33A6BF.toInt(),
        )
    }
}
