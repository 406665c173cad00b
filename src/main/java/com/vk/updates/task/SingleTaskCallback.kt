package com.vk.updates.task

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.SingleObserver
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins

/** Forwards the result of a completed [Task] to a [SingleObserver] unless disposed.  */
class SingleTaskCallback<T>
/**
 * Constructs a SingleTaskCallback for given task and downstream observer.
 *
 * @param task The task to hold until disposed.
 * @param observer The downstream observer.
 */
    (task: Task<*>, private val observer: SingleObserver<in T>) : TaskDisposable(task), OnCompleteListener<T> {
    public override fun onComplete(task: Task<T>) {
        // Once disposed, the result is dropped and the observer receives nothing.
        if (isDisposed()) {
            return
        }
        if (task.isSuccessful) {
            observer.onSuccess(task.result!!)
        } else {
            // If onError itself throws, both errors go to the global RxJava handler instead of
            // escaping into the Task listener.
            try {
                observer.onError(task.exception!!)
            } catch (e: Throwable) {
                // Fatal errors are rethrown as they are rather than wrapped.
                Exceptions.throwIfFatal(e)
                RxJavaPlugins.onError(CompositeException(task.exception, e))
            }
        }
    }
}
