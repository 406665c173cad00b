/*
 * Draws the author's photo as a VKImageView and then, in onDraw, an optional stroked border over
 * it. setBorder picks the shape, circle or hexagon, and takes the stroke colour from the theme's
 * accent, then redraws. Both shapes use the same centre and radius, which is inset so that the
 * whole stroke stays inside the view.
 */
package xsna

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.vk.avatar.api.border.AvatarBorderType
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load as loadUrl

/** A comment's avatar: the author's photo, with a ring of the given shape around it while asked. */
open class PrimaryAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VKImageView(context, attrs, defStyleAttr), AvatarView {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = Screen.dp(2).toFloat()
    }
    private var border: AvatarBorderType? = null

    override fun setBorder(visible: Boolean, type: AvatarBorderType?) {
        // Shown with no type draws a circle, and hidden clears the border whatever type is passed.
        border = if (visible) type ?: AvatarBorderType.CIRCLE else null
        // The accent colour is resolved on every call, so a theme change shows up at the next
        // setBorder.
        borderPaint.color = ThemeHelper.resolveColor(R.attr.colorAccent)
        invalidate()
    }

    override fun getView(): View = this

    override fun load(url: String?) {
        loadUrl(url)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the stroke is taken off the radius because a stroke is centred on its path. With a
        // 100x80 px view and a 4 px stroke the radius is 40 - 2 = 38.
        val half = borderPaint.strokeWidth / 2
        val radius = minOf(width, height) / 2f - half
        when (border) {
            AvatarBorderType.CIRCLE -> canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint)
            AvatarBorderType.HEXAGON -> canvas.drawPath(hexagon(width / 2f, height / 2f, radius), borderPaint)
            null -> {}
        }
    }

    private fun hexagon(cx: Float, cy: Float, radius: Float): Path = Path().apply {
        for (i in 0 until 6) {
            // Vertices are 60 degrees apart, starting at -90 degrees, so the first vertex is
            // straight above the centre.
            val angle = Math.toRadians(60.0 * i - 90)
            val x = cx + radius * Math.cos(angle).toFloat()
            val y = cy + radius * Math.sin(angle).toFloat()
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
}
