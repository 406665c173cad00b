/*
 * Renders the main action button of a user profile from an ActionButtonsModel and turns taps into
 * ProfileButtonAction events. bind hides the button for State.NONE. Otherwise it picks a Mode, a
 * text and an optional icon from the state, applies the mode's tint and background, and installs a
 * click listener. The listener maps the same state to an action that carries a ViewProvider for
 * this button and hands it to the ProfileActionSender. The open getters let subclasses change the
 * text, icon and mode per state.
 */
package com.vk.profile.user.impl.ui.view.main_info

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.vk.core.extensions.setMarginStart
import com.vk.core.extensions.updatePadding
import xsna.ViewExtensions
import com.vk.profile.user.impl.ui.actions.main.buttons.ProfileButtonAction
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.ActionButtonsModel
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State
import com.vk.toggle.Features
import java.lang.ref.WeakReference
import xsna.ImageTint
import xsna.ProfileActionSender
import com.vk.core.util.Screen
import xsna.TextColors
import xsna.ViewFinder
import xsna.ViewProvider

open class UserProfilePrimaryActionButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    i: Int = 0
) : LinearLayout(context, set, i) {
    /**
     * bind sets this before applyStyle runs. A call to applyStyle before any bind styles the
     * button as PRIMARY.
     */
    private var mode = Mode.PRIMARY
    /**
     * Resolved once at construction and used only for the top and bottom padding.
     */
    private val sidePadding = ViewExtensions.dimenPx(this, R.dimen.profile_action_button_padding)
    val iconView: ImageView
    val textView: TextView

    init {
        // Inflated with attachToRoot true, so the layout's children become children of this
        // LinearLayout. This must happen before the finds below can locate icon and text.
        LayoutInflater.from(context).inflate(R.layout.profile_primary_action_button, this, true)
        updatePadding(top = sidePadding, bottom = sidePadding)
        gravity = Gravity.CENTER
        iconView = ViewFinder.find(this, R.id.icon)
        textView = ViewFinder.find(this, R.id.text)
    }

    open fun bind(model: ActionButtonsModel, actionSender: ProfileActionSender) {
        val state = model.state
        ViewExtensions.setVisible(this, state != State.NONE)

        // Returning here leaves the previous text, icon and listener in place while the button is
        // hidden for NONE.
        if (!ViewExtensions.isVisible(this)) return

        // The field must be assigned before applyStyle at the end of bind, because applyStyle
        // reads it rather than taking the state.
        mode = getMode(state)
        val textRes = getTextRes(model)
        val iconRes = getIconRes(state)

        textView.setText(textRes)

        // getIconRes gives null for NONE, MORE and YOUR_FOLLOWER, so those states show text only.
        if (iconRes != null) {
            iconView.setImageResource(iconRes)
            setVisibleIcon(true)
        } else {
            setVisibleIcon(false)
        }
        applyStyle()
        // The listener captures the state of this bind, so a tap sends the action for the state
        // that was last bound.
        ViewExtensions.setOnClick(this, ActionClickListener(state, this, actionSender))
    }

    /**
     * For example, FRIEND_REQUEST_SENT yields the following label while the new-follow feature is
     * on and the request-sent label otherwise. FRIEND_REQUEST_SENT_PRIVATE always yields
     * request-sent. bind never reaches NONE here, because it returns first.
     */
    open fun getTextRes(model: ActionButtonsModel) = when (model.state) {
        State.MESSAGE -> R.string.profile_action_message
        State.ADD_TO_FRIEND -> R.string.profile_action_add_to_friends
        State.REPLY_TO_REQUEST -> R.string.profile_action_reply_to_request
        State.YOUR_FOLLOWER -> getFollowerTextRes(model)
        State.FRIEND_REQUEST_SENT -> getFollowText()
        State.FRIEND_REQUEST_SENT_PRIVATE -> R.string.profile_action_request_sent
        State.FOLLOW -> R.string.profile_action_follow
        State.FOLLOWING -> R.string.profile_action_following
        State.PUBLISH -> R.string.profile_action_publish
        State.AT_FRIENDS -> R.string.profile_action_at_friends
        State.CALL -> R.string.profile_action_call
        State.MORE -> -1
        State.NONE -> -1
    }

    /**
     * Any isFollower value other than true selects the inactive label.
     */
    fun getFollowerTextRes(model: ActionButtonsModel): Int {
        return when (model.isFollower) {
            true -> R.string.profile_action_your_follower
            else -> R.string.profile_action_your_follower_inactive
        }
    }

    /**
     * The same color resource tints the icon and colors the text, so both change together with the
     * mode.
     */
    fun applyStyle() {
        val tintRes = getTintRes(mode)
        val backgroundRes = getBackgroundRes(mode)

        ImageTint.setTint(iconView, tintRes)
        TextColors.setTextColor(textView, tintRes)
        ViewExtensions.setBackgroundRes(this, backgroundRes)
    }

    @DrawableRes
    fun getBackgroundRes(mode: Mode) = when (mode) {
        Mode.PRIMARY -> R.drawable.profile_action_primary_background
        Mode.SECONDARY -> R.drawable.profile_action_secondary_background
    }

    fun getTintRes(mode: Mode) = when (mode) {
        Mode.PRIMARY -> R.color.profile_action_primary_content
        Mode.SECONDARY -> R.color.profile_action_secondary_content
    }

    @DrawableRes
    open fun getIconRes(state: State) = when (state) {
        State.MESSAGE -> R.drawable.profile_action_ic_message
        State.FOLLOW -> R.drawable.profile_action_ic_follow
        State.FRIEND_REQUEST_SENT, State.FRIEND_REQUEST_SENT_PRIVATE -> R.drawable.ic_done
        State.FOLLOWING -> R.drawable.ic_done
        State.ADD_TO_FRIEND, State.REPLY_TO_REQUEST -> R.drawable.profile_action_ic_add_friend
        State.CALL -> R.drawable.profile_action_ic_call
        State.AT_FRIENDS -> R.drawable.profile_action_ic_friends
        State.PUBLISH -> R.drawable.profile_action_ic_publish
        State.NONE, State.MORE, State.YOUR_FOLLOWER -> null
    }

    /**
     * Only MESSAGE, FOLLOW, ADD_TO_FRIEND and REPLY_TO_REQUEST get the PRIMARY style. Every other
     * state is SECONDARY, including completed ones such as FOLLOWING.
     */
    open fun getMode(state: State) = when (state) {
        State.MESSAGE, State.FOLLOW, State.ADD_TO_FRIEND, State.REPLY_TO_REQUEST -> Mode.PRIMARY
        State.FRIEND_REQUEST_SENT, State.FRIEND_REQUEST_SENT_PRIVATE, State.FOLLOWING, State.PUBLISH, State.AT_FRIENDS, State.CALL, State.YOUR_FOLLOWER, State.MORE, State.NONE -> Mode.SECONDARY
    }

    private fun getFollowText(): Int {
        // The toggle is read on each call, so the label reflects the feature state at bind time.
        return when (Features.Type.FEATURE_CON_CONTENT_NEW_FOLLOW.isEnabled()) {
            true -> R.string.profile_action_following
            false -> R.string.profile_action_request_sent
        }
    }

    fun setVisibleIcon(visible: Boolean) {
        ViewExtensions.setVisible(iconView, visible)

        // Space the text away from the icon only while the icon is shown
        textView.setMarginStart(if (visible) {
            // 6dp is converted to pixels for the current screen density.
            Screen.dp(6)
        } else {
            0
        })
        // A new layout pass is requested so the changed margin and icon visibility move the text.
        requestLayout()
    }

    /**
     * Passed as a Function1 to ViewExtensions.setOnClick. It holds the state from bind rather than
     * reading the button's current mode.
     */
    private class ActionClickListener(
        private val state: State,
        private val button: UserProfilePrimaryActionButton,
        private val actionSender: ProfileActionSender
    ) : Function1<View?, Unit> {
        override fun invoke(v: View?) {
            val viewProvider = WeakViewProvider(button)
            // YOUR_FOLLOWER reuses ReplyToRequest, and both request-sent states share RequestSent.
            // NONE yields null, so nothing is sent.
            val action = when (state) {
                State.MESSAGE -> ProfileButtonAction.Message(viewProvider)
                State.AT_FRIENDS -> ProfileButtonAction.AtFriends(viewProvider)
                State.ADD_TO_FRIEND -> ProfileButtonAction.AddToFriend(viewProvider)
                State.REPLY_TO_REQUEST -> ProfileButtonAction.ReplyToRequest(viewProvider)
                State.YOUR_FOLLOWER -> ProfileButtonAction.ReplyToRequest(viewProvider)
                State.FRIEND_REQUEST_SENT, State.FRIEND_REQUEST_SENT_PRIVATE -> ProfileButtonAction.RequestSent(viewProvider)
                State.FOLLOW -> ProfileButtonAction.Follow(viewProvider)
                State.FOLLOWING -> ProfileButtonAction.Following(viewProvider)
                State.PUBLISH -> ProfileButtonAction.Publish(viewProvider)
                State.CALL -> ProfileButtonAction.Call(viewProvider)
                State.MORE -> ProfileButtonAction.More(viewProvider)
                State.NONE -> null
            }

            action?.let { actionSender.send(it) }
        }

        /**
         * Gives each action a way to reach this button as a View.
         */
        class WeakViewProvider(
            private val button: UserProfilePrimaryActionButton
        ) : ViewProvider {
            override fun get(): View? {
                return WeakReference<View>(button).get()
            }
        }
    }

    enum class Mode {
        PRIMARY,
        SECONDARY
    }
}
