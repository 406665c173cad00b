package com.vk.clips

import android.content.Intent
import android.os.Looper
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The app as the clips tests run it: the API stand-in on the seed, a signed-in user and the
 * launcher activity opened on a screen's intent.
 */
class ClipsScreenRule(private val seed: String = SEED) : ExternalResource() {
    lateinit var server: ApiServer
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()

    override fun before() {
        server = ApiServer.start(seed)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
    }

    override fun after() {
        controllers.forEach { it.pause().stop().destroy() }
        server.close()
    }

    fun signIn(id: Long = 1) {
        val result = AuthResult(server.store().tokenFor(id), id)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    fun launch(intent: Intent): ImNavigationDelegateActivity {
        val controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controllers.add(controller)
        return controller.setup().get().also { settle { true } }
    }

    fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    companion object {
        fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ]
        }"""
    }
}
