package profilesource

import io.reactivex.Observable

/** The changes of a profile made elsewhere in the app. */
interface ProfileEventsSource {
    fun events(): Observable<Any>
}
