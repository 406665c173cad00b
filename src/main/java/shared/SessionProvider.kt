package shared

import xsna.AuthBridge
import xsna.AuthSession

/** The signed-in session (its user's id). */
object SessionProvider {
    @JvmStatic
    fun get(): AuthSession = AuthBridge.get()
}
