/*
 * Shows OnboardingModalBottomSheet with two steps through SheetBuilder and records the listener's
 * callbacks in events. The main looper is idled after showing and after each click, so posted
 * dialog and pager work runs before the checks. The positive button reads Next until the last
 * step, then Got it; a click there calls onFinish and removes the sheet. The negative button calls
 * onConfirm with the shown step's index, and cancelling the dialog calls only onDismiss.
 */
package com.vk.superapp.browser.ui.onboarding

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.superapp.R
import com.vk.superapp.browser.ui.onboarding.OnboardingModalBottomSheet.OnboardingModalArguments
import com.vk.superapp.browser.ui.onboarding.OnboardingModalBottomSheet.OnboardingStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mini app's onboarding sheet walks its steps with the positive button and reports how it ended. */
@RunWith(RobolectricTestRunner::class)
class OnboardingModalBottomSheetTest {
    /**
     * Shared by every sheet shown in one test, so the order of callbacks across sheets can be
     * checked.
     */
    private val events = ArrayList<String>()
    private val listener = object : OnboardingModalBottomSheet.OnboardingListener {
        override fun onConfirm(returnItem: Int) { events.add("confirm $returnItem") }
        override fun onFinish() { events.add("finish") }
        override fun onDismiss() { events.add("dismiss") }
    }

    private fun show(): ModalBottomSheet {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Gives the activity an AppCompat theme before the sheet inflates its views.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val steps = listOf(
            OnboardingStep("Pay in one tap", "Cards stay on the device", "", "image", null, null, null),
            OnboardingStep("Split the bill", "Ask friends to chip in", "", "image", null, null, null),
        )
        val sheet = OnboardingModalBottomSheet.SheetBuilder(OnboardingModalArguments(steps), activity, listener).show()
        // Runs the pending main-thread work so the dialog and its views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    /**
     * Looks the view up in the sheet's dialog window, where its content lives.
     */
    private fun ModalBottomSheet.text(id: Int) = requireDialog().findViewById<TextView>(id)

    @Test
    fun thePositiveButtonWalksTheStepsAndFinishes() {
        val sheet = show()
        val positive = sheet.text(R.id.onboarding_positive_button)
        assertEquals("Next", positive.text.toString())
        assertEquals("Skip", sheet.text(R.id.onboarding_negative_button).text.toString())

        positive.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first click moves the pager from step 0 to step 1.
        assertEquals(1, sheet.requireDialog().findViewById<ViewPager2>(R.id.onboarding_pager).currentItem)
        assertEquals("Got it", positive.text.toString())

        positive.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Finishing records only "finish", with no confirm or dismiss.
        assertEquals(listOf("finish"), events)
        // The sheet is no longer attached after finishing.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun theNegativeButtonConfirmsTheShownStepAndABackPressOnlyDismisses() {
        val sheet = show()
        sheet.text(R.id.onboarding_negative_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The negative button reports index 0, the step shown at the time.
        assertEquals(listOf("confirm 0"), events)

        // A second sheet is cancelled as a back press would, which adds only "dismiss".
        show().requireDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("confirm 0", "dismiss"), events)
    }
}
