package xsna

import android.content.Context
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth

/**
 * The clips camera's services: whether a visit to the camera is blocked (it needs a signed-in
 * user), the signed-in user, and whether the camera takes the user's account.
 */
class ServiceLocator private constructor() {
    class Features {
        /** A user who is not signed in can't record: the visit is blocked. */
        fun shouldBlock(context: Context): Boolean = ImAuth.restore(context) == null
    }

    class UserSession {
        /** The signed-in user, or null. */
        fun userId(): UserId? = ImAuth.restore(AppContextHolder.context)?.let { UserId(it) }
    }

    class Settings {
        /** Whether the camera records for the user's account (so the clip can be published). */
        @Volatile
        var enabled = true

        fun isEnabled(): Boolean = enabled
    }

    private val features = Features()
    private val userSession = UserSession()
    private val settings = Settings()

    fun features(): Features = features

    fun userSession(): UserSession = userSession

    fun settings(): Settings = settings

    companion object {
        private val instance by lazy { ServiceLocator() }

        @JvmStatic
        fun get(): ServiceLocator = instance
    }
}
