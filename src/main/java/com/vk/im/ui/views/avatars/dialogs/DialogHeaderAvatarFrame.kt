package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.vk.core.view.avatars.StoryBorderView
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.profile.avatar.api.border.AvatarBorderType
import common.DialogHeaderAvatar
import com.vk.im.ui.R
import com.vk.core.util.Screen

/**
 * Stacks an AvatarView and a StoryBorderView of the same square size inside a FrameLayout,
 * implementing DialogHeaderAvatar. bindDialog feeds the dialog and profile info to the avatar.
 * updateStoryBorder shows or hides the border ring and sets its width, opacity and inset according
 * to whether the story is active. The border starts hidden, so the avatar appears without a ring
 * until updateStoryBorder is called with hasStory true.
 */
class DialogHeaderAvatarFrame(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), DialogHeaderAvatar {

    val avatarView = AvatarView(context)
    val borderView = StoryBorderView(context)

    init {
        val size = context.resources.getDimensionPixelSize(R.dimen.dialog_header_avatar_size)
        avatarView.layoutParams = LayoutParams(size, size)
        // The 4dp padding is applied on the top and left only, which shifts the avatar's content
        // down and to the right. Neither child is given a gravity, so both sit at the frame's
        // default top-start corner.
        avatarView.setPadding(Screen.dp(4), Screen.dp(4), 0, 0)

        // The border uses the same size as the avatar so the two squares overlap exactly.
        borderView.layoutParams = LayoutParams(size, size)
        borderView.isFocusable = false
        // The colour is resolved from the theme attribute, following references. If the theme
        // lacks the attribute, the TypedValue data stays 0.
        borderView.setBorderColor(TypedValue().apply {
            context.theme.resolveAttribute(R.attr.story_border_color, this, true)
        }.data)
        borderView.isVisible = false

        // The border is added after the avatar, so it is drawn on top of it.
        addView(avatarView)
        addView(borderView)
    }

    override fun bindDialog(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        avatarView.bindDialog(dialog, info)
    }

    /**
     * If hasStory is true and isActive is true, the border is 2dp wide, fully opaque and has 1dp
     * padding. If hasStory is true and isActive is false, it is 1dp wide, at 0.32 alpha, with no
     * padding. If hasStory is false, width, alpha and padding keep their previous values and the
     * border is only hidden. The type argument is not read here.
     */
    override fun updateStoryBorder(hasStory: Boolean, isActive: Boolean, type: AvatarBorderType?) {
        if (hasStory) {
            val borderWidth = if (isActive) Screen.dp(2) else Screen.dp(1)
            borderView.setBorderWidth(borderWidth)
            borderView.alpha = if (isActive) 1f else 0.32f
            borderView.setPadding(if (isActive) Screen.dp(1) else Screen.dp(0))
        }
        // The avatar's layout is requested on every call, whether or not the border changed.
        avatarView.requestLayout()
        borderView.isVisible = hasStory
    }

    override fun getView(): View {
        return this
    }
}
