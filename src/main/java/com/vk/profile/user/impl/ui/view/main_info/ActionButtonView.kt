package com.vk.profile.user.impl.ui.view.main_info

import android.content.Context
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.ActionButtonsModel
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State
import xsna.ProfileActionSender

/**
 * A wide button of the action row: the highlighted one takes the primary style, the rest the
 * secondary one.
 */
class ActionButtonView(context: Context) : UserProfilePrimaryActionButton(context) {
    private var isHighlighted = false

    fun bind(model: ActionButtonsModel, actionSender: ProfileActionSender, isHighlighted: Boolean) {
        this.isHighlighted = isHighlighted
        bind(model, actionSender)
    }

    override fun getMode(state: State) = if (isHighlighted) Mode.PRIMARY else Mode.SECONDARY
}
