/*
 * Nests the profile list's items so that the action row has two forms under ActionButtonsCommon.
 * One is a ButtonList of several buttons, each naming its State and whether it is wide or
 * highlighted; the other is ActionButtons, which wraps a single ActionButtonsModel. Both forms use
 * the same State enum.
 */
package com.vk.profile.user.impl.ui.adapter

/**
 * Items of the user profile's list; the main info carries the header's action buttons.
 */
sealed class UserProfileAdapterItem {
    sealed class MainInfo : UserProfileAdapterItem() {
        sealed class ActionButtonsCommon : MainInfo() {
            /**
             * Each button takes its state from ActionButtons.State rather than an enum of its own.
             */
            data class ButtonList(val buttons: List<ActionButton>) : ActionButtonsCommon() {
                /**
                 * isHighlighted defaults to false, so a button is highlighted only when it is
                 * marked so explicitly.
                 */
                data class ActionButton(
                    val state: ActionButtons.State,
                    val isWide: Boolean,
                    val isHighlighted: Boolean = false
                )
            }

            data class ActionButtons(val model: ActionButtonsModel) : ActionButtonsCommon() {
                enum class State {
                    MESSAGE,
                    CALL,
                    MORE,
                    AT_FRIENDS,
                    FOLLOW,
                    PUBLISH,
                    REPLY_TO_REQUEST,
                    YOUR_FOLLOWER,
                    ADD_TO_FRIEND,
                    FOLLOWING,
                    FRIEND_REQUEST_SENT,
                    FRIEND_REQUEST_SENT_PRIVATE,
                    NONE
                }

                /**
                 * isFollower is false unless it is set.
                 */
                data class ActionButtonsModel(val state: State, val isFollower: Boolean = false)
            }
        }
    }
}
