/*
 * Draws a likes avatar clipped to a circle or a pointy-top hexagon, with an optional stroke of the
 * theme's avatar border colour along the same outline. Setting borderParams picks the stroke
 * width, pads the image inward by that width times the options' scale, and redraws; load records
 * the shape and starts the image load. Each onDraw rebuilds the outline from the current size.
 */
package xsna

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.vk.avatar.api.border.AvatarBorderType
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.imageloader.view.setPlaceholderImage

/**
 * The likes avatar of the feature: the picture cut to its owner's border shape (a circle or a
 * hexagon), scaled down inside a border of the theme's colour while its parameters show one.
 */
class DefaultLikesAvatarView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    VKImageView(context, attrs, defStyleAttr), LikesAvatarView {
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val shape = Path()
    private var borderType = AvatarBorderType.CIRCLE

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override var borderParams: AvatarBorderParams? = null
        set(value) {
            field = value
            // A visible border with no width of its own gets 1dp; null params or a hidden border
            // give width 0, which turns off both the padding and the stroke.
            borderPaint.strokeWidth = if (value?.isBorderVisible == true) value.borderWidth ?: Screen.dpFloat(1f) else 0f
            borderPaint.color = ThemeUtils.resolveColor(context, R.attr.avatarBorderColor)
            // A 2px stroke at scale 1.5 gives 3px padding on each side; the conversion to Int
            // drops any fraction.
            val inset = (borderPaint.strokeWidth * (value?.options?.scale ?: 1f)).toInt()
            setPadding(inset, inset, inset, inset)
            invalidate()
        }

    override var roundAvatarSize: Int = 0
        set(value) {
            field = value
            if (value > 0) {
                minimumWidth = value
                minimumHeight = value
                requestLayout()
            }
        }

    override val view: View get() = this

    override fun load(url: String?, borderType: AvatarBorderType?, options: AvatarOptions?, placeholder: Drawable?) {
        this.borderType = borderType ?: AvatarBorderType.CIRCLE
        if (placeholder != null) setPlaceholderImage(placeholder)
        (this as VKImageView).load(url)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        updateShape()
        canvas.save()
        canvas.clipPath(shape)
        super.onDraw(canvas)
        canvas.restore()
        if (borderPaint.strokeWidth > 0f) canvas.drawPath(shape, borderPaint)
    }

    private fun updateShape() {
        shape.reset()
        val cx = width / 2f
        val cy = height / 2f
        // The outline is inset by half the stroke so the stroke, centred on it, stays inside the
        // view: 100px wide with a 2px stroke gives radius 49.
        val r = minOf(width, height) / 2f - borderPaint.strokeWidth / 2
        if (borderType == AvatarBorderType.HEXAGON) {
            for (i in 0 until 6) {
                val angle = Math.toRadians(60.0 * i - 90)
                val x = cx + (r * Math.cos(angle)).toFloat()
                val y = cy + (r * Math.sin(angle)).toFloat()
                if (i == 0) shape.moveTo(x, y) else shape.lineTo(x, y)
            }
            shape.close()
        } else {
            shape.addCircle(cx, cy, r, Path.Direction.CW)
        }
    }
}
