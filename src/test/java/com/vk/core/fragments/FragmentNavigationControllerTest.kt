/*
 * Robolectric tests for FragmentNavigationController, which keeps one fragment stack per root tab
 * (A and B) inside a container view. setUp builds an activity holding that container and wraps its
 * support fragment manager. It passes a callback that records every fragment change, tab selection
 * and reselect, and runs the pending operations at once. The tests cover pushing and popping
 * within a tab, results sent back to a requesting fragment, and tab switching that keeps each
 * stack. They also cover re-tapping a tab, moving an existing fragment to the top, and saving then
 * restoring the whole state into a new controller.
 */
package com.vk.core.fragments

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentNavigationControllerTest {

    /**
     * Empty fragment classes; TabA, TabB and Details serve only as distinct classes for the
     * controller to create and for the tests to recognise.
     */
    class TabA : BaseFragment()
    class TabB : BaseFragment()
    class Details : BaseFragment()
    /**
     * Keeps the arguments of its last onFragmentResult call, so a test can check the request code,
     * result code and data that reached it.
     */
    class Requester : BaseFragment() {
        var result: Triple<Int, Int, Intent?>? = null
        override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = Triple(requestCode, resultCode, data)
        }
    }

    /**
     * Each record is the old fragment, the new fragment and whether the move was forward
     * navigation.
     */
    private val changes = mutableListOf<Triple<BaseFragment?, BaseFragment, Boolean>>()
    private val tabs = mutableListOf<Class<out BaseFragment>>()
    private val reselected = mutableListOf<BaseFragment?>()
    private lateinit var activity: FragmentActivity
    private lateinit var manager: FragmentManager
    private lateinit var controller: FragmentNavigationController
    /**
     * The two root entries given to the controller; the tests pass these same instances to
     * showStackOrClearIfShowed to pick a tab.
     */
    private val tabA = FragmentEntry(TabA::class.java)
    private val tabB = FragmentEntry(TabB::class.java)

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The container carries the CONTAINER id that the controller is given, so that id resolves
        // to a view in the activity's content.
        val container = FrameLayout(activity).apply { id = CONTAINER }
        activity.setContentView(container)
        manager = FragmentManager(activity.supportFragmentManager)
        controller = FragmentNavigationController(manager, listOf(tabA, tabB), object : FragmentNavigationCallback {
            override fun onFragmentChanged(fragmentOld: BaseFragment?, fragmentNew: BaseFragment, forwardNav: Boolean, performPendingOperations: () -> Unit) {
                changes += Triple(fragmentOld, fragmentNew, forwardNav)
                // Runs the pending work inside the callback, so each navigation call has finished
                // its fragment changes when it returns and the asserts can follow directly.
                performPendingOperations()
            }

            override fun onTabSelected(fragment: Class<out BaseFragment>) {
                tabs += fragment
            }

            // Every reselect is recorded; the tapping test expects this list to stay empty while a
            // tab is only being cleared.
            override fun onFragmentReselected(fragment: BaseFragment?): Boolean {
                reselected += fragment
                return true
            }
        }, CONTAINER)
    }

    @Test
    fun forwardAndBackThroughTheStack() {
        // The first tap on a tab shows its root fragment and reports the tab class through
        // onTabSelected.
        controller.showStackOrClearIfShowed(tabA)
        val a = controller.getCurrentFragment()
        assertTrue(a is TabA)
        assertEquals(listOf<Class<*>>(TabA::class.java), tabs)

        // show pushes onto the current tab's stack: the root is hidden, the change is recorded as
        // old = root and forward = true, and the stack now holds 2 entries.
        controller.show(FragmentEntry(Details::class.java))
        val details = controller.getCurrentFragment()!!
        assertTrue(details is Details)
        assertTrue(a!!.isHidden)
        assertSame(a, changes.last().first)
        assertTrue(changes.last().third)
        assertEquals(TabA::class.java, controller.findRootClass(details))
        assertEquals(2, controller.getBackStackSize())

        // Popping returns true, makes the root current again, records a backward change and
        // removes Details from the manager instead of only hiding it.
        assertTrue(controller.popBackStack())
        assertSame(a, controller.getCurrentFragment())
        assertFalse("going back is not forward", changes.last().third)
        assertNull(manager.findFragment(details.fragmentEntry!!.id))
        assertFalse(a.isHidden)

        // With only the root left, popBackStack returns false and nothing changes.
        assertFalse("a lone root is not popped", controller.popBackStack())
    }

    @Test
    fun resultGoesBackToTheRequester() {
        val requesterEntry = FragmentEntry(Requester::class.java)
        controller.showStackOrClearIfShowed(tabA)
        controller.show(requesterEntry)
        val requester = controller.getCurrentFragment() as Requester

        // showForResult with request code 42; setResult on the opened fragment followed by
        // removeFromBackStack delivers (42, RESULT_OK, the intent) to the requester and makes it
        // current again.
        controller.showForResult(requester, FragmentEntry(Details::class.java), 42)
        val details = controller.getCurrentFragment()!!
        assertTrue(details.isLaunchedForResult())
        details.setResult(Activity.RESULT_OK, Intent("done"))
        controller.removeFromBackStack(details)

        assertSame(requester, controller.getCurrentFragment())
        val result = requester.result
        assertNotNull(result)
        assertEquals(42, result!!.first)
        assertEquals(Activity.RESULT_OK, result.second)
        assertEquals("done", result.third!!.action)
    }

    @Test
    fun tappingTheShownTabAgainClearsItsStack() {
        controller.showStackOrClearIfShowed(tabA)
        controller.show(FragmentEntry(Details::class.java))
        // Switching to tab B shows B's root and reports it; A's stack (root plus Details) stays as
        // it was.
        controller.showStackOrClearIfShowed(tabB)
        assertTrue(controller.getCurrentFragment() is TabB)
        assertEquals(TabB::class.java, tabs.last())

        // back on tab A its stack is kept
        controller.showStackOrClearIfShowed(tabA)
        assertTrue(controller.getCurrentFragment() is Details)
        // a second tap on A clears it down to its root
        controller.showStackOrClearIfShowed(tabA)
        // The clear is checked only after posted main-thread work has run, so the looper is idled
        // before asserting.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.getCurrentFragment() is TabA)
        assertNull(controller.findFragment(Details::class.java))
        // Clearing a stack down to its root does not count as a reselect; only the later tap, with
        // the root already shown, goes to onFragmentReselected.
        assertTrue(reselected.isEmpty())
        // with only the root shown, a further tap is a reselect
        controller.showStackOrClearIfShowed(tabA)
        assertEquals(1, reselected.size)
        assertTrue(reselected[0] is TabA)
    }

    @Test
    fun openOrMoveToTopReusesAMatchingFragment() {
        controller.showStackOrClearIfShowed(tabA)
        controller.show(FragmentEntry(Details::class.java))
        val details = controller.getCurrentFragment()!!
        controller.show(FragmentEntry(Requester::class.java))

        // The predicate matches the Details fragment already in the stack, so that instance is
        // moved to the top instead of a new one being made; forEachFragment still counts 3 (TabA,
        // Details, Requester).
        controller.openOrMoveToTop(FragmentEntry(Details::class.java)) { it is Details }
        assertSame(details, controller.getCurrentFragment())
        var count = 0
        controller.forEachFragment { count++ }
        assertEquals(3, count)
    }

    @Test
    fun stateSurvivesSaveAndRestore() {
        // Sets the shared application context before this test saves and restores controller
        // state.
        com.vk.core.util.AppContextHolder.context = activity.application
        controller.showStackOrClearIfShowed(tabA)
        controller.show(FragmentEntry(Details::class.java))
        val bundle = android.os.Bundle()
        controller.saveState(bundle)

        // A second controller on the same manager, whose callback only runs the pending work;
        // restoreState fills it from the bundle written by saveState.
        val restored = FragmentNavigationController(manager, listOf(tabA, tabB), object : FragmentNavigationCallback {
            override fun onFragmentChanged(fragmentOld: BaseFragment?, fragmentNew: BaseFragment, forwardNav: Boolean, performPendingOperations: () -> Unit) = performPendingOperations()
            override fun onTabSelected(fragment: Class<out BaseFragment>) = Unit
            override fun onFragmentReselected(fragment: BaseFragment?): Boolean = false
        }, CONTAINER)
        restored.restoreState(bundle)

        // The restored stack has 2 entries, Details on top rooted at TabA, and a pop brings back
        // TabA.
        assertEquals(2, restored.getBackStackSize())
        val current = restored.getCurrentFragment()
        assertTrue(current is Details)
        assertEquals(TabA::class.java, restored.findRootClass(current!!))
        assertTrue(restored.popBackStack())
        assertTrue(restored.getCurrentFragment() is TabA)
    }

    companion object {
        /**
         * View id shared by the test container and the controller.
         */
        private const val CONTAINER = 0x7f0f0001
    }
}
