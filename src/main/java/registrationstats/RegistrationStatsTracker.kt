package registrationstats

import com.vk.registration.funnels.RegistrationFunnel
import com.vk.stat.sak.scheme.SchemeStatSak

/** Events of the sign-up steps, in the registration funnel. */
object RegistrationStatsTracker {
    fun logEvent(screen: SchemeStatSak.EventScreen?, from: SchemeStatSak.EventScreen?, type: SchemeStatSak.TypeRegistrationItem.EventType) {
        RegistrationFunnel.INSTANCE.track("registration_item:$type:$from->$screen")
    }
}
