package xsna

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.vk.core.util.Screen

/** The framed avatar of the avatar preview: the photo cut to a rounded square, its ring drawn as the primary one's. */
class SecondaryAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PrimaryAvatarView(context, attrs, defStyleAttr) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, Screen.dp(8).toFloat())
            }
        }
        clipToOutline = true
    }
}
