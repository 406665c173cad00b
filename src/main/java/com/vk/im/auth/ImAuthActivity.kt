package com.vk.im.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.auth.api.models.AuthResult
import com.vk.im.ui.ImActivity

/**
 * The messenger's sign-in on its own, for flows that start outside the app (a share from another
 * app): the navigation shows the sign-in screen while nobody is signed in, and the activity ends
 * with RESULT_OK once a sign-in succeeds, or RESULT_CANCELED when it is cancelled.
 */
class ImAuthActivity : ImActivity(), ImAuthListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        ImAuthListeners.addListener(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        ImAuthListeners.removeListener(this)
        super.onDestroy()
    }

    override fun onAuthSucceeded(authResult: AuthResult) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onAuthCancelled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, ImAuthActivity::class.java)
    }
}
