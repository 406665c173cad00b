package socialgraphauth

import android.os.Bundle
import com.facebook.AccessToken

/** What a service's sign-in gives the social graph: the service and the token it is read with. */
object SocialGraphAuthParams {
    const val KEY_SERVICE = "social_graph_service"
    const val KEY_TOKEN = "social_graph_token"
    const val KEY_ACCOUNT = "social_graph_account"

    fun forContacts(): Bundle = params("phone", null)

    fun forFacebook(token: AccessToken): Bundle = params("facebook", token.token).apply { putString(KEY_ACCOUNT, token.userId) }

    fun forGoogle(token: String, accountName: String): Bundle = params("email", token).apply { putString(KEY_ACCOUNT, accountName) }

    fun forOk(token: String): Bundle = params("odnoklassniki", token)

    private fun params(service: String, token: String?) = Bundle().apply {
        putString(KEY_SERVICE, service)
        putString(KEY_TOKEN, token)
    }
}
