package xsna

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * The one-shot effects of a feature (open a screen, show a message): each reaches the observers
 * on the main thread while their lifecycle is not destroyed.
 */
class Effects<T : Any> {
    private val subject = PublishSubject.create<T>()

    fun emit(effect: T) {
        subject.onNext(effect)
    }

    fun observe(owner: LifecycleOwner, consumer: (T) -> Unit) {
        val disposable = subject.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
        })
    }

    /** [observe] under the name some features' screens give it. */
    fun subscribe(owner: LifecycleOwner, consumer: (T) -> Unit) {
        observe(owner, consumer)
    }
}
