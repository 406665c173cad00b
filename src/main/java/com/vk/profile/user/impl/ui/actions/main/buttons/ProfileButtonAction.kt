/*
 * Ten action types, each carrying only the ViewSupplier of the tapped button through the shared
 * view property. Because the base is sealed, a when over them can be exhaustive without an else
 * branch.
 */
package com.vk.profile.user.impl.ui.actions.main.buttons

import xsna.ViewSupplier

/**
 * A tap on one of the profile's action buttons, with the view it came from.
 */
sealed class ProfileButtonAction(val view: ViewSupplier) {
    class Message(view: ViewSupplier) : ProfileButtonAction(view)
    class Call(view: ViewSupplier) : ProfileButtonAction(view)
    class More(view: ViewSupplier) : ProfileButtonAction(view)
    class AtFriends(view: ViewSupplier) : ProfileButtonAction(view)
    class AddToFriend(view: ViewSupplier) : ProfileButtonAction(view)
    class ReplyToRequest(view: ViewSupplier) : ProfileButtonAction(view)
    class RequestSent(view: ViewSupplier) : ProfileButtonAction(view)
    class Follow(view: ViewSupplier) : ProfileButtonAction(view)
    class Following(view: ViewSupplier) : ProfileButtonAction(view)
    class Publish(view: ViewSupplier) : ProfileButtonAction(view)
}
