/*
 * Tests TargetSharingTask on Robolectric's main looper clock. A scheduled task runs its Runnable
 * once its delay has passed, and does not run it if cancelled first. A task written to a Parcel
 * and read back through CREATOR keeps its timestamp, target, message and 3500 ms duration.
 */
package com.vk.sharing.cancellation

import android.os.Looper
import android.os.Parcel
import com.vk.sharing.api.dto.Target
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A pending share: it is sent once its delay passes, unless it is cancelled before; a task kept
 * across a restart keeps its target and message.
 */
@RunWith(RobolectricTestRunner::class)
class TargetSharingTaskTest {

    @Test
    fun sendsAfterTheDelayUnlessCancelled() {
        var sent = 0
        val target = Target(2000000001L, "Team chat")
        // The Runnable only counts its runs, so the counter shows whether the task fired and how
        // often.
        val task = TargetSharingTask(1L, target, "Look", Runnable { sent++ })
        task.scheduleDelayed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(0, sent)
        // 3000 + 600 = 3600 ms passes the 3500 ms duration, so the first task has run exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(1, sent)

        // The counter is shared, so it staying at 1 after ten seconds shows the cancelled task
        // never ran.
        val cancelled = TargetSharingTask(2L, target, "Never", Runnable { sent++ })
        cancelled.scheduleDelayed()
        cancelled.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(1, sent)
    }

    @Test
    fun aRestoredTaskKeepsTargetAndMessageButNotItsDelegate() {
        val task = TargetSharingTask(7L, Target(-5L, "Club"), "Hello", Runnable { })
        val parcel = Parcel.obtain()
        task.writeToParcel(parcel, 0)
        // The read must start where the write began, so the parcel is rewound before
        // createFromParcel.
        parcel.setDataPosition(0)
        val restored = TargetSharingTask.CREATOR.createFromParcel(parcel)!!
        parcel.recycle()

        assertEquals(7L, restored.timestamp)
        assertEquals(Target(-5L, "Club"), restored.target)
        // usesAlternativeLabels still holds for the id -5 after the round trip.
        assertTrue(restored.target.usesAlternativeLabels())
        assertEquals("Hello", restored.message)
        assertEquals(3500L, restored.duration)
        // The restored task does not compare equal to the one it was written from.
        assertFalse(restored == task)
    }
}
