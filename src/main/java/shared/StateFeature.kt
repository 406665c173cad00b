package shared

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * A feature that holds its view states in one subject ([states], from [initial]); its loads go
 * into [disposables], which [release] ends.
 */
abstract class StateFeature<VS : Any, A : Any>(initial: VS) : MviFeature<VS, A> {
    protected val states: BehaviorSubject<VS> = BehaviorSubject.createDefault(initial)
    protected val disposables = CompositeDisposable()

    /** The state shown now. */
    protected val state: VS
        get() = states.value!!

    override fun viewStates(): Observable<VS> = states

    override fun release() {
        disposables.dispose()
    }
}
