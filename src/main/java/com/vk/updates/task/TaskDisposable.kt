package com.vk.updates.task

import com.google.android.gms.tasks.Task
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

/** Holds a task reference; disposed once the reference is cleared. */
abstract class TaskDisposable(task: Task<*>) : AtomicReference<Task<*>?>(task), Disposable {
    /**
     * Clearing the reference releases the task; isDisposed reports true from then on.
     */
    public override fun dispose() {
        set(null)
    }

    public override fun isDisposed(): Boolean {
        return get() == null
    }
}
