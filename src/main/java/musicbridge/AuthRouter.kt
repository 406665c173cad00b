package musicbridge

import com.vk.app.AppContainer

/** Tells the music screens whether somebody is signed in, for the actions that need an account. */
class AuthRouter {
    fun isAuthorized(): Boolean = AppContainer.get().getUid() != 0
}
