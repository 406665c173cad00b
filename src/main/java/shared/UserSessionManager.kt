package shared

import auth.VKAccountManager

/** The signed-in account, as the drawer asks whether a user is the current one. */
object UserSessionManager {
    @JvmStatic
    fun get(): VKAccountManager = VKAccountManager.instance()
}
