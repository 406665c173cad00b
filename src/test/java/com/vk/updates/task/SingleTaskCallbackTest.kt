/*
 * Checks SingleTaskCallback, which passes a Play services Task's outcome to an RxJava observer and
 * also serves as that observer's Disposable. Each test hands the callback to onSubscribe and then
 * calls onComplete directly with a task that has already finished.
 */
package com.vk.updates.task

import com.google.android.gms.tasks.Tasks
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertTrue
import org.junit.Test

class SingleTaskCallbackTest {

    @Test
    fun finishedTaskGivesItsResult() {
        val task = Tasks.forResult("update-available")
        val observer = TestObserver<String>()
        val callback = SingleTaskCallback<String>(task, observer)
        observer.onSubscribe(callback)

        // Successful task: its result is emitted once and the observer completes.
        callback.onComplete(task)

        observer.assertValue("update-available")
        observer.assertComplete()
    }

    @Test
    fun failedTaskGivesItsError() {
        val error = IllegalStateException("store unavailable")
        val task = Tasks.forException<String>(error)
        val observer = TestObserver<String>()

        val callback = SingleTaskCallback<String>(task, observer)
        observer.onSubscribe(callback)

        callback.onComplete(task)

        // Failed task: the task's own exception reaches onError.
        observer.assertError(error)
    }

    @Test
    fun disposedCallbackDropsTheResult() {
        val task = Tasks.forResult("late")
        val observer = TestObserver<String>()
        val callback = SingleTaskCallback<String>(task, observer)
        observer.onSubscribe(callback)

        // Disposing before onComplete means neither a value nor an error may reach the observer.
        callback.dispose()
        callback.onComplete(task)

        assertTrue(callback.isDisposed())
        observer.assertNoValues()
        observer.assertNoErrors()
    }
}
