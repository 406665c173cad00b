package xsna

import com.vk.im.engine.ImEngine
import com.vk.navigation.Navigator

/**
 * Who is signed in, as the messenger's screens ask it.
 */
class AuthProvider private constructor() {

    fun isAuthorized(): Boolean = Navigator.isAuthorized()

    /** The signed-in user's id, 0 while no one is signed in. */
    fun currentUserId(): Long = if (isAuthorized()) ImEngine.getInstance().config().currentUserId.toLong() else 0L

    companion object {
        private val INSTANCE = AuthProvider()

        @JvmStatic
        fun get(): AuthProvider = INSTANCE
    }
}
