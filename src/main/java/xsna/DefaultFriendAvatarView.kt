/*
 * Draws a friend's avatar clipped to a circle or a pointy-top hexagon, with a ring around it
 * whenever the border state isn't NONE. loadAvatar records the shape and border state, then starts
 * the image load; bindAvatar feeds it from an image source whose url is picked by roundAvatarSize.
 * onDraw rebuilds the clip path from the current size each time, shrinking it by the ring's width
 * so the ring sits outside the picture.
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
import com.vk.avatar.api.border.AvatarBorderState
import com.vk.avatar.api.border.AvatarBorderType
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.Screen
import com.vk.friends.avatar.FriendAvatarView
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.imageloader.view.setPlaceholderImage

/** The friend avatar of the toggle: the picture cut to its owner's shape, ringed while it has a story. */
class DefaultFriendAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VKImageView(context, attrs, defStyleAttr), FriendAvatarView {
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val shape = Path()
    private var borderType = AvatarBorderType.CIRCLE

    var borderState = AvatarBorderState.NONE
        private set

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        ringPaint.color = ThemeUtils.resolveColor(context, R.attr.avatarBorderColor)
    }

    override var borderParams: AvatarBorderParams? = null
        set(value) {
            field = value
            // Without params the ring is 2dp wide; the width only counts while borderState is not
            // NONE.
            ringPaint.strokeWidth = value?.borderWidth ?: Screen.dpFloat(2f)
            invalidate()
        }

    override var roundAvatarSize: Int = 0
        set(value) {
            field = value
            // Zero or less leaves the minimum size as it was.
            if (value > 0) {
                minimumWidth = value
                minimumHeight = value
                requestLayout()
            }
        }

    override val view: View get() = this

    override fun loadAvatar(url: String?, borderType: AvatarBorderType?, clip: AvatarBorderState?, placeholder: Drawable?) {
        this.borderType = borderType ?: AvatarBorderType.CIRCLE
        borderState = clip ?: AvatarBorderState.NONE
        if (placeholder != null) setPlaceholderImage(placeholder)
        (this as VKImageView).load(url)
        invalidate()
    }

    override fun bindAvatar(avatar: VkImageUiSource?) {
        // A null source passes nulls on, so the shape falls back to CIRCLE, the state to NONE and
        // no placeholder is set.
        loadAvatar(avatar?.getUrl(roundAvatarSize), null, avatar?.borderState, avatar?.placeholder)
    }

    override fun onDraw(canvas: Canvas) {
        val ring = if (borderState == AvatarBorderState.NONE) 0f else ringPaint.strokeWidth
        shape.reset()
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(width, height) / 2f - ring
        if (borderType == AvatarBorderType.HEXAGON) {
            for (i in 0 until 6) {
                // Starting at -90 degrees puts the first vertex straight above the centre, the
                // next ones every 60 degrees.
                val angle = Math.toRadians(60.0 * i - 90)
                val x = cx + (r * Math.cos(angle)).toFloat()
                val y = cy + (r * Math.sin(angle)).toFloat()
                if (i == 0) shape.moveTo(x, y) else shape.lineTo(x, y)
            }
            shape.close()
        } else {
            shape.addCircle(cx, cy, r, Path.Direction.CW)
        }
        canvas.save()
        canvas.clipPath(shape)
        super.onDraw(canvas)
        canvas.restore()
        // The ring's centre line is half its width in from the edge, so its outer edge meets the
        // view bounds: in a 100px view with a 4px ring the clip radius is 46 and the ring radius
        // 48.
        if (ring > 0f) canvas.drawCircle(cx, cy, minOf(width, height) / 2f - ring / 2, ringPaint)
    }
}
