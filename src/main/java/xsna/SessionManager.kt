package xsna

import com.vk.bridges.AuthBridgeProvider
import com.vk.dto.common.id.UserId

/** The signed-in session as the old screens ask for it. */
class SessionManager private constructor() {

    fun getUserId(): UserId = AuthBridgeProvider.get().getUserId()

    companion object {
        private val session = SessionManager()

        @JvmStatic
        fun getCurrent(): SessionManager = session

        @JvmStatic
        fun get(): SessionManager = session
    }
}
