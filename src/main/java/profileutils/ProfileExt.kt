package profileutils

import com.syvitix.android.api.ExtendedUserProfile
import com.vk.dto.user.UserProfile
import xsna.AuthBridge

/** The profile is the signed-in user's own. */
fun ExtendedUserProfile.isOwn(): Boolean {
    val me = AuthBridge.instance().currentUserId() ?: return false
    return user.uid.value == me.value
}

/** Money can be sent to the owner: someone else's page that takes transfers. */
fun ExtendedUserProfile.canReceiveMoney(): Boolean = !isOwn() && moneyTransferInfo != null && !isBlocked()

fun ExtendedUserProfile.toUserProfile(): UserProfile = user
