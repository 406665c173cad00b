package com.vk.shoppingcenter.catalog

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The market catalog onboarding, opened through its builder from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class MarketOnboardingFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(): ImNavigationDelegateActivity {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java,
            MarketOnboardingFragment.MarketOnboardingFragmentBuilder().createIntent(app))
        controller = c
        return c.setup().get().also { settle { true } }
    }

    private fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    @Test
    fun theOnboardingOpensInPortraitAndCloseReturnsToTheDialogs() {
        val activity = open()
        assertTrue(activity.current() is MarketOnboardingFragment)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(30, activity.findViewById<View>(R.id.market_onboarding_back)!!.background.alpha)

        activity.findViewById<View>(R.id.market_onboarding_close)!!.performClick()
        // A lone screen opened from an intent leaves the activity when it finishes.
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theBackControlAlsoFinishesTheOnboarding() {
        val activity = open()
        activity.findViewById<View>(R.id.market_onboarding_back)!!.performClick()
        // A lone screen opened from an intent leaves the activity when it finishes.
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
