/*
 * Tests the chain of onboarding dialogs that MilkshakeOnboardingHelper shows. setUp switches the
 * feature on in the "milkshake" preferences and builds a layout holding the anchor views the steps
 * point at. Each step's dialog has a title and a button that moves on, and a shown step sets its
 * bit in the seen mask read through Tracker. The end callback counts chain ends in `ended`. Tests
 * preset the mask in the preferences to start mid-chain, and closeAll clicks through any dialogs
 * still showing.
 */
package com.vk.milkshake

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vk.core.ui.themes.Tracker
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MilkshakeOnboardingHelperTest {

    private lateinit var activity: AppCompatActivity
    private lateinit var root: FrameLayout
    /**
     * Bumped by each test's end callback, so 1 means the chain ended exactly once.
     */
    private var ended = 0

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("milkshake", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        // Clears everything left by earlier tests and switches the feature on, since it starts
        // off.
        prefs().edit().clear().putBoolean("milkshake_enabled", true).commit()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        root = FrameLayout(activity)
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // These two views and the discover tab are the anchors the steps point at; a step whose
        // anchor is missing is skipped.
        column.addView(View(activity).apply { id = R.id.notifications_button }, 100, 100)
        column.addView(View(activity).apply { id = R.id.open_right_menu }, 100, 100)
        // no tab strip here: material's TabLayout does not inflate under this build's Robolectric
        column.addView(FrameLayout(activity).apply {
            id = R.id.bottom_navigation
            addView(View(activity).apply { id = R.id.tab_discover }, 100, 100)
        })
        root.addView(column)
        activity.setContentView(root)
        // Runs layout and any posted work so the anchors exist before a step looks for them.
        ShadowLooper.idleMainLooper()
    }

    @After
    fun closeAll() {
        // leave no step on screen for the next test
        repeat(6) {
            // Stops as soon as no dialog is showing; six is only a bound on how many steps get
            // clicked.
            val dialog = ShadowDialog.getLatestDialog() ?: return
            if (!dialog.isShowing) return
            clickNext(dialog)
        }
    }

    private fun clickNext(dialog: Dialog) {
        dialog.findViewById<TextView>(R.id.milkshake_onboarding_btn)!!.performClick()
        // The next step appears through posted work, so the looper is idled after every click.
        ShadowLooper.idleMainLooper()
    }

    private fun shownTitle(): String {
        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)
        return dialog.findViewById<TextView>(R.id.milkshake_onboarding_title)!!.text.toString()
    }

    @Test
    fun welcomeChainShowsEachStepMarksItAndEnds() {
        // The welcome step marks bit 0x04 once shown; notifications then adds 0x08, giving 0x04 |
        // 0x08 = 0x0C.
        assertTrue(MilkshakeOnboardingHelper.canShowWelcome())
        MilkshakeOnboardingHelper.showWelcome(root, 1) { ended++ }
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.milkshake_onboarding_welcome_title), shownTitle())
        assertEquals(0x04, Tracker.getOnboardingSeenMask())

        val welcome = ShadowDialog.getLatestDialog()!!
        clickNext(welcome)
        assertFalse(welcome.isShowing)
        assertEquals(activity.getString(R.string.milkshake_onboarding_notifications_title), shownTitle())
        assertEquals(0x0C, Tracker.getOnboardingSeenMask())

        assertEquals(0, ended)

        // the for-you step has no tab strip to point at: it is not marked and the chain ends
        clickNext(ShadowDialog.getLatestDialog()!!)
        assertEquals(1, ended)
        assertEquals(0x0C, Tracker.getOnboardingSeenMask())
        // Because the for-you step never got its bit, the mask is incomplete: welcome and explore
        // can still be shown and onboarding stays on.
        assertTrue(MilkshakeOnboardingHelper.canShowWelcome())
        assertTrue(MilkshakeOnboardingHelper.canShowExplore())
        assertTrue(Tracker.isOnboardingEnabled())
    }

    @Test
    fun seeingEveryStepSwitchesOnboardingOff() {
        // Starts with 0x1C already seen, so explore and sidebar are the only steps left.
        prefs().edit().putInt("onboarding_seen_mask", 0x1C).commit()
        MilkshakeOnboardingHelper.showExplore(root) { ended++ }
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.milkshake_onboarding_explore_title), shownTitle())
        clickNext(ShadowDialog.getLatestDialog()!!)
        assertEquals(activity.getString(R.string.milkshake_onboarding_sidebar_title), shownTitle())
        clickNext(ShadowDialog.getLatestDialog()!!)
        assertEquals(1, ended)
        // The explore and sidebar steps add the two lowest bits: 0x1C | 0x03 = 0x1F, every step
        // seen, after which onboarding turns itself off.
        assertEquals(0x1F, Tracker.getOnboardingSeenMask())
        assertFalse(Tracker.isOnboardingEnabled())
        assertFalse(MilkshakeOnboardingHelper.canShowExplore())
    }

    @Test
    fun skippedNotificationsStepGoesStraightToForYou() {
        // Welcome is already seen and the skip flag is set, so no dialog appears at all.
        prefs().edit().putInt("onboarding_seen_mask", 0x04).putBoolean("onboarding_skip_notifications", true).commit()
        MilkshakeOnboardingHelper.showWelcome(root, 1) { ended++ }
        ShadowLooper.idleMainLooper()
        // notifications is marked seen without showing; for-you has nothing to point at
        assertEquals(1, ended)
        assertEquals(0x0C, Tracker.getOnboardingSeenMask())
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun withoutMilkshakeOrAnchorsOnboardingEndsAtOnce() {
        prefs().edit().putBoolean("milkshake_enabled", false).commit()
        // With the feature off, the chain ends synchronously: `ended` is checked without idling
        // the looper, and nothing is marked.
        MilkshakeOnboardingHelper.showWelcome(root, 1) { ended++ }
        assertEquals(1, ended)
        assertEquals(0, Tracker.getOnboardingSeenMask())

        // a step whose anchor is missing is not marked and ends the chain
        prefs().edit().putBoolean("milkshake_enabled", true).putInt("onboarding_seen_mask", 0x1C).commit()
        // An empty FrameLayout holds none of the anchors, so explore finds nothing to point at.
        MilkshakeOnboardingHelper.showExplore(FrameLayout(activity)) { ended++ }
        assertEquals(2, ended)
        assertEquals(0x1C, Tracker.getOnboardingSeenMask())
    }
}
