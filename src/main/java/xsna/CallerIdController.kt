package xsna

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the caller ID's lookup status for its screens: each [lookupResults] call and each click on
 * the status screen's action asks the server again, showing [CallerIdLookup.Result.Loading] while
 * it waits.
 */
class CallerIdController {
    private val results: BehaviorSubject<CallerIdLookup.Result> = BehaviorSubject.create()
    private var request: Disposable? = null

    fun lookupResults(): Observable<CallerIdLookup.Result> {
        reload()
        return results.distinctUntilChanged()
    }

    fun onActionClick() {
        reload()
    }

    @Synchronized
    private fun reload() {
        request?.dispose()
        results.onNext(CallerIdLookup.Result.Loading)
        request = CallerIdLookup.request().subscribe { results.onNext(it) }
    }
}

/** The caller ID feature as its screens reach it. */
class CallerIdFeature {
    private val controller = CallerIdController()

    fun controller(): CallerIdController = controller
}
