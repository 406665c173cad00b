package profileupdates

import com.vk.eventbus.RxBus
import io.reactivex.Observable
import profilesource.ProfileEventsSource
import userevents.ProfileChangedEvent

/** The profile changes that the app's event bus carries. */
class ProfileEvents : ProfileEventsSource {
    /** A change on a profile's page that its screen reacts to. */
    interface Event

    override fun events(): Observable<Any> = RxBus.instance().events().filter { it is ProfileChangedEvent }
}
