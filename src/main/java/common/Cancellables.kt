/*
 * Lets an RxJava subscription be used wherever a Cancellable is expected.
 */
package common

import io.reactivex.rxjava3.disposables.Disposable
import xsna.Cancellable

object Cancellables {
    /**
     * Cancelling disposes the subscription.
     */
    @JvmStatic
    fun from(disposable: Disposable): Cancellable = Cancellable { disposable.dispose() }
}
