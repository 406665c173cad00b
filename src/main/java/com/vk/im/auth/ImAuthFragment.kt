package com.vk.im.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StopCause
import com.vk.navigation.Navigator
import com.vk.navigation.marker.WithoutBottomNavigation
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * The messenger's sign-in screen: a login and a password, sent to the API's sign-in. On success
 * the token is kept (see [ImAuth]) and the listeners are told; on failure the API's message (or,
 * without an answer, a plain one) is shown and the user stays signed out.
 */
class ImAuthFragment : BaseFragment(), WithoutBottomNavigation {

    class Builder : Navigator(ImAuthFragment::class.java)

    private class SignIn(login: String, password: String) : ApiRequest<AuthResult>("auth.signIn") {
        init {
            param("username", login)
            param("password", password)
            withoutAuth()
        }

        override fun parse(r: JSONObject): AuthResult {
            val response = r.getJSONObject("response")
            return AuthResult(response.getString("access_token"), response.getLong("user_id"))
        }
    }

    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.im_auth_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val login = view.findViewById<EditText>(R.id.im_auth_login)
        val password = view.findViewById<EditText>(R.id.im_auth_password)
        val signIn = view.findViewById<Button>(R.id.im_auth_sign_in)
        val error = view.findViewById<TextView>(R.id.im_auth_error)
        signIn.setOnClickListener {
            error.visibility = View.GONE
            signIn.isEnabled = false
            request?.dispose()
            request = SignIn(login.text.toString().trim(), password.text.toString())
                .toUiObservable()
                .subscribe({ result ->
                    ImAuth.signIn(requireContext(), result)
                    ImAuthListeners.notifySucceeded(result)
                }, { e ->
                    signIn.isEnabled = true
                    error.text = (e as? VKApiExecutionException)?.errorMsg ?: getString(R.string.im_auth_failed)
                    error.visibility = View.VISIBLE
                })
        }
    }

    override fun onDestroyView() {
        request?.dispose()
        request = null
        super.onDestroyView()
    }
}

/**
 * The signed-in user's token: kept in the app's preferences and handed to the API client.
 */
object ImAuth {
    private const val PREFS = "im_auth"
    private const val KEY_TOKEN = "access_token"
    private const val KEY_USER = "user_id"

    fun signIn(context: Context, result: AuthResult) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_TOKEN, result.accessToken)
            .putLong(KEY_USER, result.userId)
            .apply()
        ApiRequest.accessToken = result.accessToken
    }

    /**
     * Signs out: the engine stops and drops the user's storage, the API client drops its token;
     * with clearSession the kept sign-in goes too, so that no later restore signs the user back in.
     */
    fun signOut(context: Context, clearSession: Boolean) {
        ImEngine.getInstance().stop(StopCause.LOGOUT)
        ApiRequest.accessToken = null
        if (clearSession) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }

    /**
     * Gives the API client the token that an earlier sign-in kept, if any, and returns its user's
     * id, or null when nobody is signed in.
     */
    fun restore(context: Context): Long? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        ApiRequest.accessToken = prefs.getString(KEY_TOKEN, null)
        return if (ApiRequest.accessToken != null) prefs.getLong(KEY_USER, 0) else null
    }
}
