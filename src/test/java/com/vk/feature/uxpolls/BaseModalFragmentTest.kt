/*
 * Exercises BaseModalFragment through a small subclass, PollSheet, shown as a dialog fragment in
 * HostActivity, which supplies the ModalRouter that FragmentHost asks for. PollSheet builds a
 * CoordinatorLayout that holds a 300-pixel ConstraintLayout sheet with a 100-pixel title. It
 * attaches the base class's behavior to the sheet and the title, and binds the title text from
 * TitleStore's single state. Tests advance the main looper with idle so the sheet can move. They
 * then check the behavior's states, closing by drag, back key and outside tap, and the rounded
 * outline.
 */
package com.vk.feature.uxpolls

import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import common.MviContent
import common.MviSavedState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import navigation.FragmentHost
import navigation.ModalRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.MviAction
import shared.MviFeature
import shared.MviViewState
import xsna.NoOpSettleCallback
import xsna.R
import java.time.Duration

/**
 * BaseModalFragment as the base of a sheet: a small sheet with a one-state store, shown in an
 * activity that keeps its sheets in a router.
 */
@RunWith(RobolectricTestRunner::class)
class BaseModalFragmentTest {

    class HostActivity : FragmentActivity(), FragmentHost {
        /**
         * lazy builds the router on first use, after the activity exists, and keeps that one
         * router for the activity's life.
         */
        private val router by lazy { ModalRouter(this) }
        override fun router(): ModalRouter = router
    }

    class TitleState(val title: String) : MviViewState

    class TitleStore : MviFeature<TitleState, MviAction> {
        /**
         * BehaviorSubject replays its current value to each new subscriber, and accept ignores
         * every action, so the title state never changes.
         */
        private val states = BehaviorSubject.createDefault(TitleState("How was the call?"))
        override fun viewStates(): Observable<TitleState> = states
        override fun accept(action: MviAction) = Unit
        override fun release() = Unit
    }

    class PollSheet : BaseModalFragment<TitleStore, TitleState, MviAction>() {
        lateinit var sheet: ConstraintLayout
        lateinit var title: TextView

        override fun createFeature(args: Bundle, savedState: MviSavedState?) = TitleStore()

        override fun createContent(): MviContent {
            val root = CoordinatorLayout(requireContext())
            title = TextView(requireContext())
            // The title is 100 pixels high and the sheet 300; these heights give the peekHeight
            // and outline bounds expected below.
            sheet = ConstraintLayout(requireContext()).apply { addView(title, ViewGroup.LayoutParams.MATCH_PARENT, 100) }
            root.addView(sheet, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300))
            return MviContent.ViewContent(root)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The behavior is attached after super.onViewCreated has run, and clipToOutline makes
            // the sheet clip its drawing to the base class's outline provider.
            attachBehavior(sheet, title)
            sheet.outlineProvider = outlineProvider
            sheet.clipToOutline = true
        }

        override fun bindState(state: TitleState, view: View) {
            title.text = state.title
        }
    }

    /**
     * idleFor runs the main looper's tasks that fall due within the given time, which lets posted
     * work and animations move the sheet.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun show(): Pair<HostActivity, PollSheet> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val sheet = PollSheet()
        sheet.show(activity.supportFragmentManager, "poll")
        // With zero time, only tasks already due run, so the sheet is shown but still in its
        // opening state.
        idle()
        return activity to sheet
    }

    @Test
    fun opensHiddenThenCollapsedAndAfterAnExpandADragDownCloses() {
        val (activity, sheet) = show()
        val behavior = sheet.behavior!!
        assertEquals("How was the call?", sheet.title.text.toString())
        // The states follow the test name: 5 right after showing, 4 once collapsed, then 3 after
        // the expand.
        assertEquals(5, behavior.state)

        // The short step starts the opening and the long one lets it settle; peekHeight then
        // equals the title's 100 pixels.
        idle(64)
        idle(1000)
        assertEquals(4, behavior.state)
        assertEquals(100, behavior.peekHeight)
        assertTrue(sheet.dialog!!.isShowing)

        // Once the sheet is expanded, it skips the collapsed state and its peekHeight drops to 0,
        // so the next move down closes it instead of collapsing it.
        behavior.state = 3
        idle(1000)
        assertEquals(3, behavior.state)
        assertTrue(behavior.skipCollapsed)
        assertEquals(0, behavior.peekHeight)
        assertTrue(behavior.settleCallback is NoOpSettleCallback)
        assertTrue(sheet.dialog!!.isShowing)

        // Asking for state 4 after the expand closes the sheet: the fragment is removed and the
        // host activity finishes too.
        behavior.state = 4
        idle(1000)
        assertNull(activity.supportFragmentManager.findFragmentByTag("poll"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesTheSheetAndItsActivity() {
        val (activity, sheet) = show()
        idle(64)
        val dialog = sheet.dialog!!

        // The dialog acts on the key's release, not its press: it is still showing after
        // ACTION_DOWN, and ACTION_UP is reported as handled.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.isShowing)
        assertTrue(dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        idle()

        assertFalse(dialog.isShowing)
        assertNull(activity.supportFragmentManager.findFragmentByTag("poll"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTapOutsideDismissesTheSheet() {
        val (activity, sheet) = show()
        val dialog = sheet.dialog!!
        val now = SystemClock.uptimeMillis()

        // ACTION_OUTSIDE is delivered to the dialog's decor view, as a touch outside its window
        // would be.
        dialog.window!!.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 10f, 10f, 0))
        idle()

        assertFalse(dialog.isShowing)
        assertNull(activity.supportFragmentManager.findFragmentByTag("poll"))
    }

    @Test
    fun theOutlineRoundsTheTopCornersByTheSheetRadius() {
        val (activity, sheet) = show()
        idle(64)
        val radius = activity.resources.getDimensionPixelSize(R.dimen.sheetRadius)
        val outline = Outline()
        val bounds = Rect()

        sheet.sheet.outlineProvider.getOutline(sheet.sheet, outline)
        outline.getRect(bounds)

        assertEquals(radius.toFloat(), outline.radius)
        // The rect runs radius pixels past the sheet's 300-pixel height, so only the top corners
        // show rounded; with a radius of 16, for example, the bounds would be 0, 0, width, 316.
        assertEquals(Rect(0, 0, sheet.sheet.width, 300 + radius), bounds)
    }
}
