package xsna

import android.view.View
import com.vk.avatar.api.border.AvatarBorderType
import com.vk.dto.stories.model.StoriesContainer
import com.vk.imageloader.view.VKImageView

/**
 * The avatar of an owner whose stories can be opened.
 */
interface StoryAvatar {
    /** Shows the container owner's picture; [showUnseen] marks the avatar while stories are unseen. */
    fun bindContainer(container: StoriesContainer, showUnseen: Boolean)

    fun getImageView(): VKImageView

    fun getView(): View

    fun loadAvatar(url: String?, borderType: AvatarBorderType)

    fun setImageResource(res: Int)

    fun setPlaceholderImage(res: Int)
}
