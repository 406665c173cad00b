package xsna

import android.graphics.drawable.Drawable
import com.vk.avatar.api.border.AvatarBorderState
import com.vk.dto.common.Image

/** An avatar to show: its picture in several sizes, the state of its story ring and a placeholder. */
class VkImageUiSource(
    private val image: Image?,
    val borderState: AvatarBorderState = AvatarBorderState.NONE,
    val placeholder: Drawable? = null,
) {
    /** The url of the picture that fits [width] pixels. */
    fun getUrl(width: Int): String? = image?.getImageByWidth(width)?.url
}
