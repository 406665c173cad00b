/*
 * Lays out a profile's action buttons from a ButtonList. Wide buttons become weighted
 * ActionButtonView text buttons, and all other buttons become fixed-size ImageViews. bind rebuilds
 * the children only when the list differs from the last one it saw, hides the view when the list
 * is empty, and then schedules a check that runs after layout. That check measures every text
 * button and keeps icons shown only if all of them still fit their text with spare width;
 * otherwise it hides the icon on every text button. A tap on an icon button turns its state into a
 * ProfileButtonAction and passes it to the ActionSender.
 */
package com.vk.profile.user.impl.ui.view.main_info

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import com.vk.core.extensions.childViews
import com.vk.core.extensions.onClick
import com.vk.core.extensions.setMarginStart
import com.vk.core.extensions.setPaddings
import com.vk.core.extensions.updatePaddings
import xsna.ViewExtensions
import com.vk.profile.user.impl.ui.actions.main.buttons.ProfileButtonAction
import com.vk.profile.user.impl.ui.adapter.UserProfileAdapterItem
import xsna.ActionSender
import xsna.DpUtils
import xsna.ImageTintUtils
import xsna.MarginUtils
import xsna.TextColors
import xsna.ViewDirectionUtils

class UserProfileActionButtonsViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Applied as left and right padding in init, so buttons are inset from both sides.
     */
    val sidePadding = ViewExtensions.dimenPx(this, R.dimen.profile_action_buttons_side_padding)
    val buttonWidth = ViewExtensions.dimenPx(this, R.dimen.profile_action_button_width)
    val buttonHeight = ViewExtensions.dimenPx(this, R.dimen.profile_action_button_height)
    val iconPaddingX = ViewExtensions.dimenPx(this, R.dimen.profile_action_icon_padding_horizontal)
    val iconPaddingY = ViewExtensions.dimenPx(this, R.dimen.profile_action_icon_padding_vertical)
    /**
     * Used as the start margin of every icon button and of every text button except the first.
     */
    val iconMargin = ViewExtensions.dimenPx(this, R.dimen.profile_action_button_margin)
    /**
     * The last list given to bind, compared with == to skip rebuilding. It is null until the first
     * bind, so the first call always builds.
     */
    var actionButtons: UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ButtonList? = null
    
    init {
        LayoutInflater.from(context).inflate(R.layout.user_profile_action_buttons, this, true)
        updatePaddings(left = sidePadding, right = sidePadding)
    }
    
    /**
     * isFirst matters only for wide buttons; icon buttons get their start margin whatever their
     * position.
     */
    fun addButton(button: UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ButtonList.ActionButton, sender: ActionSender, isFirst: Boolean) {
        if (button.isWide) {
            addTextButton(button, sender, isFirst, button.isHighlighted)
        } else {
            addIconButton(button, sender)
        }
    }
    
    fun addIconButton(button: UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ButtonList.ActionButton, sender: ActionSender) {
        val view = ImageView(context)
        // A fixed width and height, unlike text buttons, which take a share of the leftover width.
        view.layoutParams = LayoutParams(buttonWidth, buttonHeight)
        view.setPaddings(iconPaddingX, iconPaddingY, iconPaddingX, iconPaddingY)
        view.setMarginStart(iconMargin)
        view.contentDescription = view.context.getString(getTitleRes(button.state))
        ImageTintUtils.setTintAttr(view, R.attr.profile_action_icon_tint)
        view.setImageResource(getIconRes(button.state))
        view.setBackgroundResource(R.drawable.profile_action_button_background)
        // buildAction returns null for states that have no icon action, and a tap on such a button
        // sends nothing.
        view.onClick {
            sender.send(buildAction(button.state, it) ?: return@onClick)
        }
        addView(view)
    }
    
    /**
     * Maps a state to the string used as a label. FOLLOWING and both friend-request-sent states
     * share the following string, and NONE gives -1.
     */
    fun getTitleRes(state: UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State): Int {
        return when (state) {
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.MESSAGE -> R.string.profile_action_message
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.CALL -> R.string.profile_action_call
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.MORE -> R.string.profile_action_more
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.AT_FRIENDS -> R.string.profile_action_at_friends
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FOLLOW -> R.string.profile_action_follow
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.PUBLISH -> R.string.profile_action_publish
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.REPLY_TO_REQUEST -> R.string.profile_action_reply_to_request
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.YOUR_FOLLOWER -> R.string.profile_action_your_follower
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.ADD_TO_FRIEND -> R.string.profile_action_add_to_friends
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FOLLOWING, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FRIEND_REQUEST_SENT, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FRIEND_REQUEST_SENT_PRIVATE -> R.string.profile_action_following
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.NONE -> -1
        }
    }
    
    /**
     * Maps a state to a drawable. REPLY_TO_REQUEST and ADD_TO_FRIEND share the add-friend icon,
     * and the follower, following, request-sent and NONE states give -1.
     */
    fun getIconRes(state: UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State): Int {
        return when (state) {
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.MESSAGE -> R.drawable.profile_action_ic_message
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.CALL -> R.drawable.profile_action_ic_call
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.MORE -> R.drawable.profile_action_ic_more
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.AT_FRIENDS -> R.drawable.profile_action_ic_friends
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FOLLOW -> R.drawable.profile_action_ic_follow
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.PUBLISH -> R.drawable.profile_action_ic_publish
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.REPLY_TO_REQUEST -> R.drawable.profile_action_ic_add_friend
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.ADD_TO_FRIEND -> R.drawable.profile_action_ic_add_friend
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.YOUR_FOLLOWER, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FOLLOWING, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FRIEND_REQUEST_SENT, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FRIEND_REQUEST_SENT_PRIVATE -> -1
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.NONE -> -1
        }
    }
    
    fun addTextButton(button: UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ButtonList.ActionButton, sender: ActionSender, isFirst: Boolean, isHighlighted: Boolean) {
        val buttonView = ActionButtonView(context)
        // Width 0 with weight 1 lets text buttons split the space left after icons and margins
        // evenly. For example, 300px left for two text buttons with an 8px margin on the second
        // gives each 146px.
        buttonView.layoutParams = LayoutParams(0, buttonHeight, 1.0f)
        buttonView.bind(UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.ActionButtonsModel(button.state), sender, isHighlighted)
        // The first text button gets no start margin, so it sits right at the side padding.
        if (!isFirst) {
            buttonView.setMarginStart(iconMargin)
        }
        addView(buttonView)
    }
    
    /**
     * Runs the same icon check that bind schedules, for callers whose button content changed
     * without a rebind.
     */
    fun refresh() {
        updateIconsWhenLaidOut()
    }
    
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // Posted so the check runs from the message queue after the configuration callback
        // returns, not while the view is still handling the change.
        post { updateIconsWhenLaidOut() }
    }
    
    /**
     * If the view is already laid out, the check runs now; if not, a one-shot layout-change
     * listener runs it after the first layout. Each call also adds its own global-layout listener,
     * so one call can run the check twice.
     */
    fun updateIconsWhenLaidOut() {
        if (ViewDirectionUtils.isLaidOut(this)) {
            updateIconsVisibility()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so it fires only for the next layout
                    // change.
                    view.removeOnLayoutChangeListener(this)
                    updateIconsVisibility()
                }
            })
        }
        // Check again after the next layout pass as well
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The global-layout listener also removes itself, so each registration runs only
                // once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateIconsVisibility()
            }
        })
    }
    
    /**
     * Adds the icon's width, the text's width and the start and end margins of both; layout params
     * without margins count as 0. Room means the text is not ellipsized and the button's width
     * minus that sum is more than DpUtils.dp(16). For example, a 300px button with a 24px icon,
     * 8px and 4px icon margins and 200px of text leaves 64px, which has room if DpUtils.dp(16) is
     * 32.
     */
    fun hasRoomForText(button: ActionButtonView): Boolean {
        val width = button.iconView.width + (button.iconView.layoutParams.let { if (it is ViewGroup.MarginLayoutParams) MarginUtils.startMargin(it) else 0 }) + (button.iconView.layoutParams.let { if (it is ViewGroup.MarginLayoutParams) MarginUtils.endMargin(it) else 0 }) + button.textView.width + (button.textView.layoutParams.let { if (it is ViewGroup.MarginLayoutParams) MarginUtils.endMargin(it) else 0 }) + (button.textView.layoutParams.let { if (it is ViewGroup.MarginLayoutParams) MarginUtils.startMargin(it) else 0 })
        return !TextColors.isEllipsized(button.textView) && (button.width - width) > DpUtils.dp(16)
    }
    
    // Icons stay visible only while every text button still has room for its text
    fun updateIconsVisibility() {
        // Starts true, so a list with no text buttons changes nothing, and the loop stops at the
        // first text button without room.
        var showIcons = true
        for (item in childViews().filterIsInstance<ActionButtonView>()) {
            var hasRoomForText = hasRoomForText(item)
            if (!hasRoomForText) {
                showIcons = hasRoomForText
                break
            }
            showIcons = hasRoomForText
        }
        // The result is applied to every text button, so a single tight button hides the icons on
        // all of them.
        childViews().filterIsInstance<ActionButtonView>().forEach { item ->
            item.setVisibleIcon(showIcons)
        }
    }
    
    /**
     * Because of the equality check, a new sender with an equal list is ignored and the existing
     * click handlers stay in place.
     */
    fun bind(buttonList: UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ButtonList, sender: ActionSender) {
        if (buttonList == actionButtons) {
            return
        }
        
        actionButtons = buttonList
        // Old buttons are removed first, so repeated binds do not pile up children.
        removeAllViews()
        if (buttonList.buttons.isEmpty()) {
            // actionButtons has already been set, so binding the same empty list again returns
            // early and leaves the view hidden.
            ViewExtensions.setVisible(this, false)
            return
        }
        ViewExtensions.setVisible(this, true)
        for ((i, item) in buttonList.buttons.withIndex()) {
            addButton(item, sender, i == 0)
        }
        // Runs after every button has been added, because the check measures their laid-out
        // widths.
        updateIconsWhenLaidOut()
    }
    
    /**
     * Only MESSAGE, CALL, MORE and AT_FRIENDS produce an action, each carrying a supplier for the
     * tapped view. Every other state gives null, so the icon click sends nothing.
     */
    fun buildAction(
        state: UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State,
        view: View
    ): ProfileButtonAction? {
        return when (state) {
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.MESSAGE -> ProfileButtonAction.Message(
                MessageViewSupplier(view)
            )
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.CALL -> ProfileButtonAction.Call(
                CallViewSupplier(view)
            )
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.MORE -> ProfileButtonAction.More(
                MoreViewSupplier(view)
            )
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.AT_FRIENDS -> ProfileButtonAction.AtFriends(
                AtFriendsViewSupplier(view)
            )
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FOLLOW, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.PUBLISH, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.REPLY_TO_REQUEST, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.YOUR_FOLLOWER, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.ADD_TO_FRIEND, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FOLLOWING, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FRIEND_REQUEST_SENT, UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.FRIEND_REQUEST_SENT_PRIVATE -> null
            UserProfileAdapterItem.MainInfo.ActionButtonsCommon.ActionButtons.State.NONE -> null
        }
    }
}
