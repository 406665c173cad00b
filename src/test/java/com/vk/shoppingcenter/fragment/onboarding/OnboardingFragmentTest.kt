/*
 * Drives the shopping onboarding through a launched activity. It checks the pager, the page
 * indicator and the next button's text as the pages advance, and how the flow ends from the next
 * button, from the close button and inside a dialog. ClipsScreenRule seeds one signed-in user,
 * launches the builder's intent and pumps the main thread through settle until a condition holds.
 * The last test builds OnboardingView and ButtonTextResProvider directly, with no activity, to
 * reach the no-adapter, empty-adapter and out-of-range cases.
 */
package com.vk.shoppingcenter.fragment.onboarding

import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.core.widget.PageIndicator
import com.vk.im.R
import com.vk.navigation.ImNavigationDelegateActivity
import onboardingpages.OnboardingItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The shopping onboarding pages, opened through the fragment's builder from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Launches rather than opens, so the test holds the activity itself and can check what it
     * shows and whether it finishes.
     */
    private fun open(): ImNavigationDelegateActivity = rule.launch(OnboardingFragment.OnboardingFragmentBuilder().createIntent(app))

    /**
     * settle runs queued work until the condition returns true, so settle { true } only drains
     * what is already queued.
     */
    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    @Test
    fun theNextButtonWalksThroughTheFourPagesAndTheLastOneEndsTheOnboarding() {
        val activity = open()
        assertTrue(activity.current() is OnboardingFragment)
        val pager = activity.findViewById<ViewPager>(R.id.pager)!!
        val next = activity.findViewById<Button>(R.id.next_button)!!
        val indicator = activity.findViewById<PageIndicator>(R.id.page_indicator)!!
        // The pager adapter and the indicator must agree on four pages, and the button starts with
        // the first page's text.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(4, indicator.countOfPages)
        assertEquals(app.getString(R.string.onboarding_button_1), next.text.toString())

        // Page indexes are zero-based: three clicks move from 0 to 3, the last page, whose button
        // shows the fourth text. The settle wait covers the pager's scroll before the current item
        // changes.
        for (page in 1..3) {
            next.performClick()
            settle { pager.currentItem == page }
            assertEquals(page, pager.currentItem)
            assertEquals(page, indicator.selectedPage)
        }
        assertEquals(app.getString(R.string.onboarding_button_4), next.text.toString())
        assertTrue(activity.current() is OnboardingFragment)

        // A click on the last page ends the flow instead of moving to another page.
        next.performClick()
        // A lone screen opened from an intent leaves the activity when it finishes.
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSwipeToAPageShowsThatPagesButtonTextAndTheCloseButtonEndsAtOnce() {
        val activity = open()
        val pager = activity.findViewById<ViewPager>(R.id.pager)!!
        // Passing false asks for no smooth scroll, so page 2 becomes current at once. Its button
        // shows the third text because text numbers run one above the page index.
        pager.setCurrentItem(2, false)
        settle { true }
        assertEquals(app.getString(R.string.onboarding_button_3), activity.findViewById<Button>(R.id.next_button)!!.text.toString())

        activity.findViewById<View>(R.id.close_button)!!.performClick()
        // A lone screen opened from an intent leaves the activity when it finishes.
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun asADialogFinishingTheFlowDismissesTheDialog() {
        val activity = open()
        // showDialog puts a second onboarding instance in a dialog over the launched screen, and
        // getLatestDialog picks up that dialog.
        OnboardingFragment.showDialog(activity)
        settle { true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.close_button).performClick()
        settle { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        // The screen under the dialog stays open.
        assertTrue(activity.current() is OnboardingFragment)
    }

    @Test
    fun withoutAnAdapterOrWithAnEmptyOneTheNextButtonFinishesAndAnUnknownPageHasNoButtonText() {
        // Counts calls to the finish listener, so each goToNextPage that ends the flow adds one.
        var finished = 0
        val view = OnboardingView(app).apply { onFinishedListener = { finished++ } }
        // With no adapter bound there is no next page, so the first call finishes the flow.
        view.goToNextPage()
        assertEquals(1, finished)

        // An empty adapter likewise has no next page, so the count goes to 2.
        view.bindAdapter(onboardingpages.OnboardingPagerAdapter(emptyList())) { R.string.onboarding_button_1 }
        view.goToNextPage()
        assertEquals(2, finished)

        // The provider maps a page index to the button text of the item at that index, here the
        // item's fourth argument. Index 1 is past the single item.
        val provider = ButtonTextResProvider(listOf(OnboardingItem(0, 0, 0, R.string.onboarding_button_1)))
        assertEquals(R.string.onboarding_button_1, provider(0))
        // If provider(1) returned instead of throwing, the AssertionError fails the test. The
        // expected IndexOutOfBoundsException is caught and ignored.
        try {
            provider(1)
            throw AssertionError("no page 1")
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}]
        }"""
    }
}
