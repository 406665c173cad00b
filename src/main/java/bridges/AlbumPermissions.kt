package bridges

import com.vk.bridges.AccountBridge
import com.vk.dto.common.id.UserId

/**
 * Whose albums the signed-in user may manage: the user's own.
 */
class AlbumPermissions private constructor() {
    fun canManage(ownerId: UserId): Boolean {
        val me = AccountBridge.get().accountId()
        return me != 0L && ownerId.value == me
    }

    companion object {
        private val INSTANCE = AlbumPermissions()

        @JvmStatic
        fun get(): AlbumPermissions = INSTANCE
    }
}
