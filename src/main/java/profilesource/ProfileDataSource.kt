package profilesource

import com.syvitix.android.api.ExtendedUserProfile
import io.reactivex.Observable

/** The profile that a details sheet shows, and each new state of it. */
interface ProfileDataSource {
    fun current(): ExtendedUserProfile?

    fun updates(): Observable<ExtendedUserProfile>
}
