package xsna

import io.reactivex.disposables.Disposable

/** Puts the subscription in the container, which ends it on clear. */
fun <T : Disposable> T.addTo(container: DisposableContainer): T {
    container.add(this)
    return this
}
