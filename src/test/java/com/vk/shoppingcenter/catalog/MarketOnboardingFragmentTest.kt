package com.vk.shoppingcenter.catalog

import android.content.pm.ActivityInfo
import android.view.View
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.im.R
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The market catalog onboarding, opened through its builder from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class MarketOnboardingFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""", signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): ImNavigationDelegateActivity = rule.launch(MarketOnboardingFragment.MarketOnboardingFragmentBuilder().createIntent(app))

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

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
