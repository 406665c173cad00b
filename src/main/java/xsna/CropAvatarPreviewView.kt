/*
 * A FrameLayout that fills itself with a CropAvatarBorderedPreview and passes the
 * CropAvatarPreview calls on to it. The inner preview receives this view's own attributes and
 * style.
 */
package xsna

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.avatarchange.CropAvatarBorderedPreview
import com.vk.profile.avatar.api.border.AvatarBorderType

/**
 * The bordered crop preview: the avatar change screen's bordered preview, given the border type
 * of the profile's avatar.
 */
class CropAvatarPreviewView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr), CropAvatarPreview {

    private val preview = CropAvatarBorderedPreview(context, attrs, defStyleAttr)

    init {
        addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Returns this container rather than the inner preview, so callers place the whole frame.
     */
    override fun getView(): View = this

    override fun setMatrix(matrix: Matrix) {
        preview.setMatrix(matrix)
    }

    override fun setAvatar(bitmap: Bitmap, type: AvatarBorderType) {
        // The border type is carried over to the other AvatarBorderType enum by constant name.
        // valueOf throws an IllegalArgumentException if that enum has no constant with the same
        // name.
        preview.setAvatarBitmap(bitmap, com.vk.avatar.api.border.AvatarBorderType.valueOf(type.name))
    }
}
