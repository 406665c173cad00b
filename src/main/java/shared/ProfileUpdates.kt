package shared

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The changes of profiles made in the app (a post, a new photo), as they happen. */
class ProfileUpdates private constructor() {
    private val subject = PublishSubject.create<Any>()

    fun post(event: Any) = subject.onNext(event)

    fun observe(): Observable<Any> = subject

    companion object {
        private val INSTANCE = ProfileUpdates()

        fun get(): ProfileUpdates = INSTANCE
    }
}
