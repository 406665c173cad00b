package com.vk.bridges

import android.content.Context
import android.util.Log
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import xsna.AuthState

/**
 * The signed-in session as the app's screens see it: whether someone is signed in, who, and
 * signing out.
 */
class AuthBridgeProvider private constructor(private val context: () -> Context) {

    /** Whether the API client acts for a signed-in user. */
    fun isAuthorized(): Boolean = AuthState.getInstance().isAuthorized()

    /** The signed-in user's id; UserId.DEFAULT while nobody is signed in. */
    fun getUserId(): UserId = UserId(AccountBridge.get().accountId())

    /**
     * Signs the user out for the given reason: the API client drops its token, and with
     * [clearSession] the kept sign-in is deleted too, so the next start shows the sign-in screen.
     */
    fun logout(reason: String, clearSession: Boolean) {
        Log.i(TAG, "logout: $reason")
        ImAuth.signOut(context(), clearSession)
    }

    companion object {
        private const val TAG = "AuthBridge"
        private val INSTANCE = AuthBridgeProvider { AppContextHolder.context }

        @JvmStatic
        fun get(): AuthBridgeProvider = INSTANCE
    }
}
