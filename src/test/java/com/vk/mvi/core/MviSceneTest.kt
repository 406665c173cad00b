/*
 * Tests two pieces of the MVI core. LifecycleChannel passes sent values to observers only while
 * their lifecycle owner is alive, and cancel stops delivery. MutableViewScene accepts states only
 * on the MviExecutors state thread, where it renders them at once to its StateView. Its
 * subscribers are reached through the main looper, so the tests idle that looper before checking
 * them. dispose releases the view.
 */
package com.vk.mvi.core

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.vk.mvi.core.base.LifecycleChannel
import com.vk.mvi.core.internal.executors.MviExecutors
import com.vk.mvi.core.view.StateView
import common.SceneModel
import common.ViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs under Robolectric so the main looper can be idled by hand.
 */
@RunWith(RobolectricTestRunner::class)
class MviSceneTest {

    private class Owner(state: Lifecycle.State) : LifecycleOwner {
        /**
         * createUnsafe skips the registry's main-thread checks, so tests can set any state
         * directly from the test thread.
         */
        val registry = LifecycleRegistry.createUnsafe(this).also { it.currentState = state }
        override val lifecycle: Lifecycle get() = registry
    }

    data class Counter(val value: Int) : ViewState

    class Model : SceneModel<Counter>

    /**
     * Runs every task queued on the main looper. Deliveries to observers and subscribers only show
     * up after this.
     */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun channelDeliversToLiveObserversOnly() {
        val channel = LifecycleChannel<String>()
        val owner = Owner(Lifecycle.State.STARTED)
        val got = mutableListOf<String>()
        channel.observe(owner) { got += it }

        channel.send("a")
        idleMain()
        assertEquals(listOf("a"), got)

        /**
         * After destroy the owner's observer is removed, so "b" is not delivered and the subject
         * has no observers left.
         */
        owner.registry.currentState = Lifecycle.State.DESTROYED
        channel.send("b")
        idleMain()
        assertEquals("nothing after destroy", listOf("a"), got)
        assertFalse(channel.subject.hasObservers())

        val late = mutableListOf<String>()
        /**
         * Observing with an owner that is already destroyed adds no subscription, so "c" never
         * arrives.
         */
        channel.observe(owner) { late += it }
        channel.send("c")
        idleMain()
        assertTrue("a destroyed owner is not subscribed", late.isEmpty())
    }

    @Test
    fun cancelStopsDelivery() {
        val channel = LifecycleChannel<Int>()
        val got = mutableListOf<Int>()
        val cancellable = channel.observe(Owner(Lifecycle.State.RESUMED)) { got += it }
        // Cancelling before any send means nothing is delivered.
        cancellable.cancel()
        channel.send(1)
        idleMain()
        assertTrue(got.isEmpty())
    }

    @Test
    fun sceneRendersOnStateThreadAndNotifiesSubscriber() {
        val rendered = mutableListOf<Counter>()
        val view = object : StateView<Counter> {
            var released = false
            override fun render(state: Counter) {
                rendered += state
            }

            override fun release() {
                released = true
            }
        }
        val model = Model()
        // The view and model are given lazily through the scene holder.
        val scene = MutableViewScene<Counter, Model>(MutableViewScene.SceneHolder(lazy { view }, lazy { model }))
        val owner = Owner(Lifecycle.State.RESUMED)
        val models = mutableListOf<Model>()
        scene.subscribe(owner) { models += it }

        // dispatching anywhere but the state thread is refused
        val wrongThread = Executors.newSingleThreadExecutor().submit(Callable { runCatching { scene.dispatchState(Counter(0)) }.isFailure })
        assertTrue(wrongThread.get(5, TimeUnit.SECONDS))

        // On the state thread, render runs synchronously, so it has happened by the time get
        // returns. The subscriber only receives the model after the main looper is idled.
        val state = (MviExecutors.stateExecutor() as java.util.concurrent.ExecutorService)
            .submit { scene.dispatchState(Counter(1)) }
        state.get(5, TimeUnit.SECONDS)
        assertEquals(listOf(Counter(1)), rendered)
        idleMain()
        assertEquals(listOf(model), models)
        assertEquals(Counter(1), scene.state)

        scene.dispose()
        // dispose releases the view.
        assertTrue(view.released)
    }
}
