/*
 * Drives the add-button views with a presenter that records each callback by name, so tests can
 * assert which calls reached it and in what order. The text button sets its first text at once. A
 * later update keeps the old text until 700 ms of main-looper time pass, then shows the new text
 * and colour. The image buttons take clicks until an update with a true third argument removes
 * their click listener. The live one then fades to zero alpha after 3500 ms.
 */
package com.syvitix.android.live.views.addbutton

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddButtonViewTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own set-up activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Appends one name per callback; the assertions compare the whole list, so an extra or missing
     * call fails them.
     */
    private class RecordingPresenter : AddButtonContract.PresenterContract {
        val calls = mutableListOf<String>()
        override fun onClick() { calls += "click" }
        override fun onShown() { calls += "shown" }
        override fun onHidden() { calls += "hidden" }
        override fun onReset() { calls += "reset" }
    }

    @Test
    fun textButtonBindsFirstAtOnceThenFadesToTheNextTextAndPassesClicks() {
        val presenter = RecordingPresenter()
        val button = AddButtonView(activity).apply { setPresenter(presenter) }
        activity.setContentView(button)

        button.updateButton("Add", true, false)
        // Only the start is checked, since the bound text carries more after the word.
        assertTrue(button.text.toString().startsWith("Add "))
        assertEquals(0xFFFFFFFF.toInt(), button.currentTextColor)
        button.performClick()
        assertEquals(listOf("click"), presenter.calls)

        button.updateButton("Friends", false, true)
        // Right after the second update the old text is still shown; the change waits for the
        // fade.
        assertTrue(button.text.toString().startsWith("Add"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals("Friends", button.text.toString())
        assertEquals(0xFF5181B8.toInt(), button.currentTextColor)

        // The view's reset reaches the presenter as "reset", and the next update sets its text at
        // once, with no fade.
        button.onReset()
        button.updateButton("Add", false, false)
        assertEquals("Add", button.text.toString())
        assertEquals(listOf("click", "reset"), presenter.calls)
    }

    @Test
    fun imageButtonsTakeClicksOnlyUntilAddedAndTheLiveOneFadesAway() {
        val presenter = RecordingPresenter()
        val donation = AddDonationButtonView(activity).apply { setPresenter(presenter) }
        // The click before the third argument turns true is recorded. After that update no
        // listener remains, so the list still holds one click.
        donation.updateButton("", false, false)
        donation.performClick()
        donation.updateButton("", false, true)
        assertFalse(donation.hasOnClickListeners())
        assertEquals(listOf("click"), presenter.calls)

        val live = AddImgButtonView(activity).apply { setPresenter(presenter) }
        activity.setContentView(live)
        live.updateButton("", false, false)
        live.performClick()
        live.updateButton("", false, true)
        assertFalse(live.hasOnClickListeners())
        // 3500 ms of main-looper time lets the fade run to its end at zero alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals(0f, live.alpha)
        live.setVisible(false)
        assertEquals(View.GONE, live.visibility)
        // One click from each image button, both made before it was marked added.
        assertEquals(listOf("click", "click"), presenter.calls)
    }
}
