package account

import com.vk.api.base.ApiRequest
import com.vk.bridges.AccountBridge as AppAccount

/**
 * The signed-in account's credentials, as the built-in web screens hand them to their pages.
 */
class AccountBridge private constructor() {

    /** The API client's token; empty while no one is signed in. */
    fun getAccessToken(): String = ApiRequest.accessToken.orEmpty()

    /** The account's request-signing secret: the sign-in keeps none, so it is empty. */
    fun getSecret(): String = ""

    /** The signed-in user's id, 0 while no one is signed in. */
    fun getUserId(): Long = AppAccount.get().accountId()

    companion object {
        private val INSTANCE = AccountBridge()

        @JvmStatic
        fun get(): AccountBridge = INSTANCE
    }
}
