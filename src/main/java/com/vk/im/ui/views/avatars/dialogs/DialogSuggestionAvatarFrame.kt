package com.vk.im.ui.views.avatars.dialogs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.views.avatars.AvatarView
import common.DialogSuggestionAvatar
import com.vk.im.ui.R
import com.vk.core.util.Screen

/**
 * Implements DialogSuggestionAvatar with a single AvatarView in a FrameLayout, sized square from
 * dialog_suggestion_avatar_size. bindSuggestion is served by the avatar's bindDialog, and getView
 * returns the frame.
 */
class DialogSuggestionAvatarFrame(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), DialogSuggestionAvatar {
    val avatarView = AvatarView(context)

    init {
        val size = context.resources.getDimensionPixelSize(R.dimen.dialog_suggestion_avatar_size)
        avatarView.layoutParams = LayoutParams(size, size)
        // The avatar has 2dp padding on every side, which insets its content within the fixed
        // square. No gravity is set, so the avatar sits at the frame's top-start corner.
        val padding = Screen.dp(2)
        avatarView.setPadding(padding, padding, padding, padding)
        addView(avatarView)
    }

    /**
     * The suggestion is drawn through the avatar's ordinary dialog binding, with both nullable
     * arguments passed as received.
     */
    override fun bindSuggestion(dialog: Dialog?, info: ProfilesSimpleInfo?) {
        avatarView.bindDialog(dialog, info)
    }

    override fun getView(): View {
        return this
    }
}
