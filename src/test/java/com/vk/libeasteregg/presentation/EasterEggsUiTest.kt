/*
 * Checks how EasterEggsUi turns change signals into dialogs for an activity. The host's
 * observeEggs is a PublishSubject that the test fires, and the state returns whatever list the
 * eggs field holds at that moment. The factory records each dialog it shows and dismisses. All of
 * them append to the one events list, so every assertion checks both which calls happened and
 * their order. The state and the factory are handed over as lazy values.
 */
package com.vk.libeasteregg.presentation

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import xsna.Cancellable
import xsna.EggDialog

@RunWith(RobolectricTestRunner::class)
class EasterEggsUiTest {

    private val changes = PublishSubject.create<Unit>()
    private var eggs = listOf<EggsState.EggInfo>()
    private val events = mutableListOf<String>()

    private val host = object : EasterEggsHost {
        override fun observeEggs(): Observable<*> = changes
        // enqueue returns a Cancellable that only records "cancel" and never runs the action. The
        // exact event lists asserted below show that neither a cancel nor processQueue happens in
        // these flows.
        override fun enqueue(action: () -> Unit) = Cancellable { events += "cancel" }
        override fun processQueue() {
            events += "queue"
        }

        override fun onEggShown(id: Int, data: String?) {
            events += "shown:$id:$data"
        }
    }
    private val state = object : EggsState {
        override fun currentEggs() = eggs
    }
    private val factory = object : EggDialogFactory {
        override fun show(activity: AppCompatActivity, id: Int, data: String?): EggDialog {
            events += "dialog:$id"
            return object : EggDialog {
                override fun dismiss() {
                    events += "dismiss:$id"
                }
            }
        }
    }

    @Test
    fun showsEachNewEggOnceAndDismissesEggsThatLeave() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        EasterEggsUi(controller.get(), host, lazy { state }, lazy { factory })
        controller.start().resume()
        ShadowLooper.idleMainLooper()

        eggs = listOf(EggsState.EggInfo(1, "snow"))
        changes.onNext(Unit)
        // The same list is fired twice, yet egg 1 is shown only once; a change that brings no new
        // egg shows nothing.
        changes.onNext(Unit)
        assertEquals(listOf("dialog:1", "shown:1:snow"), events)

        // Egg 1 leaves and egg 2 arrives. The old dialog is dismissed before the new one is shown,
        // and null data is passed through as null.
        eggs = listOf(EggsState.EggInfo(2, null))
        changes.onNext(Unit)
        assertEquals(listOf("dialog:1", "shown:1:snow", "dismiss:1", "dialog:2", "shown:2:null"), events)
    }

    @Test
    fun aChangeWhileStoppedWaitsForTheNextStart() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        EasterEggsUi(controller.get(), host, lazy { state }, lazy { factory })
        eggs = listOf(EggsState.EggInfo(3, "x"))
        // These signals fire before start, so nothing is shown yet; the pending change is shown
        // once the activity starts.
        changes.onNext(Unit)
        changes.onNext(Unit)
        assertEquals(emptyList<String>(), events)

        controller.start()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("dialog:3", "shown:3:x"), events)

        // destroyed: the subscription is gone
        controller.pause().stop().destroy()
        eggs = emptyList()
        changes.onNext(Unit)
        // The unchanged list also shows that egg 3's dialog is not dismissed by the later empty
        // list.
        assertEquals(listOf("dialog:3", "shown:3:x"), events)
        assertFalse(changes.hasObservers())
    }
}
