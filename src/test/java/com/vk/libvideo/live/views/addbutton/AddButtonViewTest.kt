/*
 * Drives the add-button views under Robolectric. Each test builds a view on a running activity and
 * feeds it states through bindState or applyState. It then checks the text, color, drawable or
 * visibility that results. A recording presenter logs every callback as a string, so the order of
 * click, pause, resume and release is compared as one list. Animated changes are moved forward by
 * idling the main looper for a fixed time, so the asserts depend on fades finishing within those
 * windows.
 */
package com.vk.libvideo.live.views.addbutton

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
import xsna.ButtonPresenter
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddButtonViewTest {

    /**
     * setup() takes the activity through create, start and resume, so views can be attached with
     * setContentView. JUnit makes a new test instance for each test, so every test gets its own
     * activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Records only the callback name, so the list order is the call order.
     */
    private class RecordingPresenter : ButtonPresenter {
        val calls = mutableListOf<String>()
        override fun onButtonClick() { calls += "click" }
        override fun pause() { calls += "pause" }
        override fun resume() { calls += "resume" }
        override fun release() { calls += "release" }
    }

    @Test
    fun addButtonShowsStateAndPassesClicksToPresenter() {
        val presenter = RecordingPresenter()
        // A null AttributeSet leaves the view with its built-in defaults.
        val button = AddButtonView(activity, null).apply { setPresenter(presenter) }
        activity.setContentView(button)

        // A first bind applies with no fade, so text and color can be read at once.
        button.bindState("Follow", false, AddButtonContract.State.FOLLOW_GROUP)
        assertEquals("Follow", button.text.toString())
        // The color int 0xFFFFFFFF is opaque white. toInt turns the Long literal into the signed
        // Int that currentTextColor returns.
        assertEquals(0xFFFFFFFF.toInt(), button.currentTextColor)

        button.performClick()
        assertEquals(listOf("click"), presenter.calls)

        // A later state fades out first and is swapped in only when the fade ends.
        button.bindState("Following", false, AddButtonContract.State.FOLLOWED_GROUP)
        assertEquals("Follow", button.text.toString())
        // 700 ms of looper time is enough for the fade and the swap to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals("Following", button.text.toString())
        // 0xFF000000 is opaque black, the color for the followed state.
        assertEquals(0xFF000000.toInt(), button.currentTextColor)
    }

    @Test
    fun resumeMakesNextStateApplyAtOnceAndVisibilityHidesButton() {
        val presenter = RecordingPresenter()
        val button = AddButtonView(activity, null).apply { setPresenter(presenter) }
        button.bindState("Add", false, AddButtonContract.State.ADD_USER)
        // After resume, the next bind is checked with no looper idling, so it must apply
        // synchronously.
        button.resume()
        button.bindState("Friends", false, AddButtonContract.State.ADDED_USER)
        assertEquals("Friends", button.text.toString())
        // Only resume reached the presenter, so bindState itself called nothing on it.
        assertEquals(listOf("resume"), presenter.calls)

        button.setVisible(false)
        assertEquals(View.GONE, button.visibility)
        button.pause(); button.release()
        assertEquals(listOf("resume", "pause", "release"), presenter.calls)
    }

    @Test
    fun donationButtonTakesClicksOnlyUntilDonatedAndToleratesNoPresenter() {
        val presenter = RecordingPresenter()
        val button = AddDonationButtonView(activity, null)
        button.bindState("", false, AddButtonContract.State.ADD_USER)
        // A click before any presenter is set must not throw, and it leaves nothing to record.
        button.performClick()
        button.setPresenter(presenter)
        button.performClick()
        assertEquals(listOf("click"), presenter.calls)

        button.bindState("", false, AddButtonContract.State.ADDED_USER)
        // In the added state the click listener is removed, not just ignored.
        assertFalse(button.hasOnClickListeners())
        assertTrue(button.background != null)
    }

    @Test
    fun imageButtonShowsIconAndHidesItselfThreeSecondsAfterAdding() {
        val presenter = RecordingPresenter()
        val button = AddImgButtonView(activity).apply { setPresenter(presenter) }
        activity.setContentView(button)

        button.bindState("", false, AddButtonContract.State.ADD_USER)
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(button.drawable != null)
        button.performClick()
        assertEquals(listOf("click"), presenter.calls)

        button.bindState("", false, AddButtonContract.State.ADDED_USER)
        assertEquals(View.VISIBLE, button.visibility)
        // 3500 ms of idling runs the looper past the three-second hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals(View.GONE, button.visibility)

        // Going back to a not-added state shows it again at full opacity.
        button.bindState("", false, AddButtonContract.State.FOLLOW_GROUP)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(1.0f, button.alpha)
    }

    @Test
    fun textButtonAddsOnClickAndFadesAwayWhenHidden() {
        val clicks = mutableListOf<String>()
        val button = AddTextButtonView(activity, null)
        activity.setContentView(button)
        button.applyState("", false, AddButtonContract.State.ADD_USER)
        button.performClick() // no presenter yet: ignored
        // This view takes a different presenter interface, whose click callback is onAddClick.
        button.setPresenter(object : liveaddbutton.AddButtonPresenter {
            override fun onAddClick() { clicks += "add" }
            override fun pause() {}
            override fun resume() {}
            override fun release() {}
        })
        button.performClick()
        assertEquals(listOf("add"), clicks)
        // applyState got an empty string, yet the view shows "Add" for ADD_USER.
        assertEquals("Add", button.text.toString())
        assertEquals(View.VISIBLE, button.visibility)

        button.applyState("", false, AddButtonContract.State.HIDDEN)
        // After HIDDEN, 500 ms is allowed before the view must be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, button.visibility)
    }
}
