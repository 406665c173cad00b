package shared

import com.vk.dto.common.id.UserId
import xsna.AuthProvider

/** The signed-in user's session, as the screens ask it. */
class Sessions private constructor() {
    fun currentUserId(): UserId = UserId(AuthProvider.get().currentUserId())

    companion object {
        private val INSTANCE = Sessions()

        fun get(): Sessions = INSTANCE
    }
}
