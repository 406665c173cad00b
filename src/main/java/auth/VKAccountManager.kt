package auth

import com.vk.dto.common.id.UserId
import xsna.AuthBridge

/**
 * The signed-in account as the screens ask about it.
 */
class VKAccountManager private constructor() {

    /** Whether [userId] is the signed-in user (false while nobody is signed in). */
    fun isCurrentUser(userId: UserId?): Boolean {
        val current = AuthBridge.instance().currentUserId() ?: return false
        return userId != null && current.value == userId.value
    }

    companion object {
        private val INSTANCE = VKAccountManager()

        @JvmStatic
        fun instance(): VKAccountManager = INSTANCE
    }
}
