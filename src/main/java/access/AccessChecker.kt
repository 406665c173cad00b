package access

import com.vk.dto.common.id.UserId
import xsna.AuthBridge

/**
 * What the signed-in user may change of an owner's content.
 */
class AccessChecker private constructor() {

    /** Albums are edited (created, renamed) by their owner: the signed-in user's own page. */
    fun canEditAlbums(ownerId: UserId): Boolean {
        val me = AuthBridge.instance().currentUserId() ?: return false
        return me == ownerId
    }

    companion object {
        private val instance = AccessChecker()

        @JvmStatic
        fun instance(): AccessChecker = instance
    }
}
