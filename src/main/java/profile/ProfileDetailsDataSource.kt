package profile

import com.syvitix.android.api.ExtendedUserProfile
import com.vk.eventbus.RxBus
import io.reactivex.Observable
import profilesource.ProfileDataSource
import userevents.ProfileChangedEvent

/** The details sheet's profile: the screen's current one, read again after each profile change. */
class ProfileDetailsDataSource(private val provider: CurrentProfileProvider) : ProfileDataSource {
    override fun current(): ExtendedUserProfile? = provider.get()

    override fun updates(): Observable<ExtendedUserProfile> =
        RxBus.instance().events().filter { it is ProfileChangedEvent }.flatMap { event ->
            provider.get()?.let { Observable.just(it) } ?: Observable.empty()
        }
}
