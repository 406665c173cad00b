package xsna

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import com.vk.profile.avatar.api.border.AvatarBorderType

/**
 * The preview of the avatar being cropped: shows the bitmap in the border's shape, placed by the
 * crop matrix.
 */
interface CropAvatarPreview {
    fun getView(): View

    fun setMatrix(matrix: Matrix)

    fun setAvatar(bitmap: Bitmap, type: AvatarBorderType)
}
